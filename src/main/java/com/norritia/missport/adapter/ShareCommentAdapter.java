package com.norritia.missport.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritia.missport.bean.ShareCommentBean;

import java.util.List;

/**
 * The comments of one share, a row each: "nickName：message".
 */
public class ShareCommentAdapter extends BaseAdapter {
	private Context context;
	private List<ShareCommentBean> comments;

	public ShareCommentAdapter(Context context, List<ShareCommentBean> comments) {
		this.context = context;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public ShareCommentBean getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView txt = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		txt.setPadding(12, 8, 12, 8);
		ShareCommentBean c = getItem(position);
		txt.setText(c.nickName + "：" + c.message);
		return txt;
	}
}
