// Stand-in for the Aliyun OSS Android SDK (1.x API): the error of a store operation (a missing
// object, a missing upload file, a failed local copy).
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {
	private static final long serialVersionUID = 1L;

	public OSSException(String message) {
		super(message);
	}

	public OSSException(String message, Throwable cause) {
		super(message, cause);
	}
}
