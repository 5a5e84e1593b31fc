// Stand-in for the Aliyun OSS Android SDK (1.x API): bucket access setting (not enforced by the
// local stand-in).
package com.alibaba.sdk.android.oss.model;

public enum AccessControlList {
	PRIVATE
}
