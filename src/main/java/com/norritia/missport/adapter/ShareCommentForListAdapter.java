package com.norritia.missport.adapter;

import android.content.Context;

import com.norritia.missport.bean.ShareCommentBean;

import java.util.List;

/**
 * The comments shown under a share inside a list row.
 */
public class ShareCommentForListAdapter extends ShareCommentAdapter {

	public ShareCommentForListAdapter(Context context, List<ShareCommentBean> comments) {
		super(context, comments);
	}
}
