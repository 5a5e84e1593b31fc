/*
 * Robolectric tests of the Mine tab and the screens it opens: profile, avatar, password, feedback,
 * settings, sharing and the tab itself. Each test registers a fresh mobile through AppTestSupport,
 * logs in to reach MainActivity, and builds the screen under test from a plain intent from that
 * window. Results are checked both on screen and on the test server, through a new login, a direct
 * call or SERVER's own record. Robolectric only records the activities a screen starts, so editors
 * are built from the recorded intent, driven, and their result is handed back with receiveResult.
 */
package com.norritia.missport.mine;

import static com.norritia.missport.AppTestSupport.SERVER;
import static com.norritia.missport.AppTestSupport.call;
import static com.norritia.missport.AppTestSupport.loginAndOpenMain;
import static com.norritia.missport.AppTestSupport.newMobile;
import static com.norritia.missport.AppTestSupport.registerUser;
import static com.norritia.missport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.OSSService;
import com.norritia.missport.AppTestSupport;
import com.norritia.missport.act.MyActivityActivity;
import com.norritia.missport.R;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.main.MainActivity;
import com.norritia.missport.oss.OSSCaller;
import com.norritia.missport.oss.OssDef;
import com.norritia.missport.share.ShareUtils;
import com.norritia.missport.tools.NetTools;
import com.norritia.missport.user.ChangePasswordActivity;
import com.norritia.missport.user.LoginActivity;
import com.norritia.missport.user.TermOfServiceActivity;
import com.norritia.missport.view.MultiLineTextUpdateActivity;
import com.norritia.missport.view.SingleLineTextUpdateActivity;
import com.norritia.missport.view.datetimepicker.WheelView;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

	static {
		// Touching SERVER here makes AppTestSupport's static state initialize when this class
		// loads, before the first test.
		AppTestSupport.SERVER.getPort();
	}

	/**
	 * Written by openAfterLogin or by the test itself; serverUser logs in with it.
	 */
	private String mobile;

	/** Logs a new user in through the login screen and opens the screen from the main window, as the Mine tab does. */
	private <T extends Activity> T openAfterLogin(Class<T> cls) {
		mobile = newMobile();
		registerUser(mobile, "secret1", "跑者");
		MainActivity main = loginAndOpenMain(mobile, "secret1");
		// setup runs create, start and resume, so the screen is live when returned, but it is
		// reached by an intent and not through the tab's click.
		return Robolectric.buildActivity(cls, new Intent(main, cls)).setup().get();
	}

	private JSONObject serverUser(String password) throws Exception {
		// A login with the given password returns the stored user JSON, which serves both to read
		// the profile and to prove which password the server takes.
		return new JSONObject(call("login", "mobile", mobile, "password", password));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Edits the text in the editor that the screen started and hands the editor's result back. */
	private static void editText(Activity from, Class<? extends Activity> editor, String text) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails at once if the screen started some other editor.
		assertEquals(editor.getName(), intent.getComponent().getClassName());
		Activity edit = Robolectric.buildActivity(editor, intent).setup().get();
		type(edit, R.id.edtInput, text);
		// layRight confirms the edit, and the editor must finish with its result set.
		edit.findViewById(R.id.layRight).performClick();
		assertTrue(edit.isFinishing());
		// Delivers the editor's result code and intent to the starting screen as its activity
		// result.
		shadowOf(from).receiveResult(intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	@Test
	public void profileEditsReachTheServer() throws Exception {
		SelfInfoActivity self = openAfterLogin(SelfInfoActivity.class);
		assertEquals(mobile, text(self, R.id.txtMobile));
		// The user was registered without a gender, and the screen shows "男".
		assertEquals("男", text(self, R.id.txtSex));

		// the editor hands an empty nickname on; the server refuses it and nothing changes
		self.findViewById(R.id.layNickname).performClick();
		editText(self, SingleLineTextUpdateActivity.class, "");
		// The sleep gives the refused request time to come back before the nickname is checked.
		Thread.sleep(300);
		waitFor(() -> true);
		assertEquals("跑者", text(self, R.id.txtNickname));
		assertEquals("跑者", serverUser("secret1").getString("nickname"));
		self.findViewById(R.id.layNickname).performClick();
		editText(self, SingleLineTextUpdateActivity.class, "飞毛腿");
		self.findViewById(R.id.layIntroduce).performClick();
		editText(self, MultiLineTextUpdateActivity.class, "每天十公里");
		waitFor(() -> text(self, R.id.txtNickname).equals("飞毛腿") && text(self, R.id.txtIntroduce).equals("每天十公里"));

		self.findViewById(R.id.layBirthDay).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((WheelView) picker.findViewById(R.id.year)).setCurrentItem(1990 - 1900);
		((WheelView) picker.findViewById(R.id.month)).setCurrentItem(4);
		// the day wheel is dragged up row by row, from the 1st to the 20th
		WheelView day = (WheelView) picker.findViewById(R.id.day);
		// The drag starts at y 400 and moves up 5 pixels per step until the wheel reaches index
		// 19, the 20th; the bound of -5000 stops it after at most 1080 steps if that index never
		// comes.
		float y = 400;
		day.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		while (day.getCurrentItem() != 19 && y > -5000)
			day.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y -= 5, 0));
		day.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
		picker.findViewById(R.id.btn_datetime_sure).performClick();
		self.findViewById(R.id.layUserHeight).performClick();
		// Item 15 of the height list and item 4 of the weight list are the ones shown below as
		// 180cm and 70kg.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(15);
		self.findViewById(R.id.layUserWeight).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		waitFor(() -> text(self, R.id.txtBirthDay).equals("1990年05月20日") && text(self, R.id.txtUserHeight).equals("180cm")
				&& text(self, R.id.txtUserWeight).equals("70kg"));

		JSONObject user = serverUser("secret1");
		assertEquals("飞毛腿", user.getString("nickname"));
		assertEquals("每天十公里", user.getString("introduction"));
		Calendar birthday = Calendar.getInstance();
		// clear drops the current time of day, so set gives local midnight of 20 May 1990 with the
		// month counted from 0.
		birthday.clear();
		birthday.set(1990, 4, 20);
		assertEquals(birthday.getTimeInMillis(), user.getLong("birthday"));
		assertEquals(180, user.getInt("height"));
		// The 70kg shown is stored on the server as 70000, a factor of 1000.
		assertEquals(70000, user.getInt("weight"));

		self.findViewById(R.id.layLeft).performClick();
		// Leaving through layLeft reports RESULT_OK to whoever opened the screen.
		assertEquals(Activity.RESULT_OK, shadowOf(self).getResultCode());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // a file that is no picture decodes to nothing
	public void avatarFromAPickedPictureIsUploaded() throws Exception {
		SelfInfoActivity self = openAfterLogin(SelfInfoActivity.class);
		// The real picture lies in the take-photo folder, where the third pick finds it.
		File picture = new File(ShareUtils.getTakePhotoPath(), "picked.png");
		AppTestSupport.headPicture(picture);
		ImageView head = (ImageView) self.findViewById(R.id.imgHead);
		Drawable before = head.getDrawable();

		// a file that is no picture, and a gallery that has no row for the picked one
		File notes = new File(ShareUtils.getTakePhotoPath(), "notes.png");
		// A file with a picture name but text content, which decodes to nothing under native
		// graphics.
		Files.write(notes.toPath(), "跑步".getBytes("UTF-8"));
		// The media provider answers every query with an empty cursor of the requested columns, so
		// the content URI for item 7 finds no row.
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			public boolean onCreate() { return true; }
			public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return new MatrixCursor(p); }
			public String getType(Uri u) { return null; }
			public Uri insert(Uri u, ContentValues v) { return null; }
			public int delete(Uri u, String s, String[] a) { return 0; }
			public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		});
		ShadowToast.reset();
		// Picks the text file, the missing gallery row and then the real picture, each through the
		// album choice of the head popup.
		for (Uri picked : new Uri[] { Uri.fromFile(notes), Uri.parse("content://media/external/images/media/7"), Uri.fromFile(picture) }) {
			self.findViewById(R.id.layHead).performClick();
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.txtFromAlbum).performClick();
			Intent pick = shadowOf(self).getNextStartedActivity();
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			shadowOf(self).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		}
		// The two bad picks each show a toast, and the latest reads "找不到图片".
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals("找不到图片", ShadowToast.getTextOfLatestToast());
		waitFor(() -> head.getDrawable() != before);
		String id = MissGlobal.getLoginUserID(self);
		// The local head is deleted so that the following download from OSS proves the upload
		// happened.
		new File(MissGlobal.getPicPath() + "header-" + id + ".jpg").delete();
		assertTrue(OSSCaller.getOssData(self, "header-" + id));
		assertTrue(MissGlobal.headFileExists(id));
	}

	@Test
	public void changePasswordChecksInputAndTheServerTakesTheNewOne() throws Exception {
		SelfInfoActivity self = openAfterLogin(SelfInfoActivity.class);
		self.findViewById(R.id.txtChangePwd).performClick();
		Intent intent = shadowOf(self).getNextStartedActivity();
		ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, intent).setup().get();

		// Each row holds old, new and confirm input and the toast expected; each breaks one rule:
		// confirm mismatch, a new password of 5 characters, an old one of 3.
		String[][] refused = { { "secret1", "newpass2", "newpass3", "确认密码不一致" },
				{ "secret1", "12345", "12345", "请输入一个6-18位的新密码" }, { "123", "newpass2", "newpass2", "请输入一个6-18位的原密码" } };
		for (String[] r : refused) {
			type(change, R.id.edtOldPassword, r[0]);
			type(change, R.id.edtNewPassword, r[1]);
			type(change, R.id.edtSurePassword, r[2]);
			change.findViewById(R.id.layRight).performClick();
			assertEquals(r[3], ShadowToast.getTextOfLatestToast());
		}

		// a wrong old password is refused by the server and changes nothing
		type(change, R.id.edtOldPassword, "wrong11");
		type(change, R.id.edtNewPassword, "hacked99");
		type(change, R.id.edtSurePassword, "hacked99");
		// The server refuses this, so the later checks that only newpass2 works also show that
		// hacked99 was never stored.
		change.findViewById(R.id.layRight).performClick();
		type(change, R.id.edtOldPassword, "secret1");
		type(change, R.id.edtNewPassword, "newpass2");
		type(change, R.id.edtSurePassword, "newpass2");
		change.findViewById(R.id.layRight).performClick();
		// The stored password changes only after the server's answer, so it is awaited.
		waitFor(() -> MissGlobal.getPassword(change).equals("newpass2"));

		assertEquals("newpass2", MissGlobal.getPassword(change));
		assertEquals(mobile, serverUser("newpass2").getString("mobile"));
		// The screen login succeeds with the new password.
		assertEquals(MainActivity.class, loginAndOpenMain(mobile, "newpass2").getClass());
	}

	@Test
	public void feedbackIsKeptByTheServer() {
		FeedbackActivity feedback = openAfterLogin(FeedbackActivity.class);
		// Sending with no text is refused by a toast before any request.
		feedback.findViewById(R.id.layRight).performClick();
		assertEquals("请输入反馈内容后再发送", ShadowToast.getTextOfLatestToast());

		type(feedback, R.id.edtFeedback, "希望能记录游泳");
		feedback.findViewById(R.id.layRight).performClick();
		waitFor(feedback::isFinishing);
		assertEquals("非常感谢您宝贵的反馈", ShadowToast.getTextOfLatestToast());
		// The server keeps each feedback as "userId:text".
		assertTrue(SERVER.getFeedback().contains(MissGlobal.getLoginUserID(feedback) + ":希望能记录游泳"));
	}

	@Test
	public void settingsClearCacheAboutVersionAndLogout() throws Exception {
		SettingActivity settings = openAfterLogin(SettingActivity.class);
		// Version name and code as the screen formats them.
		assertEquals("V1.0(1)", text(settings, R.id.txtVer));
		// on wifi the network's type name, not the access point's
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // the shadow leaves the platform's name out
		shadowOf(wifi).setExtraInfo("\"家里\"");
		shadowOf((ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		assertEquals("WIFI", NetTools.getNetworkTypeName(settings));

		// One file in the picture folder and one in the process folder; clearing the cache must
		// remove both.
		File pic = new File(MissGlobal.getPicPath(), "header-0.jpg");
		File processed = new File(ShareUtils.getProcessPath(), "p.jpg");
		pic.getParentFile().mkdirs();
		assertTrue(pic.createNewFile() && processed.createNewFile());
		settings.findViewById(R.id.layClearCache).performClick();
		assertFalse(pic.exists() || processed.exists());
		assertEquals("缓存已清空", ShadowToast.getTextOfLatestToast());

		settings.findViewById(R.id.layAbout).performClick();
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版权所有", shadowOf(about).getTitle().toString());
		assertEquals("示例软件工作室", shadowOf(about).getMessage().toString());

		settings.findViewById(R.id.layQuit).performClick();
		// Confirming the quit dialog logs out, clears the stored user and forwards to the login
		// screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !MissGlobal.getLogined(settings));
		assertNull(MissGlobal.getLoginUser(settings));
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(settings.isFinishing());

		// A login screen opened after logout forwards nowhere, so no saved login is left to reuse.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitFor(() -> true);
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void inviteFriendsEndsAtTheSdkRefusal() {
		ShareToActivity share = openAfterLogin(ShareToActivity.class);
		// Both share rows fail the same way in the test environment; toasts and logs are reset so
		// each row is judged on its own.
		for (int row : new int[] { R.id.layShareToWChat, R.id.layShareToWXPYQ }) {
			ShadowToast.reset();
			ShadowLog.clear();
			share.findViewById(row).performClick();
			assertEquals("分享失败，请确认已安装微信", ShadowToast.getTextOfLatestToast());
			// The share SDK's failed request appears in the log.
			assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("sendReq failed")));
		}
	}
	@Test
	public void mineTabShowsTheUserAndOpensItsScreens() throws Exception {
		mobile = newMobile();
		String id = new JSONObject(registerUser(mobile, "secret1", "跑者")).getString("id");
		// The introduction is set on the server before login, so the tab shows it with the "签名："
		// prefix.
		call("user/" + id + "/introduction", "introduction", "每天五公里");
		MainActivity main = loginAndOpenMain(mobile, "secret1");
		// The head picture is written where OSSService keeps the object header-id, so the tab can
		// download it.
		AppTestSupport.headPicture(OSSService.getStandInObjectFile(OssDef.BUCKET_NAME, "header-" + id));
		// Tab index 4 is the Mine tab.
		MineFragment mine = (MineFragment) AppTestSupport.openTab(main, 4);
		assertEquals("跑者", ((TextView) mine.getView().findViewById(R.id.txtNickname)).getText().toString());
		assertEquals("签名：每天五公里", ((TextView) mine.getView().findViewById(R.id.txtSign)).getText().toString());
		waitFor(() -> MissGlobal.headFileExists(id) && ((ImageView) mine.getView().findViewById(R.id.imgHead)).getDrawable() != null);

		// Each row is a view id paired with the screen it must start.
		Object[][] rows = { { R.id.layMyShare, MyShareActivity.class }, { R.id.layMyMusic, MyMusicActivity.class },
				{ R.id.layMyTrack, MyTracksActivity.class }, { R.id.layShareTo, ShareToActivity.class },
				{ R.id.layFeedback, FeedbackActivity.class }, { R.id.layRight, SettingActivity.class },
				{ R.id.layTerm, TermOfServiceActivity.class }, { R.id.layLeft, MyActivityActivity.class },
				{ R.id.layActivityMgr, SportActivityMgrActivity.class } };
		for (Object[] row : rows) {
			mine.getView().findViewById((Integer) row[0]).performClick();
			// getNextStartedActivity consumes the intent, so each check sees only the start from
			// its own click.
			assertEquals(((Class<?>) row[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		mine.getView().findViewById(R.id.imgHead).performClick();
		// The head opens the profile for a result.
		Intent toSelf = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(SelfInfoActivity.class.getName(), toSelf.getComponent().getClassName());
		// The nickname is changed on the logged-in user object directly; the OK result alone must
		// make the tab show it again.
		MissGlobal.getLoginUser(main).nickname = "跑者乙";
		shadowOf(main).receiveResult(toSelf, Activity.RESULT_OK, null);
		assertEquals("跑者乙", ((TextView) mine.getView().findViewById(R.id.txtNickname)).getText().toString());

		mine.getView().findViewById(R.id.layQuit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !MissGlobal.getLogined(main));
		// Logging out from the tab also ends at the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
