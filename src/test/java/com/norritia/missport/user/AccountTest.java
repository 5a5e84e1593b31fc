/*
 * Robolectric tests of the account screens: two-step registration, login, wrong password,
 * automatic login from a saved account, and password reset. The screens talk to the test server in
 * AppTestSupport.SERVER, and the tests read the verify codes back from that server. Each test
 * takes a fresh number from newMobile, so accounts made by one test never clash with another's.
 * Server replies arrive asynchronously, so the tests poll with waitFor or waitForStarted before
 * they assert on toasts, started activities or the saved user in MissGlobal.
 */
package com.norritia.missport.user;

import static com.norritia.missport.AppTestSupport.SERVER;
import static com.norritia.missport.AppTestSupport.call;
import static com.norritia.missport.AppTestSupport.loginWith;
import static com.norritia.missport.AppTestSupport.newMobile;
import static com.norritia.missport.AppTestSupport.registerUser;
import static com.norritia.missport.AppTestSupport.waitFor;
import static com.norritia.missport.AppTestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.norritia.missport.AppTestSupport;
import com.norritia.missport.R;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	static {
		// Reading SERVER here makes AppTestSupport initialise when this class loads, before any
		// activity is built. The returned port is not used.
		AppTestSupport.SERVER.getPort();
	}

	/**
	 * The cast fails with ClassCastException if the id names a view that is not an EditText.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	@Test
	public void registerCreatesAccountLogsInAndOpensMain() {
		String mobile = newMobile();
		RegisterActivity first = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// "1390" has only four digits, so the get-code click only shows the invalid-number toast.
		type(first, R.id.edtPhoneNumber, "1390");
		first.findViewById(R.id.txtGetCode).performClick();
		assertEquals("请输入合法的手机号码", ShadowToast.getTextOfLatestToast());

		type(first, R.id.edtPhoneNumber, mobile);
		first.findViewById(R.id.txtGetCode).performClick();
		// The server creates the code in the background, so wait until it can be read back.
		waitFor(() -> SERVER.getVerifyCode(mobile) != null);
		type(first, R.id.edtCode, SERVER.getVerifyCode(mobile));
		// "12345" has five characters, below the 6 to 18 range in the toast, so the form is
		// rejected. "secret1" has seven and passes.
		type(first, R.id.edtNewPassword, "12345");
		first.findViewById(R.id.layRight).performClick();
		assertEquals("请输入6~18位的密码", ShadowToast.getTextOfLatestToast());
		type(first, R.id.edtNewPassword, "secret1");
		first.findViewById(R.id.layRight).performClick();
		// getNextStartedActivity removes the intent from the shadow's queue. The intent is handed
		// to the second screen so that it gets whatever the first screen put in it.
		Intent toSecond = shadowOf(first).getNextStartedActivity();
		assertEquals(RegisterActivity2.class.getName(), toSecond.getComponent().getClassName());

		RegisterActivity2 second = Robolectric.buildActivity(RegisterActivity2.class, toSecond).setup().get();
		// Clicking with the nickname still empty must be refused with the nickname toast.
		second.findViewById(R.id.layRight).performClick();
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		type(second, R.id.edtNickName, "跑者甲");
		type(second, R.id.edtIntroduce, "每天五公里");
		// Choosing female is what makes the saved user's gender "1", as asserted below.
		second.findViewById(R.id.txtFemale).performClick();
		second.findViewById(R.id.layRight).performClick();

		// Registration and login finish in the background, so wait until an activity has been
		// started.
		Intent toMain = waitForStarted(second);
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		assertEquals("跑者甲", MissGlobal.getLoginUser(second).nickname);
		assertEquals("1", MissGlobal.getLoginUser(second).gender);
		// Logging in directly against the server proves the account was stored with the password
		// chosen on the first screen.
		assertTrue(call("login", "mobile", mobile, "password", "secret1").contains("跑者甲"));
	}

	@Test
	public void loginOpensMainAndSavesUser() {
		String mobile = newMobile();
		registerUser(mobile, "secret1", "跑者乙");

		// An empty password is refused before any request, so the toast is checked without
		// waiting.
		LoginActivity login = loginWith(mobile, "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		MainActivity main = AppTestSupport.loginAndOpenMain(mobile, "secret1");
		assertTrue(MissGlobal.getLogined(main));
		assertEquals(mobile, MissGlobal.getUserName(main));
		assertEquals("跑者乙", MissGlobal.getLoginUser(main).nickname);
	}

	@Test
	public void wrongPasswordShowsLoginFailed() {
		String mobile = newMobile();
		registerUser(mobile, "secret1", "跑者丙");

		LoginActivity login = loginWith(mobile, "wrong99");
		// The failure toast comes only after the server answers, so poll for it.
		waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(MissGlobal.getLogined(login));
	}

	@Test
	public void savedLoginLogsInOnNextStart() {
		String mobile = newMobile();
		registerUser(mobile, "secret1", "跑者丁");
		LoginActivity first = loginWith(mobile, "secret1");
		waitForStarted(first);
		// Clearing the login user means the nickname asserted below must come from a new login on
		// the second start.
		MissGlobal.setLoginUser(first, null);

		// Nothing is typed here: the login screen must log in by itself from what the first login
		// saved.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Intent toMain = waitForStarted(again);
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		assertEquals("跑者丁", MissGlobal.getLoginUser(again).nickname);
	}

	@Test
	public void resetPasswordThenLoginWithTheNewOne() {
		String mobile = newMobile();
		registerUser(mobile, "secret1", "跑者戊");
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		type(reset, R.id.edtPhoneNumber, mobile);
		// registerUser may already have left a code for this number. Waiting for a value different
		// from `before` makes sure the code typed is the one the reset asked for.
		String before = SERVER.getVerifyCode(mobile);
		reset.findViewById(R.id.txtGetCode).performClick();
		waitFor(() -> SERVER.getVerifyCode(mobile) != null && !SERVER.getVerifyCode(mobile).equals(before));
		type(reset, R.id.edtCode, SERVER.getVerifyCode(mobile));
		type(reset, R.id.edtNewPassword, "newpass2");
		reset.findViewById(R.id.layRight).performClick();

		// A successful reset sends the user back to the login screen, where only the new password
		// is then used.
		Intent toLogin = waitForStarted(reset);
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		LoginActivity login = loginWith(mobile, "newpass2");
		assertEquals(MainActivity.class.getName(), waitForStarted(login).getComponent().getClassName());
	}
}
