package com.norritia.missport.selectimage;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the phone's pictures from the media store, grouped by album (bucket).
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private Context context;
	private final LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
	private boolean loaded = false;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		if (this.context == null) {
			this.context = context.getApplicationContext();
		}
	}

	/**
	 * The albums, read again when refresh is true or nothing was read yet.
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !loaded) {
			buckets.clear();
			String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
			Cursor cur = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
					null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (cur != null) {
				while (cur.moveToNext()) {
					String name = cur.getString(2);
					ImageBucket bucket = buckets.get(name);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = name;
						bucket.imageList = new ArrayList<ImageItem>();
						buckets.put(name, bucket);
					}
					ImageItem item = new ImageItem();
					item.imageId = cur.getString(0);
					item.imagePath = cur.getString(1);
					item.thumbnailPath = item.imagePath;
					bucket.imageList.add(item);
					bucket.count++;
				}
				cur.close();
			}
			loaded = true;
		}
		return new ArrayList<ImageBucket>(buckets.values());
	}
}
