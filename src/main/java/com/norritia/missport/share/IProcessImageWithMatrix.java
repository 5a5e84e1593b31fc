package com.norritia.missport.share;

import android.graphics.Bitmap;

/**
 * Called on the main thread with the bitmap that ProcessImageWithMatrixTask produced.
 */
public interface IProcessImageWithMatrix {
	void afterProcess(Bitmap result);
}
