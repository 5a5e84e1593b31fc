/*
 * Resolves the launcher activity through the package manager instead of naming it, so the test
 * follows whatever the manifest declares. It asserts that this activity is LoginActivity and that
 * the login screen shows the forgot-password and register texts.
 */
package com.norritia.missport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norritia.missport.user.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): Android's part played by Robolectric. It creates the manifest's Application and
 * launcher activity against the stand-in server on loopback, writes the first screen to
 * target/start-screen.png and prints its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Test
	public void startShowsTheLoginScreen() throws Exception {
		// Reading SERVER here makes sure AppTestSupport's static setup has run, which starts the
		// server and sets the service URL property.
		System.out.println("stand-in server: " + AppTestSupport.SERVER.getUrlPrefix());
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() creates, starts and resumes the activity; visible() attaches its window so the
		// decor view can be measured and drawn.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
		assertEquals(LoginActivity.class, activity.getClass());

		View root = activity.getWindow().getDecorView();
		// Exact 480x800 specs fix the render size, whatever the emulated display is, to match the
		// bitmap below.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		List<String> texts = new ArrayList<>();
		collectTexts(root, texts);
		System.out.println("first screen: " + png.getAbsolutePath());
		System.out.println("visible texts: " + texts);
		assertTrue(texts.contains("忘记密码"));
		assertTrue(texts.contains("注册新用户"));
	}

	/**
	 * Walks the tree depth-first and skips any view that is not VISIBLE, together with its
	 * children. An empty EditText contributes its hint; any other TextView, buttons and filled
	 * EditTexts included, contributes its non-empty text.
	 */
	private static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof EditText && ((EditText) view).getText().length() == 0 && ((EditText) view).getHint() != null)
			texts.add(((EditText) view).getHint().toString());
		else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
	}
}
