package com.norritia.missport.share;

import android.graphics.Bitmap;

public interface IProcessImageWithMatrix {
	void afterProcess(Bitmap result);
}
