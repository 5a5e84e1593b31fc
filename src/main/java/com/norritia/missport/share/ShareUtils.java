/*
 * Builds and empties the app's folders under external storage, creating each one the first time it
 * is asked for.
 */
package com.norritia.missport.share;

import android.os.Environment;

import java.io.File;

public class ShareUtils {

	private static File getDir(String name) {
		// The path is missport/<name> under the external storage root, and mkdirs also creates any
		// missing parent folders.
		File dir = new File(Environment.getExternalStorageDirectory(), "missport/" + name);
		if (!dir.exists())
			dir.mkdirs();
		return dir;
	}

	// 拍照保存的目录
	public static File getTakePhotoPath() {
		return getDir("photo");
	}

	// 处理后的图片与缩略图的目录
	public static File getProcessPath() {
		return getDir("process");
	}

	public static void clearProcessDir() {
		deleteAllFiles(getProcessPath());
	}

	// 删除目录下的所有文件，目录本身保留
	public static void deleteAllFiles(File dir) {
		// listFiles returns null when dir is not a readable directory, and then nothing is
		// deleted. Subfolders are emptied but kept.
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			if (file.isDirectory())
				deleteAllFiles(file);
			else
				file.delete();
		}
	}
}
