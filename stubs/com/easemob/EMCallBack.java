// Stand-in for the EaseMob (Huanxin) chat SDK: result of an asynchronous chat call (login,
// send). The in-memory stand-in calls it on a background thread.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
