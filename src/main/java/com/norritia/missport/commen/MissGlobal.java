/*
 * Static helpers shared across the app: a SharedPreferences store for login data, the current
 * activity id and the music switch; the logged-in user cached in memory; folders under missport on
 * external storage; date and duration text; bitmap cropping, rounding and sampled decoding; and
 * single-file zip and unzip. Every preference access goes through prefs, which falls back to the
 * application instance when the context is null. The cached loginUser is rebuilt from the saved
 * login JSON on the first read after a restart and cleared by logout.
 */
package com.norritia.missport.commen;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.widget.EditText;

import com.norritia.missport.MissportAppliation;
import com.norritia.missport.bean.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class MissGlobal {

	private static final String PREFS = "missport";
	private static final String KEY_USERNAME = "username";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_LOGINED = "logined";
	private static final String KEY_LOGIN_JSON = "loginJson";
	private static final String KEY_ACTIVITY_ID = "currentActivityId";
	private static final String KEY_PLAY_MUSIC = "playMusic";

	// MainActivity 打开时显示的页签
	public static int mainTabIndex = 0;

	/**
	 * Filled by setLoginUser or lazily by getLoginUser; null means nobody is logged in or the user
	 * is not restored yet.
	 */
	private static UserInfo loginUser;

	private static SharedPreferences prefs(Context context) {
		// Lets callers without a Context still read preferences, as long as the application
		// instance exists.
		if (context == null)
			context = MissportAppliation.getInstance();
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	// 当前登录用户：内存中的同一个对象；重启后从保存的登录信息恢复
	public static UserInfo getLoginUser(Context context) {
		// Restores only when nothing is cached, some Context is available for prefs and the
		// logged-in flag is set; bad stored JSON is swallowed and leaves the cache null, so the
		// next call tries again.
		if (loginUser == null && (context != null || MissportAppliation.getInstance() != null) && getLogined(context)) {
			String json = prefs(context).getString(KEY_LOGIN_JSON, "");
			try {
				UserInfo user = new UserInfo();
				user.setInfoWithJson(new JSONObject(json));
				loginUser = user;
			} catch (JSONException e) {
			}
		}
		return loginUser;
	}

	public static void setLoginUser(Context context, UserInfo user) {
		// Changes memory only; the stored login JSON changes only through saveUserLoginInfo.
		loginUser = user;
	}

	public static String getLoginUserID(Context context) {
		UserInfo user = getLoginUser(context);
		// Returns an empty string instead of null, so callers can compare or concatenate without a
		// null check.
		return user == null || user.id == null ? "" : user.id;
	}

	public static void saveUserLoginInfo(Context context, String username, String password, String loginJson) {
		// commit writes synchronously, so the flag and the JSON are stored before the next
		// getLogined call.
		prefs(context).edit().putString(KEY_USERNAME, username).putString(KEY_PASSWORD, password)
				.putString(KEY_LOGIN_JSON, loginJson).putBoolean(KEY_LOGINED, true).commit();
	}

	public static String getUserName(Context context) {
		return prefs(context).getString(KEY_USERNAME, "");
	}

	public static String getPassword(Context context) {
		return prefs(context).getString(KEY_PASSWORD, "");
	}

	public static void setPassword(Context context, String password) {
		prefs(context).edit().putString(KEY_PASSWORD, password).commit();
	}

	public static boolean getLogined(Context context) {
		return prefs(context).getBoolean(KEY_LOGINED, false);
	}

	// 退出登录：保留用户名，清除自动登录
	public static void logout(Context context) {
		loginUser = null;
		// Username and password keys stay in place; with the flag false and the JSON removed,
		// getLoginUser can no longer restore the user.
		prefs(context).edit().putBoolean(KEY_LOGINED, false).remove(KEY_LOGIN_JSON).commit();
	}

	public static String getCurrentActivityId(Context context) {
		return prefs(context).getString(KEY_ACTIVITY_ID, "");
	}

	public static void setCurrentActivityId(Context context, String activityId) {
		prefs(context).edit().putString(KEY_ACTIVITY_ID, activityId).commit();
	}

	public static boolean getPlayMusic(Context context) {
		return prefs(context).getBoolean(KEY_PLAY_MUSIC, false);
	}

	public static void setPlayMusic(Context context, boolean playMusic) {
		prefs(context).edit().putBoolean(KEY_PLAY_MUSIC, playMusic).commit();
	}

	private static String getAppPath() {
		// Nothing here creates the folder or its subfolders.
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/missport/";
	}

	public static String getPicPath() {
		return getAppPath() + "pic/";
	}

	public static String getTrackPath() {
		return getAppPath() + "track/";
	}

	public static String getScreenShotPath() {
		return getAppPath() + "screenshot/";
	}

	public static boolean fileExists(String path) {
		return new File(path).exists();
	}

	// 头像文件，与 OSSCaller 下载的位置一致
	private static String getHeadFilePath(String userId) {
		// Example: user id 42 gives the picture folder plus header-42.jpg.
		return getPicPath() + "header-" + userId + ".jpg";
	}

	public static boolean headFileExists(String userId) {
		return fileExists(getHeadFilePath(userId));
	}

	public static BitmapDrawable getHeadDrawable(String userId) {
		String path = getHeadFilePath(userId);
		if (!fileExists(path))
			return null;
		// An unreadable or partial file decodes to null and is reported as no avatar.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null)
			return null;
		return new BitmapDrawable(MissportAppliation.getGlobleResources(), toRoundBitmap(bitmap));
	}

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Compares full class names, so className must be fully qualified, such as the value of a
		// service class's getName().
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null)
			for (ActivityManager.RunningServiceInfo info : services)
				if (info.service.getClassName().equals(className))
					return true;
		return false;
	}

	public static String getDateText(long time, String pattern) {
		// Formats in the device's default time zone with Chinese locale rules.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	// 今天只显示时间，今年显示月日，否则显示年月日
	public static String getShortDateText(long time) {
		Calendar now = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		// A different year shows the full date; same year but another day shows month-day; today
		// shows only hour and minute.
		if (cal.get(Calendar.YEAR) != now.get(Calendar.YEAR))
			return getDateText(time, "yyyy-M-d");
		if (cal.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR))
			return getDateText(time, "M-d");
		return getDateText(time, "H:mm");
	}

	public static String getDateTimeReadText(long time) {
		Calendar now = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		if (cal.get(Calendar.YEAR) != now.get(Calendar.YEAR))
			return getDateText(time, "yyyy年M月d日 H:mm");
		// Both times are in the same year here, so this counts calendar days: 0 is today, 1
		// yesterday, and anything else, including a later day, falls to month and day.
		int days = now.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_YEAR);
		if (days == 0)
			return "今天 " + getDateText(time, "H:mm");
		if (days == 1)
			return "昨天 " + getDateText(time, "H:mm");
		return getDateText(time, "M月d日 H:mm");
	}

	public static String getDateTimeDistanceText(long time) {
		// Integer division truncates: 90 minutes gives 1小时前, 1500 minutes gives 1天前; a future time
		// gives a negative value and reads 刚刚.
		long minutes = (System.currentTimeMillis() - time) / 60000;
		if (minutes < 1)
			return "刚刚";
		if (minutes < 60)
			return minutes + "分钟前";
		if (minutes < 24 * 60)
			return minutes / 60 + "小时前";
		return minutes / (24 * 60) + "天前";
	}

	public static String getNowTimeText() {
		return getDateText(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
	}

	// 毫秒 -> mm:ss
	public static String getTimeLenText(int ms) {
		int seconds = ms / 1000;
		// Example: 125000 ms is 125 s, giving 02:05; minutes are not capped at 59, so 3700 s gives
		// 61:40.
		return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
	}

	// 提示文字用 14dp，输入的文字不变
	public static void setEditTextHintFontSize(EditText editText) {
		if (editText.getHint() == null)
			return;
		SpannableString ss = new SpannableString(editText.getHint());
		// The true flag makes 14 a dp value; the span covers the whole hint.
		ss.setSpan(new AbsoluteSizeSpan(14, true), 0, ss.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		editText.setHint(new SpannedString(ss));
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds to nearest: 11 dp at density 1.5 is 16.5, plus 0.5 is
		// 17.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		// Crops the centred square: a 300x200 bitmap gives size 200, left 50 and top 0.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps the bitmap's pixels only where the circle was already drawn, so the corners
		// stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	public static Bitmap squareImage(Bitmap bitmap) {
		// A null input gives null, so a failed decode can be passed straight in.
		if (bitmap == null)
			return null;
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
	}

	public static Drawable bitmapToDrawble(Bitmap bitmap, Context context) {
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	public static Bitmap decodeSampleBitmapFromFilepath(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the dimensions, no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while both halved sides still meet the request: 4000x3000 asked for
		// 1000x1000 stops at 2 because 3000/4 is below 1000, decoding about 2000x1500.
		while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight)
			sample *= 2;
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	// track-U-L.png -> track-U-L.zip（同一目录），返回 zip 的路径
	public static String zipOne(String filePath) {
		File file = new File(filePath);
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// Takes the name before the last dot; a name with no dot, or whose only dot is its first
		// character, keeps the whole name before .zip.
		File zipFile = new File(file.getParent(), (dot > 0 ? name.substring(0, dot) : name) + ".zip");
		try {
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
			// The entry is named after the file alone, with no folder part.
			out.putNextEntry(new ZipEntry(name));
			InputStream in = new FileInputStream(file);
			copy(in, out);
			in.close();
			out.closeEntry();
			out.close();
			return zipFile.getAbsolutePath();
		} catch (IOException e) {
			// Any I/O failure gives null instead of the zip path.
			return null;
		}
	}

	// 解压到 zip 所在目录
	public static void unzip(String zipPath) {
		File dir = new File(zipPath).getParentFile();
		// An I/O error stops extraction silently; files written before it remain.
		try {
			ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath));
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				// Only the last part of each entry name is used, so entries from subfolders land
				// directly beside the zip and entries with the same name overwrite each other.
				File target = new File(dir, new File(entry.getName()).getName());
				if (!entry.isDirectory()) {
					OutputStream out = new FileOutputStream(target);
					copy(in, out);
					out.close();
				}
			}
			in.close();
		} catch (IOException e) {
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
	}
}
