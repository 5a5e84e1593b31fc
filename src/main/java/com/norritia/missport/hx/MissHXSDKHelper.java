/*
 * Initializes the chat SDK once per helper instance; later calls find appContext set and return
 * true without initializing again.
 */
package com.norritia.missport.hx;

import android.content.Context;

import com.easemob.chat.EMChat;

/**
 * 初始化环信聊天 SDK。
 */
public class MissHXSDKHelper {

	private Context appContext;

	/**
	 * synchronized so two concurrent first calls cannot both run init; the result is always true.
	 */
	public synchronized boolean onInit(Context context) {
		if (appContext != null)
			return true;
		appContext = context;
		EMChat.getInstance().init(context);
		return true;
	}
}
