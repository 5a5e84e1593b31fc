/*
 * Decodes image files to a bounded size, makes centred square thumbnails and saves bitmaps as
 * JPEG.
 */
package com.norritia.missport.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norritia.missport.commen.MissGlobal;

import java.io.FileOutputStream;
import java.io.IOException;

public class BuddyImageUtils {

	// 按最长边不超过 maxSize 像素读取图片，读不到时返回 null
	public static Bitmap getCompressBitmapFromFile(String path, int maxSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A missing or non-image file leaves the bounds at zero or below, so null is returned
		// before any pixel decode.
		if (options.outWidth <= 0 || options.outHeight <= 0)
			return null;
		int sample = 1;
		// With maxSize 720, a 4000x3000 image gets sample 4 because 4000/8 is below 720, decoding
		// near 1000x750; the scaling below then brings it to 720x540.
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSize)
			sample *= 2;
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null)
			return null;
		int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longest <= maxSize)
			return bitmap;
		float scale = (float) maxSize / longest;
		// Math.max keeps a very thin image from scaling one side down to 0.
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	// 取图片中间的正方形作为缩略图
	public static Bitmap getCenterSquareScaleBitmap(String path) {
		// 240 bounds the longest side before cropping, so the square is at most 240x240.
		return MissGlobal.squareImage(getCompressBitmapFromFile(path, 240));
	}

	// 以 JPEG 写到给定路径
	public static boolean saveBitmapToFile(Bitmap bitmap, String path) {
		if (bitmap == null)
			return false;
		try {
			FileOutputStream out = new FileOutputStream(path);
			// Quality 90; the result is false when compress reports failure or the file cannot be
			// opened or closed.
			boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return ok;
		} catch (IOException e) {
			return false;
		}
	}
}
