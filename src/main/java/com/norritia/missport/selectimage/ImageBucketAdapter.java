package com.norritia.missport.selectimage;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One cell per album: its name and how many pictures it holds.
 */
public class ImageBucketAdapter extends BaseAdapter {
	private Activity activity;
	private List<ImageBucket> dataList;

	public ImageBucketAdapter(Activity activity, List<ImageBucket> dataList) {
		this.activity = activity;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public ImageBucket getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView txt = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		txt.setPadding(12, 24, 12, 24);
		ImageBucket bucket = getItem(position);
		txt.setText(bucket.bucketName + "(" + bucket.count + ")");
		return txt;
	}
}
