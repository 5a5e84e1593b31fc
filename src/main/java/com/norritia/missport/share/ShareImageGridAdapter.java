package com.norritia.missport.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norritia.missport.image.BuddyImageUtils;
import com.norritia.missport.selectimage.BimpCollection;

import rx.functions.Func1;

/**
 * The pictures picked for a share, as square thumbnails.
 */
public class ShareImageGridAdapter extends BaseAdapter {
	private Context context;

	/**
	 * Writes the item's upload thumbnail (its processed picture's centred square) to
	 * thumbFilePath, processing the original first when that was deferred.
	 */
	public static final class CreateThumbFileFunc1 implements Func1<BimpCollection.BimpItem, BimpCollection.BimpItem> {

		@Override
		public BimpCollection.BimpItem call(BimpCollection.BimpItem item) {
			if (item.processedFilePath == null || item.processedFilePath.length() == 0) {
				BimpCollection.processOriginPicture(item);
			}
			Bitmap thumb = BuddyImageUtils.getCenterSquareScaleBitmap(item.processedFilePath);
			BuddyImageUtils.saveBitmapToFile(thumb, item.thumbFilePath);
			return item;
		}
	}

	public ShareImageGridAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return BimpCollection.count();
	}

	@Override
	public BimpCollection.BimpItem getItem(int position) {
		return BimpCollection.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		int size = (int) (72 * context.getResources().getDisplayMetrics().density);
		img.setLayoutParams(new AbsListView.LayoutParams(size, size));
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		BimpCollection.BimpItem item = getItem(position);
		String path = item.processedFilePath.length() > 0 ? item.processedFilePath : item.originalFilePath;
		img.setImageBitmap(BuddyImageUtils.getCenterSquareScaleBitmap(path));
		return img;
	}
}
