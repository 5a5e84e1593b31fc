// Stand-in for the EaseMob (Huanxin) demo helper CommonUtils: storage check used before writing
// pictures.
package com.easemob.hx.utils;

import android.os.Environment;

public class CommonUtils {
	private CommonUtils() {
	}

	/** True when external storage is mounted (Environment.MEDIA_MOUNTED). */
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
