// Stand-in for the EaseMob (Huanxin) chat SDK: the SDK entry point. The in-memory stand-in needs
// no connection, so init(Context) does nothing.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat INSTANCE = new EMChat();

	private EMChat() {
	}

	public static EMChat getInstance() {
		return INSTANCE;
	}

	/**
	 * Does nothing, unlike EaseMob, which sets up its SDK here.
	 */
	public synchronized void init(Context context) {
	}
}
