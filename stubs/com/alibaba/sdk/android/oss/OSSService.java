// Stand-in for the Aliyun OSS Android SDK (1.x API): the service object. Instead of talking to a
// host it keeps objects under a local folder, one file per object at <root>/<bucket>/<key>.
// The root is the system property "oss.standin.root" when it is set; otherwise
// <files dir>/oss-standin of the Context given to setApplicationContext; before any Context is
// given, <java.io.tmpdir>/oss-standin. Host, authentication, token, time and client settings are
// not needed locally and change nothing.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSFile;

import java.io.File;

public class OSSService {
	/** System property that, when set, names the root folder of the local store. */
	public static final String ROOT_PROPERTY = "oss.standin.root";

	private static volatile File contextRoot;

	OSSService() {
	}

	/**
	 * The folder that holds the buckets: the system property "oss.standin.root" when set, else
	 * the one derived from the last Context given to setApplicationContext, else a folder under
	 * java.io.tmpdir.
	 */
	public static File getStandInRoot() {
		String prop = System.getProperty(ROOT_PROPERTY);
		if (prop != null && !prop.isEmpty()) {
			return new File(prop);
		}
		File root = contextRoot;
		if (root != null) {
			return root;
		}
		return new File(System.getProperty("java.io.tmpdir"), "oss-standin");
	}

	/** The local file that holds the object bucketName/objectKey (it may not exist). */
	public static File getStandInObjectFile(String bucketName, String objectKey) {
		return new File(new File(getStandInRoot(), bucketName), objectKey);
	}

	public void setApplicationContext(Context context) {
		if (context != null) {
			Context app = context.getApplicationContext();
			File filesDir = (app != null ? app : context).getFilesDir();
			if (filesDir != null) {
				contextRoot = new File(filesDir, "oss-standin");
			}
		}
	}

	public void setGlobalDefaultHostId(String hostId) {
	}

	public void setAuthenticationType(AuthenticationType type) {
	}

	public void setGlobalDefaultTokenGenerator(TokenGenerator generator) {
	}

	public void setCustomStandardTimeWithEpochSec(long epochSec) {
	}

	public void setClientConfiguration(ClientConfiguration configuration) {
	}

	public OSSBucket getOssBucket(String bucketName) {
		return new OSSBucket(bucketName);
	}

	public OSSFile getOssFile(OSSBucket bucket, String objectKey) {
		if (bucket == null) {
			throw new IllegalArgumentException("bucket is null");
		}
		return new OSSFile(bucket, objectKey);
	}
}
