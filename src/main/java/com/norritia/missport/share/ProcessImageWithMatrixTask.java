/*
 * Applies a color matrix to a bitmap on a background thread and passes the result to an
 * IProcessImageWithMatrix callback on the main thread. With a matrix, the input is drawn through a
 * ColorMatrixColorFilter onto a new bitmap of the same size and config, and the input is then
 * recycled. With a null matrix, or when that allocation runs out of memory, the input itself is
 * returned.
 */
package com.norritia.missport.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.AsyncTask;

public class ProcessImageWithMatrixTask  extends AsyncTask<Void, Void, Bitmap> {
    private Bitmap mBitmap;
    private float[] mColorMatrix;
    private IProcessImageWithMatrix after;

    public ProcessImageWithMatrixTask(Bitmap bitmap, float[] colorMatrix, IProcessImageWithMatrix afterProcess) {
        mBitmap = bitmap;
        mColorMatrix = colorMatrix;
        after = afterProcess;
    }

    private Bitmap process() {
        Bitmap resultBitmap = mBitmap;
        if (mColorMatrix == null) {
            // No filter: keep the original bitmap
        } else {
            // Create a Bitmap with the same dimensions
            try {
                // Matching width, height and config lets the filtered bitmap stand in directly for
                // the input.
                resultBitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap.getHeight(),
                        mBitmap.getConfig());

                // Create a Canvas to apply filtering
                Canvas canvas = new Canvas(resultBitmap);
                final Paint paint = new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(mColorMatrix));

                // Apply the Paint to the Canvas
                canvas.drawBitmap(mBitmap, 0, 0, paint);

            } catch (OutOfMemoryError oom) {
                // Fall back to the unfiltered bitmap
                resultBitmap = mBitmap;
                // Returning here skips the recycle below, so the bitmap handed back is still
                // usable.
                return resultBitmap;
            }
            // The input is recycled only after the filtered copy is drawn, and only on this path.
            mBitmap.recycle();
            mBitmap = null;
        }

        return resultBitmap;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {

        return process();
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        super.onPostExecute(result);
        // The callback is optional; it runs on the main thread, where the preview may be updated.
        if (after != null) {
            after.afterProcess(result);
        }
    }
}
