/*
 * Keeps the process-wide list of images picked for editing, plus which one is being edited. Items
 * are unique by original file path. addItem(String) loads the image at once, compressing it with a
 * 720 limit and writing a processed copy. addItemWithoutLoading defers that work until
 * getProcessedBitmap first needs it. Processed files go in ShareUtils.getProcessPath(). The
 * thumbnail path is only computed here, not written.
 */
package com.norritia.missport.selectimage;

import android.graphics.Bitmap;

import com.norritia.missport.image.BuddyImageUtils;
import com.norritia.missport.share.ShareUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BimpCollection {
	public static final String JPG = ".jpg";
	public static class BimpItem {
		public BimpItem(){
			originalFilePath = "";
			processedFilePath = "";
			croppedFilePath = "";
			thumbFilePath = "";
			remoteFileKey = "";
		}
		public String originalFilePath;
		public String processedFilePath;
		public String croppedFilePath;
		public String thumbFilePath;
		public String remoteFileKey;
	}
	
	/**
	 * Shared by every caller through static methods, and getItems hands out this same list.
	 */
	private static List<BimpItem> list = new ArrayList<BimpItem>();
	
	private static int currentEditingIndex;
	
	public static int count() {
		return list.size();
	}
	public static BimpItem getItem(int position) {
		return list.get(position);
	}
	
	/**
	 * Compares with path.equals, so a null path throws instead of returning false.
	 */
	private static boolean hasItem(String path){
		for(BimpItem item : list){
			if (path.equals(item.originalFilePath)){
				return true;
			}
		}
		return false;
	}
	
	public static void addItem(BimpItem itemAdd){
		if(!hasItem(itemAdd.originalFilePath)) {
			list.add(itemAdd);
		}
	}

	public static void addItem(String path){
		if(!hasItem(path)) {
			BimpItem item = new BimpItem();
			item.originalFilePath = path;
			processOriginPicture(item);
			addItem(item);
		}
	}
	
	public static void processOriginPicture(BimpItem item) {
		Bitmap bmp = BuddyImageUtils.getCompressBitmapFromFile(item.originalFilePath, 720);
		
		item.processedFilePath = saveProcessBitmap(item.originalFilePath, bmp);
		// Only the thumbnail's name is set, <base>-thumb.jpg. Nothing here writes that file.
		item.thumbFilePath = new File(ShareUtils.getProcessPath(), 
				getFileNameWithoutExt(item.originalFilePath) + "-thumb" + JPG)
				.getAbsolutePath();
		
		// The bitmap is recycled once saved and cannot be drawn afterwards.
		bmp.recycle();
	}
	
	public static void addItemWithoutLoading(String path) {
		if(!hasItem(path)) {
			BimpItem item = new BimpItem();
			item.originalFilePath = path;
			addItem(item);
		}
	}

	public static Bitmap getProcessedBitmap(int position) {
		if ((position >= 0) && (position < count())){
			BimpItem item = getItem(position);
			// An item added without loading has an empty processed path, so it is processed here
			// on first access and keeps the file afterwards.
			if (item.processedFilePath == null || item.processedFilePath.length() == 0) {
				processOriginPicture(item);
			}
			return BuddyImageUtils.getCompressBitmapFromFile(item.processedFilePath, 720);
		}
		
		// An index outside 0..count()-1 yields null instead of throwing.
		return null;
	}
	
	public static void removeItem(int position){
		list.remove(position);
		// Keeps the index on the same item. Removing the item being edited moves the index to the
		// one before it, or keeps it at 0 when that was the first.
		if(currentEditingIndex >= position && currentEditingIndex > 0){
			currentEditingIndex--;
		}
	}
	
	public static void clear() {
		list.clear();
		setCurrentEditingIndex(0);
	}
	
	private static String saveProcessBitmap(String path, Bitmap bmp) {
		String fnWithoutExt = getFileNameWithoutExt(path) + "-" + Integer.toHexString(path.hashCode());
		// Named by base name and a hash of the whole path, so "/a/x.jpg" and "/b/x.jpg" keep apart.
		File fileBmp = new File(ShareUtils.getProcessPath(), fnWithoutExt + JPG);
		BuddyImageUtils.saveBitmapToFile(bmp, fileBmp.getAbsolutePath());
		return fileBmp.getAbsolutePath();
	}
	
	public static String getFileNameWithoutExt(String path) {
		String fn = new File(path).getName();
		// Strips only the last extension: "a.b.jpg" gives "a.b". A name with no dot makes
		// lastIndexOf return -1, and substring then throws.
		return fn.substring(0, fn.lastIndexOf("."));
	}
	
	/**
	 * The file name depends only on the original path, so saving again overwrites the earlier
	 * processed file.
	 */
	public static void saveProcessBitmap(int position, Bitmap bmp) {
		BimpItem bi = getItem(position);
		String pathOriginal = bi.originalFilePath;
		bi.processedFilePath = saveProcessBitmap(pathOriginal, bmp);
	}

	public static List<BimpItem> getItems(){
		return list;
	}
	
	public static void setCurrentEditingIndex(int position){
		currentEditingIndex = position;
	}
	
	public static int getCurrentEditingIndex() {
		return currentEditingIndex;
	}
	
	public static BimpItem getCurrentEditingItem() {
		// With an empty list, index 0 is out of range and getItem throws.
		return getItem(currentEditingIndex);
	}
}
