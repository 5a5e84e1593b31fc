package com.norritia.missport.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.selectimage.BimpCollection;

/**
 * Crops the picture at extra "position" of BimpCollection to its centred square and stores it as
 * that item's processed picture.
 */
public class ImageCropActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int position = getIntent().getIntExtra("position", BimpCollection.getCurrentEditingIndex());
		Bitmap bmp = BimpCollection.getProcessedBitmap(position);
		if (bmp != null) {
			BimpCollection.saveProcessBitmap(position, MissGlobal.squareImage(bmp));
			setResult(RESULT_OK);
		}
		finish();
	}
}
