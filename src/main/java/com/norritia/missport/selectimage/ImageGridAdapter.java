package com.norritia.missport.selectimage;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritia.missport.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The pictures of one album. A tap on a cell ticks or unticks it; the ticked paths are kept in map
 * (path -> path). Ticking past 9 pictures in all (with those already in BimpCollection) sends
 * message 0 to the handler, ticking a picture no wider than 240 px sends message 1.
 */
public class ImageGridAdapter extends BaseAdapter {
	public static final int MAX_COUNT = 9;
	public static final int MIN_WIDTH = 240;

	public interface TextCallback {
		void onListen(int count);
	}

	private Activity act;
	private List<ImageItem> dataList;
	private Handler mHandler;
	private TextCallback textcallback;
	public Map<String, String> map = new LinkedHashMap<String, String>();

	public ImageGridAdapter(Activity act, List<ImageItem> list, Handler mHandler) {
		this.act = act;
		dataList = list;
		this.mHandler = mHandler;
	}

	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(act).inflate(R.layout.item_image_grid, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		final ImageView selected = (ImageView) convertView.findViewById(R.id.isselected);
		final TextView text = (TextView) convertView.findViewById(R.id.item_image_grid_text);

		final ImageItem item = dataList.get(position);
		ImageBucketAdapter.showThumbnail(image, item.thumbnailPath != null ? item.thumbnailPath : item.imagePath);
		showSelected(item, selected, text);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!map.containsKey(item.imagePath)) {
					if (BimpCollection.count() + map.size() >= MAX_COUNT) {
						mHandler.sendEmptyMessage(0);
						return;
					}
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(item.imagePath, options);
					if (options.outWidth <= MIN_WIDTH) {
						mHandler.sendEmptyMessage(1);
						return;
					}
					map.put(item.imagePath, item.imagePath);
				} else {
					map.remove(item.imagePath);
				}
				showSelected(item, selected, text);
				if (textcallback != null) {
					textcallback.onListen(map.size());
				}
			}
		});
		return convertView;
	}

	private void showSelected(ImageItem item, ImageView selected, TextView text) {
		if (map.containsKey(item.imagePath)) {
			selected.setImageResource(R.drawable.icon_data_select);
			text.setBackgroundColor(0x66000000);
		} else {
			selected.setImageDrawable(null);
			text.setBackgroundColor(0x00000000);
		}
	}
}
