// Stand-in for the EaseMob (Huanxin) chat SDK: the SDK entry point. init(Context) only records
// the application context; the in-memory stand-in needs no connection.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat INSTANCE = new EMChat();

	private volatile Context appContext;

	private EMChat() {
	}

	public static EMChat getInstance() {
		return INSTANCE;
	}

	public synchronized void init(Context context) {
		appContext = context.getApplicationContext();
	}
}
