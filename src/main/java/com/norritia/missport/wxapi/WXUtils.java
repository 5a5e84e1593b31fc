package com.norritia.missport.wxapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.image.BuddyImageUtils;

import java.io.File;

/**
 * Hands a picture to WeChat: scene 1 a chat, 2 the moments. The bitmap is written to a file
 * before returning, so the caller may recycle it right after.
 */
public class WXUtils {

	public static void shareImageToWx(Activity activity, Bitmap bitmap, int scene) {
		File dir = new File(MissGlobal.getScreenShotPath());
		dir.mkdirs();
		File file = new File(dir, "wx_share.jpg");
		if (!BuddyImageUtils.saveBitmapToFile(bitmap, file.getAbsolutePath())) {
			Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		intent.setComponent(new ComponentName("com.tencent.mm", scene == 2 ? "com.tencent.mm.ui.tools.ShareToTimeLineUI"
				: "com.tencent.mm.ui.tools.ShareImgUI"));
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(activity, "没有安装微信", Toast.LENGTH_SHORT).show();
		}
	}
}
