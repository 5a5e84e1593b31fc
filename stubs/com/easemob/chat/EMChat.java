// Stand-in for the EaseMob (Huanxin) chat SDK: the SDK entry point. init(Context) only records
// the application context; the in-memory stand-in needs no connection.
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat INSTANCE = new EMChat();

	private volatile Context appContext;
	private volatile boolean debugMode;

	private EMChat() {
	}

	public static EMChat getInstance() {
		return INSTANCE;
	}

	public synchronized void init(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
		Context app = context.getApplicationContext();
		appContext = app != null ? app : context;
	}

	public boolean isInited() {
		return appContext != null;
	}

	public Context getAppContext() {
		return appContext;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}
}
