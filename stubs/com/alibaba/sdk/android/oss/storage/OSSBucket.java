// Stand-in for the Aliyun OSS Android SDK (1.x API): a bucket, i.e. a folder under the local
// store's root (see OSSService). ACL and host change nothing locally.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.model.AccessControlList;

public class OSSBucket {
	private final String bucketName;

	public OSSBucket(String bucketName) {
		if (bucketName == null || bucketName.isEmpty()) {
			throw new IllegalArgumentException("empty bucket name");
		}
		this.bucketName = bucketName;
	}

	public String getBucketName() {
		return bucketName;
	}

	public void setBucketACL(AccessControlList acl) {
	}

	public void setBucketHostId(String hostId) {
	}
}
