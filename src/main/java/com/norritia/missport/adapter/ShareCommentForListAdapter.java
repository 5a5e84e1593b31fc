/*
 * Reuses the parent's comment list, count and getItem, but draws each comment as a single line in
 * the listitem_comment_for_list layout, with nickname and message joined by a full-width colon.
 */
package com.norritia.missport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norritia.missport.R;
import com.norritia.missport.bean.ShareCommentBean;

import java.util.ArrayList;

/**
 * 分享列表项中显示的置顶评论：每行“昵称：内容”.
 */
public class ShareCommentForListAdapter extends ShareCommentAdapter {

	public ShareCommentForListAdapter(Context context, ArrayList<ShareCommentBean> arr) {
		super(context, arr);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is kept here, so txtComment is looked up on every call; the parent's holder
		// tag is never set on these rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_comment_for_list, null);
		}
		ShareCommentBean comment = getItem(position);
		TextView txtComment = (TextView) convertView.findViewById(R.id.txtComment);
		txtComment.setText(comment.nickName + "：" + comment.message);
		return convertView;
	}
}
