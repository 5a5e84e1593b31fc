/*
 * Binds a list of ShareCommentBean comments to rows of the listitem_comment layout, showing
 * nickname, message text and a readable creation time from MissGlobal.getDateTimeReadText. The
 * list is kept by reference, not copied, so changes the caller makes to it appear after
 * notifyDataSetChanged.
 */
package com.norritia.missport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norritia.missport.R;
import com.norritia.missport.bean.ShareCommentBean;
import com.norritia.missport.commen.MissGlobal;

import java.util.ArrayList;

/**
 * 分享详情中的全部评论：昵称、内容和时间.
 */
public class ShareCommentAdapter extends BaseAdapter {
	protected Context context;
	/**
	 * Shared with subclasses through getItem; getCount and getItem read it directly, so it must
	 * not be null.
	 */
	private ArrayList<ShareCommentBean> lst;

	public ShareCommentAdapter(Context context, ArrayList<ShareCommentBean> arr) {
		this.context = context;
		this.lst = arr;
	}

	@Override
	public int getCount() {
		return lst.size();
	}

	@Override
	public ShareCommentBean getItem(int position) {
		return lst.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are inflated once and reused; the ViewHolder stored as the view's tag saves the
		// three findViewById lookups each time a row is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_comment, null);
			holder = new ViewHolder();
			holder.txtNickName = (TextView) convertView.findViewById(R.id.txtNickName);
			holder.txtComment = (TextView) convertView.findViewById(R.id.txtComment);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ShareCommentBean comment = getItem(position);
		holder.txtNickName.setText(comment.nickName);
		holder.txtComment.setText(comment.message);
		// Goes through getDateTimeReadText, so a comment from today reads as 今天 followed by the
		// time.
		holder.txtTime.setText(MissGlobal.getDateTimeReadText(comment.createTime));
		return convertView;
	}

	private static class ViewHolder {
		TextView txtNickName;
		TextView txtComment;
		TextView txtTime;
	}
}
