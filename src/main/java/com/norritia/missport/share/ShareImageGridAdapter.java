/*
 * Shows the pictures held in BimpCollection as grid cells and writes their thumbnail files. The
 * count and the items are read from BimpCollection's static state on every call, so the grid shows
 * whatever the collection holds at the next layout. CreateThumbFileFunc1 is an RxJava mapping
 * step. It makes sure an item has a processed picture, writes a centre square of it to
 * thumbFilePath, and passes the same item on.
 */
package com.norritia.missport.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norritia.missport.R;
import com.norritia.missport.image.BuddyImageUtils;
import com.norritia.missport.selectimage.BimpCollection;
import com.norritia.missport.selectimage.ImageBucketAdapter;

import rx.functions.Func1;

/**
 * The pictures of BimpCollection on the share screen, each as a square thumbnail of its processed
 * file (or of the original while it has none).
 */
public class ShareImageGridAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	/**
	 * Writes the item's thumbnail file (a centre square of the processed picture) that the upload
	 * sends under the item's key. An item that was never opened is processed first.
	 */
	public static class CreateThumbFileFunc1 implements Func1<BimpCollection.BimpItem, BimpCollection.BimpItem> {

		@Override
		public BimpCollection.BimpItem call(BimpCollection.BimpItem item) {
			// An item with no processed path yet is first processed from its original, because the
			// square is cut from processedFilePath.
			if (TextUtils.isEmpty(item.processedFilePath)) {
				BimpCollection.processOriginPicture(item);
			}
			Bitmap bmp = BuddyImageUtils.getCenterSquareScaleBitmap(item.processedFilePath);
			BuddyImageUtils.saveBitmapToFile(bmp, item.thumbFilePath);
			// The bitmap is only needed until it has been written, so its pixels are released
			// here; a null result is skipped.
			if (bmp != null) {
				bmp.recycle();
			}
			return item;
		}
	}

	public ShareImageGridAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return BimpCollection.count();
	}

	@Override
	public Object getItem(int position) {
		return BimpCollection.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent. A recycled cell keeps its view and only gets a new picture.
			convertView = mInflater.inflate(R.layout.griditem_share_image, null);
		}
		BimpCollection.BimpItem item = BimpCollection.getItem(position);
		// Falls back to the original file until the item has a processed one.
		ImageBucketAdapter.showThumbnail((ImageView) convertView.findViewById(R.id.image),
				TextUtils.isEmpty(item.processedFilePath) ? item.originalFilePath : item.processedFilePath);
		return convertView;
	}
}
