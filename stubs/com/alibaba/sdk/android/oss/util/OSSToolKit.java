// Stand-in for the Aliyun OSS Android SDK (1.x API): request signing helper. Gives the usual
// OSS header value "OSS <accessId>:<base64 of HMAC-SHA1(accessKey, content)>".
package com.alibaba.sdk.android.oss.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OSSToolKit {
	private OSSToolKit() {
	}

	public static String generateToken(String accessId, String accessKey, String content) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(accessKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			byte[] sig = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
			return "OSS " + accessId + ":" + Base64.encodeToString(sig, Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException("HmacSHA1 unavailable", e);
		}
	}
}
