/*
 * Wraps the chat SDK login so the caller's success and failure callbacks run on the main thread,
 * through a Handler on the main Looper, where they can touch views.
 */
package com.norritia.missport.hx;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.norritia.missport.serviceinterface.IServiceReturnProcess;

public class HuanXinUtils {

	// 登录环信，回调在主线程执行
	public static void login(String hxUser, String hxPassword, final IServiceReturnProcess success,
			final IServiceReturnProcess failed) {
		final Handler handler = new Handler(Looper.getMainLooper());
		EMChatManager.getInstance().login(hxUser, hxPassword, new EMCallBack() {
			@Override
			public void onSuccess() {
				// Success passes null; failure passes the SDK's message, and the numeric code is
				// dropped.
				post(handler, success, null);
			}

			@Override
			public void onError(int code, String message) {
				post(handler, failed, message);
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	private static void post(Handler handler, final IServiceReturnProcess process, final Object arg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Either callback may be null, in which case that outcome is ignored.
				if (process != null)
					process.process(arg);
			}
		});
	}
}
