/*
 * Shared helpers for the Robolectric tests. They start a REST server when the class is first used,
 * make plain HTTP calls to it to arrange data and check results, and drive the app through its own
 * screens: login, tabs, pull-to-refresh and the track service. Most helpers pump the main looper
 * through waitFor, because the app's server answers arrive there.
 */
package com.norritia.missport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norritia.missport.main.MainActivity;
import com.norritia.missport.track.service.TrackService;
import com.norritia.missport.user.LoginActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import restserver.RestServer;

/** The stand-in server, started once for all tests, and the app pointed at it before its classes read the setting. */
public final class AppTestSupport {

	/**
	 * Initialised with the class, so any reference to AppTestSupport starts the server and sets
	 * the property.
	 */
	public static final RestServer SERVER = startServer();

	private static RestServer startServer() {
		RestServer server = RestServer.start(0);
		System.setProperty("missport.service.url", server.getUrlPrefix());
		return server;
	}

	private AppTestSupport() {
	}

	/** Runs the main looper until the condition holds (the app's server calls answer on it), at most 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		// Each pass idles the main looper, tests the condition, then sleeps 20 ms. The deadline is
		// checked after the condition, so a condition that turns true on the last pass still
		// counts.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Sends a form POST (or a GET when form is null) to the stand-in server, as another client would. */
	public static String call(String path, String... form) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(SERVER.getUrlPrefix() + path).openConnection();
			// form holds name/value pairs in turn, and an odd count throws
			// ArrayIndexOutOfBoundsException. With no pairs nothing is written, and the request
			// goes out as a GET.
			if (form.length > 0) {
				StringBuilder body = new StringBuilder();
				for (int i = 0; i < form.length; i += 2)
					body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
			}
			// A status of 400 or more reads the error stream, which may be null. It then ends in
			// an AssertionError carrying the body, so tests can assert on the server's rejection
			// message.
			int code = conn.getResponseCode();
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			if (in != null)
				in.transferTo(buf);
			if (code >= 400)
				throw new AssertionError("HTTP " + code + " " + buf.toString("UTF-8"));
			return buf.toString("UTF-8");
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Seeded from nanoTime so that separate runs start at different numbers; the remainder keeps
	 * the seed within seven digits.
	 */
	private static int nextMobile = (int) (System.nanoTime() % 10000000);

	/** A mobile number that no test has used yet in this run. */
	public static String newMobile() {
		// Padded to eight digits after 139: a counter of 1234567 gives 13901234567, and each call
		// takes the next value.
		return "139" + String.format("%08d", nextMobile++);
	}

	/**
	 * Logs the account in through the app's login screen, as a person would, and returns the main
	 * window that the login opens (created, started and resumed).
	 */
	public static MainActivity loginAndOpenMain(String mobile, String password) {
		return Robolectric.buildActivity(MainActivity.class, waitForStarted(loginWith(mobile, password))).setup().get();
	}

	/** Opens the login screen, types the account in and taps 登录. */
	public static LoginActivity loginWith(String mobile, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.edtUsername)).setText(mobile);
		((EditText) login.findViewById(R.id.edtPassword)).setText(password);
		login.findViewById(R.id.layRight).performClick();
		return login;
	}

	/** Waits until the activity starts another one and returns that intent. */
	public static Intent waitForStarted(Activity activity) {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// The peek inside the wait leaves the intent queued; get removes it here, so the next wait
		// sees only later starts.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Waits until from starts an activity of this type and creates, starts and resumes it. */
	public static <T extends Activity> T startedFrom(Activity from, Class<T> type) {
		Intent intent = waitForStarted(from);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Registers an account on the server directly and returns the user JSON. */
	public static String registerUser(String mobile, String password, String nickname) {
		return registerUser(mobile, password, nickname, "0");
	}

	public static String registerUser(String mobile, String password, String nickname, String gender) {
		// Requests a code for the number, then reads it back from the server object so that
		// registration can pass it.
		call("verify_code", "mobile", mobile);
		return call("user", "mobile", mobile, "nickname", nickname, "verify_code", SERVER.getVerifyCode(mobile),
				"introduction", "", "gender", gender, "password", password);
	}

	/** Makes the two users contacts on the server: the applicant asks, the approver accepts. */
	public static void befriend(String applicantId, String approverId, String interestIds) {
		// Both calls carry the applicant as userId and the approver as contactId; only the URL
		// path differs between the request and the approval.
		call("user/" + applicantId + "/contact/apply", "userId", applicantId, "contactId", approverId,
				"interestIds", interestIds, "comment", "");
		call("user/" + approverId + "/contact/apply/approve", "userId", applicantId, "contactId", approverId);
	}

	/** Writes a small plain JPEG at file, as a head picture downloaded earlier. */
	public static void headPicture(File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A 40x40 bitmap encoded as JPEG at quality 90, so the app has a real file to load as
			// a BitmapDrawable.
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/**
	 * Runs the TrackService that the app started by its action (the next started service) and binds
	 * the app's connections to it by the bind action, as the OS would.
	 */
	public static TrackService runTrackService() {
		Application app = RuntimeEnvironment.getApplication();
		// Takes the oldest started service not yet consumed, which must be the track service.
		Intent start = shadowOf(app).getNextStartedService();
		Intent bind = new Intent("com.norritia.missport.ACTION_TRACK_BIND").setPackage(app.getPackageName());
		ServiceInfo info = app.getPackageManager().resolveService(start, 0).serviceInfo;
		// Resolving both intents through the manifest catches a start action and a bind action
		// that point at different services.
		if (!info.name.equals(app.getPackageManager().resolveService(bind, 0).serviceInfo.name))
			throw new AssertionError("the start and bind actions name different services");
		TrackService service = Robolectric.buildService(TrackService.class, start).create().startCommand(0, 1).get();
		// Later bindService calls with the bind intent receive this instance's binder, so the
		// app's connections reach the same service the test holds.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, info.name), service.onBind(bind));
		return service;
	}

	/** Pulls the list down from its top and lets go, as a finger asking it to refresh. */
	public static void pullDown(View list) {
		long now = SystemClock.uptimeMillis();
		// Down at y 10, move to y 400 and up there, all at x 100 and with one timestamp: a
		// 390-pixel drag from the top.
		for (int[] touch : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } })
			list.onTouchEvent(MotionEvent.obtain(now, now, touch[0], 100, touch[1], 0));
	}

	/** Taps the main window's tab in this slot (0 map, 1 chat, 2 share, 3 sports, 4 mine) and returns its page. */
	public static Fragment openTab(MainActivity main, int slot) {
		((ViewGroup) main.findViewById(android.R.id.tabs)).getChildAt(slot).performClick();
		// Runs the tab's fragment transaction now, so the fragment, tagged with its slot number as
		// a string, can be found with a view.
		main.getSupportFragmentManager().executePendingTransactions();
		return main.getSupportFragmentManager().findFragmentByTag(String.valueOf(slot));
	}
}
