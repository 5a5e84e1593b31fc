// Stand-in for the Aliyun OSS Android SDK (1.x API): hands out the one OSSService of the process;
// the service keeps objects under a local folder (see OSSService).
package com.alibaba.sdk.android.oss;

public class OSSServiceProvider {
	private static final OSSService SERVICE = new OSSService();

	private OSSServiceProvider() {
	}

	public static OSSService getService() {
		return SERVICE;
	}
}
