// Stand-in for the Aliyun OSS Android SDK (1.x API): signs a request; the app supplies it.
// The local stand-in keeps it but has no requests to sign.
package com.alibaba.sdk.android.oss.model;

public interface TokenGenerator {
	String generateToken(String httpMethod, String md5, String type, String date,
			String ossHeaders, String resource);
}
