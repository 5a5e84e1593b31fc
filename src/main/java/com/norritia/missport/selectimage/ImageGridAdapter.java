package com.norritia.missport.selectimage;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norritia.missport.image.BuddyImageUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The pictures of one album; a tap picks or unpicks one. map holds the picked ones (image id to
 * path). More than 9 in all sends message 0, a picture 240 px wide or less message 1.
 */
public class ImageGridAdapter extends BaseAdapter {
	public interface TextCallback {
		void onListen(int count);
	}

	public Map<String, String> map = new LinkedHashMap<String, String>();
	private Activity activity;
	private List<ImageItem> dataList;
	private Handler handler;
	private TextCallback textCallback;

	public ImageGridAdapter(Activity activity, List<ImageItem> dataList, Handler handler) {
		this.activity = activity;
		this.dataList = dataList;
		this.handler = handler;
	}

	public void setTextCallback(TextCallback callback) {
		textCallback = callback;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public ImageItem getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
		int size = (int) (96 * activity.getResources().getDisplayMetrics().density);
		img.setLayoutParams(new AbsListView.LayoutParams(size, size));
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		final ImageItem item = getItem(position);
		img.setImageBitmap(BuddyImageUtils.getCenterSquareScaleBitmap(item.thumbnailPath));
		img.setPadding(4, 4, 4, 4);
		img.setBackgroundColor(item.isSelected ? Color.parseColor("#1E88E5") : Color.TRANSPARENT);
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!item.isSelected) {
					if (BimpCollection.count() + map.size() >= 9) {
						handler.sendEmptyMessage(0);
						return;
					}
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(item.imagePath, options);
					if (options.outWidth <= 240) {
						handler.sendEmptyMessage(1);
						return;
					}
					map.put(item.imageId, item.imagePath);
				} else {
					map.remove(item.imageId);
				}
				item.isSelected = !item.isSelected;
				v.setBackgroundColor(item.isSelected ? Color.parseColor("#1E88E5") : Color.TRANSPARENT);
				if (textCallback != null) {
					textCallback.onListen(map.size());
				}
			}
		});
		return img;
	}
}
