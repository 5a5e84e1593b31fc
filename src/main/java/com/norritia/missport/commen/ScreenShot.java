/*
 * Renders the items of a ListView's adapter into one tall bitmap and writes images to files.
 * shotScreenIntoFile recreates the target file, asks createBitmap for every item and writes the
 * result as PNG. createBitmap builds each item view fresh from the adapter, measures it at the
 * display width, and stacks the pictures that viewToBitmap returns from top to bottom. savePic
 * writes any given bitmap as JPEG at quality 90. savePic and shotScreenIntoFile print their errors
 * instead of passing them to the caller.
 */
package com.norritia.missport.commen;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * shot全屏
 */ 
public class ScreenShot {
    /**
     * 生成图片
    */
    public static void savePic(Bitmap bitmap, String strFileName) {
        FileOutputStream fos = null;
        
        try {
             // A path whose directory is missing or not writable throws FileNotFoundException
             // here, so nothing is written and fos stays null.
             fos = new FileOutputStream(strFileName);
             if (null != fos) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
                fos.close();
             }
        }
        catch (FileNotFoundException e) {
             e.printStackTrace();
        }
        catch (IOException e) {
             e.printStackTrace();
             // A failed write or flush still releases the file.
             try {
                fos.close();
             }
             catch (IOException e1) {
                e1.printStackTrace();
             }
        }
    }

    /**
     * 生成图片
    */
    public static void shotScreenIntoFile(Activity activity, ListView listView, String fileName) {
        FileOutputStream fos = null;
        try {
            File svaeFile = new File(fileName);
            // An existing file is removed before createNewFile, so the picture from an earlier
            // call is never left at this path.
            if (svaeFile.exists()) {
                svaeFile.delete();
            }
            svaeFile.createNewFile();

            fos = new FileOutputStream(svaeFile);
            // The items are drawn one below another into one bitmap, which is written as one PNG.
            Bitmap listBitmap = createBitmap(activity, listView, 0);
            listBitmap.compress(CompressFormat.PNG, 100, fos);
            fos.flush();
            // The bitmap is recycled once it is written, since it is not returned and may take
            // several megabytes.
            listBitmap.recycle();
        }
        catch (Exception e) {
             // The first exception stops the remaining items, and the file keeps no picture.
             e.printStackTrace();
        }
        finally {
             // The stream is closed here whether or not compression succeeded; it is null only if
             // the file could not be opened.
             try {
                if (null != fos) {
                    fos.close();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 生成图片
    */
    public static Bitmap createBitmap(Activity activity, ListView listView, int count) {
        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        // Every item is laid out at the full display width, not at the ListView's own width, as if
        // it spanned the screen.
        display.getSize(point);
        int displayWidth = point.x;
        ListAdapter listAdapter = listView.getAdapter();
        // Items scrolled off screen are included too, because their views are built anew and not
        // taken from the ListView.
        int listItemNum = listAdapter.getCount();

        List<View> viewsList = new ArrayList<View>(listItemNum);
        int listViewHeight = 0;
        for (int i = 0; i < listItemNum; i++) {
            // A count above zero caps the number of items, and zero or less takes them all. With 5
            // items and count 2, only items 0 and 1 are used.
            if (count > 0 && i >= count) {
                break;
            }
            // A null reuse view asks the adapter for a new view, so each item keeps its own
            // instance for drawing later.
            View view = listAdapter.getView(i, null, (ViewGroup) listView.getParent());
            // 计算子项View 的宽高
            view.measure(MeasureSpec.makeMeasureSpec(displayWidth,
                    MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED));
            viewsList.add(view);
            listViewHeight += view.getMeasuredHeight(); // 统计所有子项的总高度
        }

        // The height is the sum of the item heights. For example, items of 120, 80 and 100 px give
        // a 300 px tall bitmap, and at 1080 px wide ARGB_8888 that is about 1.3 MB. With no items
        // the bitmap is one blank row, since Bitmap.createBitmap throws for a zero dimension.
        Bitmap bitmap = Bitmap.createBitmap(
                displayWidth, // 宽度
                Math.max(listViewHeight, 1), // 高度
                Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int drawHeight = 0;
        for (int i = 0; i < viewsList.size(); i++) {
            if (count > 0 && i >= count) {
                break;
            }
            View view = viewsList.get(i);
            int viewHeight = view.getMeasuredHeight();
            // When viewToBitmap gives null, nothing is drawn but drawHeight still advances, which
            // leaves a blank band of that item's height.
            Bitmap tempBitmap = viewToBitmap(view, displayWidth, viewHeight);
            if (null != tempBitmap) {
                canvas.drawBitmap(tempBitmap, 0, drawHeight, null);
                // Turning the cache off frees the item's cached bitmap once it has been copied
                // onto the canvas.
                view.setDrawingCacheEnabled(false);
            }
            drawHeight += viewHeight;
        }

        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();

        return bitmap;
    }
    
    /**
     * 生成图片
    */
    private static Bitmap viewToBitmap(View view, int width, int height) {
        // The view must be laid out at its measured size before the cache is built, because a view
        // that has not been laid out has no size to draw.
        view.layout(0, 0, width, height);
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = view.getDrawingCache();
        // Up to ten more layout passes are tried while the cache is null. After that null is
        // returned and the caller skips the item.
        int tryCount = 10;
        while (null == bitmap && tryCount-- > 0) {
            view.layout(0, 0, width, height);
            bitmap = view.getDrawingCache();
        }
        return bitmap;
    }
}
