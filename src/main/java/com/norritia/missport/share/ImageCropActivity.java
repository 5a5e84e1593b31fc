package com.norritia.missport.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norritia.missport.R;
import com.norritia.missport.selectimage.BimpCollection;

/**
 * Crops the picture at extra "position" of BimpCollection: the frame is dragged to move it, or by a
 * corner to resize it. 完成 writes the part inside the frame to the item's processed file and
 * returns RESULT_OK.
 */
public class ImageCropActivity extends Activity {

	private CropView imgCrop;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_crop);

		position = getIntent().getIntExtra("position", 0);
		imgCrop = (CropView) findViewById(R.id.imgCrop);
		imgCrop.setImageBitmap(BimpCollection.getProcessedBitmap(position));

		RelativeLayout layBack = (RelativeLayout) findViewById(R.id.layLeft);
		final TextView txtLeft = (TextView) findViewById(R.id.txtLeft);
		layBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txtLeft.performClick();
				finish();
			}
		});

		RelativeLayout layCompleted = (RelativeLayout) findViewById(R.id.layRight);
		final TextView txtRight = (TextView) findViewById(R.id.txtRight);
		layCompleted.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txtRight.performClick();
				Bitmap cropped = imgCrop.getCroppedBitmap();
				if (cropped != null) {
					BimpCollection.saveProcessBitmap(position, cropped);
					setResult(RESULT_OK);
				}
				finish();
			}
		});
	}

	/**
	 * Shows a bitmap fitted to the view with a crop frame over it. The frame is kept in bitmap
	 * pixels, so the crop does not depend on the view's size.
	 */
	public static class CropView extends View {
		private static final float TOUCH_SLOP_DP = 24;
		private static final float MIN_SIZE = 32;

		private Bitmap mBitmap;
		private RectF mCrop = new RectF();
		private RectF mImageRect = new RectF();
		private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private int mCorner = -1; // -1 移动，0..3 左上、右上、左下、右下角
		private boolean mDragging;
		private float mLastX, mLastY;

		public CropView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public void setImageBitmap(Bitmap bitmap) {
			mBitmap = bitmap;
			if (bitmap != null) {
				// 初始框：居中的正方形，边长为短边的 80%
				float side = Math.min(bitmap.getWidth(), bitmap.getHeight()) * 0.8f;
				float left = (bitmap.getWidth() - side) / 2;
				float top = (bitmap.getHeight() - side) / 2;
				mCrop.set(left, top, left + side, top + side);
			}
			invalidate();
		}

		public Bitmap getCroppedBitmap() {
			if (mBitmap == null) {
				return null;
			}
			int x = (int) mCrop.left, y = (int) mCrop.top;
			return Bitmap.createBitmap(mBitmap, x, y, Math.min(Math.round(mCrop.width()), mBitmap.getWidth() - x),
					Math.min(Math.round(mCrop.height()), mBitmap.getHeight() - y));
		}

		private float scale() {
			return mImageRect.width() / mBitmap.getWidth();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (mBitmap == null) {
				return;
			}
			float s = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
			float w = mBitmap.getWidth() * s, h = mBitmap.getHeight() * s;
			mImageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
			canvas.drawBitmap(mBitmap, null, mImageRect, null);

			RectF frame = new RectF(mImageRect.left + mCrop.left * s, mImageRect.top + mCrop.top * s,
					mImageRect.left + mCrop.right * s, mImageRect.top + mCrop.bottom * s);
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(0x99000000);
			canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, frame.top, mPaint);
			canvas.drawRect(mImageRect.left, frame.bottom, mImageRect.right, mImageRect.bottom, mPaint);
			canvas.drawRect(mImageRect.left, frame.top, frame.left, frame.bottom, mPaint);
			canvas.drawRect(frame.right, frame.top, mImageRect.right, frame.bottom, mPaint);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(3);
			mPaint.setColor(Color.WHITE);
			canvas.drawRect(frame, mPaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (mBitmap == null || mImageRect.isEmpty()) {
				return false;
			}
			float s = scale();
			// 换算到图片像素
			float x = (event.getX() - mImageRect.left) / s;
			float y = (event.getY() - mImageRect.top) / s;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				float slop = TOUCH_SLOP_DP * getResources().getDisplayMetrics().density / s;
				float[][] corners = { { mCrop.left, mCrop.top }, { mCrop.right, mCrop.top },
						{ mCrop.left, mCrop.bottom }, { mCrop.right, mCrop.bottom } };
				mCorner = -1;
				for (int i = 0; i < 4; i++) {
					if (Math.abs(x - corners[i][0]) < slop && Math.abs(y - corners[i][1]) < slop) {
						mCorner = i;
					}
				}
				mDragging = mCorner >= 0 || mCrop.contains(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				if (mDragging) {
					if (mCorner < 0) {
						float dx = Math.max(-mCrop.left, Math.min(x - mLastX, mBitmap.getWidth() - mCrop.right));
						float dy = Math.max(-mCrop.top, Math.min(y - mLastY, mBitmap.getHeight() - mCrop.bottom));
						mCrop.offset(dx, dy);
					} else {
						float cx = Math.max(0, Math.min(x, mBitmap.getWidth()));
						float cy = Math.max(0, Math.min(y, mBitmap.getHeight()));
						if (mCorner % 2 == 0) {
							mCrop.left = Math.min(cx, mCrop.right - MIN_SIZE);
						} else {
							mCrop.right = Math.max(cx, mCrop.left + MIN_SIZE);
						}
						if (mCorner < 2) {
							mCrop.top = Math.min(cy, mCrop.bottom - MIN_SIZE);
						} else {
							mCrop.bottom = Math.max(cy, mCrop.top + MIN_SIZE);
						}
					}
					invalidate();
				}
				break;
			default:
				mDragging = false;
				break;
			}
			mLastX = x;
			mLastY = y;
			return true;
		}
	}
}
