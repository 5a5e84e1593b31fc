// Stand-in for the Aliyun OSS Android SDK (1.x API): network settings, which change nothing
// (the local stand-in has no network).
package com.alibaba.sdk.android.oss.model;

public class ClientConfiguration {
	public void setConnectTimeout(int connectTimeout) {
	}

	public void setSocketTimeout(int socketTimeout) {
	}

	public void setMaxConnections(int maxConnections) {
	}

	public void setMaxConcurrentTaskNum(int maxConcurrentTaskNum) {
	}
}
