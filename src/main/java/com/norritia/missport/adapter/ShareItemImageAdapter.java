/*
 * Shows prepared ImageDisplayBean drawables as image cells, one per entry in list order. Each new
 * cell is an ImageView that fills its slot, draws its content centered and unscaled, and has
 * 4-pixel padding, while a recycled cell only gets a new drawable.
 */
package com.norritia.missport.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norritia.missport.bean.ImageDisplayBean;

import java.util.ArrayList;

/**
 * <code>ShareItemImageAdapter</code>分享显示项中单个图像显示适配器.
 * <p>
 * 可重复使用的分享显示项中单个图像显示适配器.按照提供的图像列表来显示图像.
 * </p>
 */
public class ShareItemImageAdapter extends BaseAdapter {
	/* 成员变量 */
	private Context mContext;
	/**
	 * Held by reference from the caller; entries are only read here.
	 */
	private ArrayList<ImageDisplayBean> lst;

	public ShareItemImageAdapter(Context context, ArrayList<ImageDisplayBean> arr) {
		this.mContext = context;
		this.lst = arr;
	}

	@Override
	public int getCount() {
		return lst.size();
	}

	@Override
	public ImageDisplayBean getItem(int position) {
		return lst.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every cell reports id 0.
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view;
		if (convertView == null) {
			view = new ImageView(mContext);

			// FILL_PARENT is the deprecated name of MATCH_PARENT, hence the suppression on this
			// method.
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
					AbsListView.LayoutParams.FILL_PARENT);
			view.setLayoutParams(param);
			// CENTER draws the drawable at its own size without scaling, so the cell shows
			// whatever size the caller prepared.
			view.setScaleType(ImageView.ScaleType.CENTER);
			view.setPadding(4, 4, 4, 4);
		} else {
			view = (ImageView) convertView;
		}
		view.setAdjustViewBounds(true);
		Drawable drawable = lst.get(position).drawable;
		view.setImageDrawable(drawable);
		return view;
	}
}
