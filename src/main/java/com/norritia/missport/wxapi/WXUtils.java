/*
 * Wraps a web page or an image in a WeChat media message and sends it through the WeChat open SDK.
 * Both share paths end in sendToWx, which creates and registers an API object on every call and
 * shows a toast when the SDK refuses the request.
 */
package com.norritia.missport.wxapi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 分享到微信：scene 1 为会话（好友），2 为朋友圈
 */
public class WXUtils {
	public static final String APP_ID = "YOUR_WX_APP_ID";
	private static final int THUMB_SIZE = 100;

	public static void shareWebpageToWx(Activity activity, String title, String description, String url, int scene) {
		shareWebpageToWx(APP_ID, activity, title, description, url, scene);
	}

	public static void shareWebpageToWx(String appId, Activity activity, String title, String description, String url, int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		sendToWx(appId, activity, "webpage", msg, scene);
	}

	// 图片在返回前已压缩进消息，调用者随后可以回收 bitmap
	public static void shareImageToWx(Activity activity, Bitmap bitmap, int scene) {
		WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
		// The thumbnail is THUMB_SIZE wide and keeps the source aspect in integer math: 800x600
		// gives 100x75, and 300x200 gives 100x66.
		Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE * bitmap.getHeight() / bitmap.getWidth(), true);
		msg.setThumbImage(thumb);
		// Recycled right after setThumbImage, so that call must have taken what it needs from the
		// bitmap by then.
		thumb.recycle();
		sendToWx(APP_ID, activity, "img", msg, scene);
	}

	private static void sendToWx(String appId, Activity activity, String type, WXMediaMessage msg, int scene) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
		api.registerApp(appId);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The type plus the current millis gives shares made in different milliseconds different
		// transaction ids.
		req.transaction = type + System.currentTimeMillis();
		req.message = msg;
		// Only scene 2 goes to the timeline; 1 and any other value go to a chat session.
		req.scene = scene == 2 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		if (!api.sendReq(req))
			Toast.makeText(activity, "分享失败，请确认已安装微信", Toast.LENGTH_SHORT).show();
	}
}
