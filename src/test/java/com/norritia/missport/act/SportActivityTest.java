/*
 * Drives the sport-activity screens as each user would, after arranging users, contacts and
 * activities directly on the server, then checks both what the screens show and what the server
 * holds. Screens opened for a result are run by hand: the test builds the started activity, works
 * it, waits for it to finish and feeds its result back, so the caller's reload can be awaited. The
 * app's server writes are asynchronous, so checks poll with waitFor or let settle() pass time.
 */
package com.norritia.missport.act;

import static com.norritia.missport.AppTestSupport.befriend;
import static com.norritia.missport.AppTestSupport.call;
import static com.norritia.missport.AppTestSupport.headPicture;
import static com.norritia.missport.AppTestSupport.loginAndOpenMain;
import static com.norritia.missport.AppTestSupport.newMobile;
import static com.norritia.missport.AppTestSupport.registerUser;
import static com.norritia.missport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.norritia.missport.AppTestSupport;
import com.norritia.missport.R;
import com.norritia.missport.commen.InterestSelectActivity;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.main.MainActivity;
import com.norritia.missport.mine.ActivityDescSetActivity;
import com.norritia.missport.mine.AddFriendAdapter;
import com.norritia.missport.mine.AddFriendBean;
import com.norritia.missport.mine.AddFriendToActivityActivity;
import com.norritia.missport.mine.SportActivityMapActivity;
import com.norritia.missport.mine.SportActivityMgrActivity;
import com.norritia.missport.view.datetimepicker.WheelView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Group sport activities, each job from a login; the publisher a and his contact b. */
@RunWith(RobolectricTestRunner.class)
public class SportActivityTest {

	/**
	 * Each user is {mobile, id}: the mobile for logging in, the id for server paths.
	 */
	private String[] a, b; // {mobile, id}
	private MainActivity main;

	@Before
	public void twoContacts() throws Exception {
		a = user("发起人");
		b = user("好友");
		// b asks and a accepts, so b is the one contact a can invite.
		befriend(b[1], a[1], "1");
	}

	private static String[] user(String nick) throws Exception {
		String mobile = newMobile();
		return new String[] { mobile, new JSONObject(registerUser(mobile, "secret1", nick)).getString("id") };
	}

	/** a's activity at 人民广场, with these members invited; returns its id. */
	private String activity(String... members) throws Exception {
		// collectionPlace joins latitude, longitude and name with commas; the tests split it the
		// same way and expect the name to be shown as the place. The new id comes back under
		// value.
		String id = new JSONObject(call("user/" + a[1] + "/activity", "publisherId", a[1], "collectionTime", "1900000000000",
				"collectionPlace", "31.2,121.4,人民广场", "type", "1", "remark", "晨跑", "activityLength", "12")).getString("value");
		for (String m : members)
			call("user/" + a[1] + "/activity/user/add", "activityId", id, "userIds", m);
		return id;
	}

	/** Logs in and opens my activities as the Mine tab's 活动 button does. */
	private MyActivityActivity mine(String[] user) {
		main = loginAndOpenMain(user[0], "secret1");
		// The from extra marks the list as opened from the Mine tab; the third test opens it from
		// the map tab without the extra, and there the add button is hidden.
		Intent intent = new Intent(main, MyActivityActivity.class).putExtra("from", "MineFragment");
		return Robolectric.buildActivity(MyActivityActivity.class, intent).setup().get();
	}

	private static JSONObject server(String userId, String path) throws Exception {
		// Takes the first element of the JSON array that the GET returns; an empty array throws.
		return new JSONArray(call("user/" + userId + "/" + path)).getJSONObject(0);
	}

	private static View row(Activity list, int position) {
		ListView rows = (ListView) list.findViewById(R.id.lstMyActivity);
		// A fresh row, built by the adapter with no convert view, reflects the adapter's current
		// data, and clicks on its children run the listeners that the adapter set.
		return rows.getAdapter().getView(position, null, rows);
	}

	private static int rows(Activity list, int id) {
		return ((ListView) list.findViewById(id)).getAdapter().getCount();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** Lets the server calls on their way answer (none of them shows a sign of its own). */
	private static void settle() throws Exception {
		// About half a second in 50 ms sleeps, each followed by draining the main looper.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs the screen that `from` started for a result, lets `step` work on it and hands its result back. */
	private static <T extends Activity> void result(Activity from, Class<T> type, Consumer<T> step) {
		// Consumes the intent started for a result and later hands it to receiveResult, which
		// matches the result to that request.
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		step.accept(screen);
		// The step must end the screen; otherwise waitFor times out after 10 s.
		waitFor(screen::isFinishing);
		shadowOf(from).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Picks every contact that the add-friend screen offers (there is at most b) and confirms. */
	private static void addFriends(Activity editor, int offered) {
		editor.findViewById(R.id.layAddFriend).performClick();
		result(editor, AddFriendToActivityActivity.class, pick -> {
			ListView lst = (ListView) pick.findViewById(R.id.lst);
			// offered counts the contacts not yet in the activity, so it drops to 0 once b has
			// been added.
			assertEquals(offered, lst.getAdapter().getCount());
			// Tapping a row's layAddFriendItem picks that contact; layRight then confirms the
			// selection.
			for (int i = 0; i < offered; i++)
				lst.getAdapter().getView(i, null, lst).findViewById(R.id.layAddFriendItem).performClick();
			pick.findViewById(R.id.layRight).performClick();
		});
	}

	private static void describe(Activity editor, String desc) {
		editor.findViewById(R.id.layDesc).performClick();
		result(editor, ActivityDescSetActivity.class, set -> {
			((EditText) set.findViewById(R.id.edtFeedback)).setText(desc);
			set.findViewById(R.id.layRight).performClick();
		});
	}

	@Test
	public void createWithTypeTimePlaceDescriptionAndInvitedFriend() throws Exception {
		MyActivityActivity list = mine(a);
		list.findViewById(R.id.layRight).performClick();
		// Peeked rather than taken: the intent stays queued while the editor is built, then is
		// removed so list's queue is empty again. toEdit is kept for receiveResult.
		Intent toEdit = shadowOf(list).peekNextStartedActivityForResult().intent;
		SportActivityEditActivity edit = Robolectric.buildActivity(SportActivityEditActivity.class, toEdit).setup().get();
		shadowOf(list).getNextStartedActivityForResult();

		edit.findViewById(R.id.layInterest).performClick();
		// Picks the second interest cell; the screen then shows 骑行, and the server stores type 2.
		result(edit, InterestSelectActivity.class, pick -> {
			((ViewGroup) pick.findViewById(R.id.gvIntrest)).getChildAt(1).findViewById(R.id.layInterestButton).performClick();
			pick.findViewById(R.id.layRight).performClick();
		});
		assertEquals("骑行", text(edit, R.id.txtInterest));

		edit.findViewById(R.id.layTime).performClick();
		View picker = ShadowDialog.getLatestDialog().findViewById(R.id.btn_datetime_sure).getRootView();
		int[] wheels = { R.id.year, R.id.month, R.id.day, R.id.hour, R.id.mins };
		// Wheel items count from each wheel's first value. Year item 130 is 2030 on a wheel
		// starting at 1900, month item 5 is June, day item 14 is the 15th, then 7 and 30, which
		// the screen shows as 6月15日 7:30.
		int[] items = { 2030 - 1900, 5, 14, 7, 30 };
		for (int i = 0; i < wheels.length; i++)
			((WheelView) picker.findViewById(wheels[i])).setCurrentItem(items[i]);
		picker.findViewById(R.id.btn_datetime_sure).performClick();
		assertEquals("6月15日 7:30", text(edit, R.id.txtTime));

		edit.findViewById(R.id.layPlace).performClick();
		LatLng[] tapped = new LatLng[1];
		result(edit, SportActivityMapActivity.class, map -> {
			MapView view = (MapView) map.findViewById(R.id.mapview);
			// Projected before the tap, so the coordinate the map picks up at (200, 150) can be
			// compared afterwards.
			tapped[0] = view.getMap().getProjection().fromScreenLocation(new android.graphics.Point(200, 150));
			long t = SystemClock.uptimeMillis();
			// Down and up at one point, 50 ms apart, make a tap rather than a drag.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 150, 0));
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200, 150, 0));
			// Advances the looper clock by half a second so that delayed work from the tap runs.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			ListView places = (ListView) map.findViewById(R.id.lstMarkers);
			// Locale.US fixes the decimal point in the expected coordinate text.
			assertEquals(1, places.getAdapter().getCount());
			// no address service here: the place is named by its coordinates
			assertEquals(String.format(Locale.US, "%.5f %.5f", tapped[0].latitude, tapped[0].longitude),
					text(places.getAdapter().getView(0, null, places), R.id.txtAddress));
			map.findViewById(R.id.layRight).performClick();
		});
		String address = text(edit, R.id.txtPlace);

		describe(edit, "周六骑车");
		settle();
		addFriends(edit, 1);
		// Only b could be offered, so one picked contact means b.
		assertEquals(1, rows(edit, R.id.lstFriends));

		edit.findViewById(R.id.layRight).performClick();
		waitFor(edit::isFinishing);
		// Delivers the editor's result to the list, as the system would on return; the row count
		// is awaited only after this.
		shadowOf(list).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		waitFor(() -> rows(list, R.id.lstMyActivity) == 1);
		assertEquals("骑行", text(row(list, 0), R.id.txtActivityType));
		// The publisher's own row offers to cancel rather than to join.
		assertEquals("取消活动", text(row(list, 0), R.id.txtIfJoin));

		JSONObject held = server(a[1], "activities/manage");
		assertEquals(2, held.getInt("type"));
		assertEquals("周六骑车", held.getString("remark"));
		Calendar at = Calendar.getInstance();
		// clear() zeroes seconds and milliseconds, so the expected millis match a time picked to
		// the minute; month 5 is June because Calendar counts months from 0.
		at.clear();
		at.set(2030, 5, 15, 7, 30);
		assertEquals(at.getTimeInMillis(), held.getLong("collectionTime"));
		String[] place = held.getString("collectionPlace").split(",");
		// The 1e-5 tolerance matches the five decimals that the place list showed.
		assertEquals(tapped[0].latitude, Double.parseDouble(place[0]), 1e-5);
		assertEquals(tapped[0].longitude, Double.parseDouble(place[1]), 1e-5);
		assertEquals(address, place[2]);
		String members = "activity/users?activityId=" + held.getString("id");
		// The member add may land after the editor finishes, so the server is polled until b
		// appears.
		waitFor(() -> call("user/" + a[1] + "/" + members).contains(b[1]));
		// accepted stays 0 for an invitation nobody has answered; the third test sees 1 after
		// accepting and 2 after rejecting.
		assertEquals(0, server(a[1], members).getInt("accepted"));
	}

	@Test
	public void editKeepsPlacesAndAddsFriendThenPublisherCancels() throws Exception {
		// An activity with no members, so the picker will offer b once.
		String id = activity();
		MyActivityActivity list = mine(a);
		waitFor(() -> rows(list, R.id.lstMyActivity) == 1);
		// For the publisher, the row's right-hand control opens the editor.
		row(list, 0).findViewById(R.id.txtActivityRight).performClick();
		Intent toEdit = shadowOf(list).getNextStartedActivityForResult().intent;
		SportActivityEditActivity edit = Robolectric.buildActivity(SportActivityEditActivity.class, toEdit).setup().get();
		// The editor shows only the name part of the stored place.
		assertEquals("人民广场", text(edit, R.id.txtPlace));
		describe(edit, "夜跑");
		settle();
		// b's head picture is on this phone, nobody's is: a row of b shown again for nobody drops b's picture
		headPicture(new File(MissGlobal.getPicPath() + "header-" + b[1] + ".jpg"));
		// Two beans in one adapter, b first and then id 0 with no picture, let one row view be
		// reused from the first to the second.
		ArrayList<AddFriendBean> two = new ArrayList<AddFriendBean>();
		for (String user : new String[] { b[1], "0" }) {
			two.add(new AddFriendBean());
			two.get(two.size() - 1).id = user;
		}
		AddFriendAdapter heads = new AddFriendAdapter(edit, two);
		View recycled = heads.getView(0, null, null);
		assertTrue(recycled.findViewById(R.id.imgHead).getBackground() instanceof BitmapDrawable);
		// Rebinding the recycled view must replace b's picture with the default avatar rather than
		// leave it in place.
		heads.getView(1, recycled, null);
		assertEquals(R.drawable.default_avatar, shadowOf(recycled.findViewById(R.id.imgHead).getBackground()).getCreatedFromResId());
		addFriends(edit, 1);
		// the picker offers nobody new now: confirming it keeps b
		addFriends(edit, 0);
		assertEquals(1, rows(edit, R.id.lstFriends));
		edit.findViewById(R.id.layRight).performClick();
		waitFor(edit::isFinishing);
		shadowOf(list).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		// a layout pass while the reload is on its way
		ListView shown = (ListView) list.findViewById(R.id.lstMyActivity);
		shown.layout(0, 0, shown.getWidth(), shown.getHeight() + 1);

		JSONObject held = server(a[1], "activities/manage");
		assertEquals("夜跑", held.getString("remark"));
		// The stored place is unchanged, because the editor kept the one it loaded.
		assertEquals("31.2,121.4,人民广场", held.getString("collectionPlace"));
		waitFor(() -> call("user/" + a[1] + "/activity/users?activityId=" + id).contains(b[1]));

		// Waits for the reloaded row before tapping it, so that the tap acts on fresh data.
		waitFor(() -> "夜跑".equals(text(row(list, 0), R.id.txtActivityDesc)));
		// For the publisher this control cancels the activity, which then leaves both the list and
		// the server.
		row(list, 0).findViewById(R.id.txtIfJoin).performClick();
		waitFor(() -> rows(list, R.id.lstMyActivity) == 0);
		assertEquals("[]", call("user/" + a[1] + "/activities/manage"));
	}

	@Test
	public void invitedFriendAcceptsOneRejectsOneSetsItCurrentFromTheMapAndLeaves() throws Exception {
		// Both activities invite b, created first and second.
		String first = activity(b[1]);
		String second = activity(b[1]);
		MyActivityActivity list = mine(b);
		waitFor(() -> rows(list, R.id.lstMyActivity) == 2);
		// newest first: the second, then the first
		assertEquals("接受邀请", text(row(list, 1), R.id.txtIfJoin));
		// Row 1 is the first activity: b accepts it, and the button turns to 退出活动.
		row(list, 1).findViewById(R.id.txtIfJoin).performClick();
		waitFor(() -> "退出活动".equals(text(row(list, 1), R.id.txtIfJoin)));
		assertEquals(1, server(b[1], "activity/users?activityId=" + first).getInt("accepted"));
		// For an invitee the right-hand control rejects: the second activity leaves the list, and
		// its membership records accepted 2.
		row(list, 0).findViewById(R.id.txtActivityRight).performClick();
		waitFor(() -> rows(list, R.id.lstMyActivity) == 1);
		assertEquals(2, server(b[1], "activity/users?activityId=" + second).getInt("accepted"));

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		// The map tab's right button opens the list without the from extra; in that mode the add
		// button is hidden and a row can be made current.
		AppTestSupport.openTab(main, 0).getView().findViewById(R.id.layRight).performClick();
		Intent fromMap = shadowOf(main).getNextStartedActivity();
		MyActivityActivity current = Robolectric.buildActivity(MyActivityActivity.class, fromMap).setup().get();
		assertEquals(View.GONE, current.findViewById(R.id.layRight).getVisibility());
		waitFor(() -> rows(current, R.id.lstMyActivity) == 1);
		row(current, 0).findViewById(R.id.txtCurrentActivity).performClick();
		// The chosen activity id is stored through MissGlobal, and the row's label changes to 当前.
		assertEquals(first, MissGlobal.getCurrentActivityId(current));
		assertEquals("当前", text(row(current, 0), R.id.txtCurrentActivity));

		// Leaving removes b's membership, so the server returns an empty member list.
		row(current, 0).findViewById(R.id.txtIfJoin).performClick();
		waitFor(() -> rows(current, R.id.lstMyActivity) == 0);
		assertEquals("[]", call("user/" + b[1] + "/activity/users?activityId=" + first));
	}

	@Test
	public void managerLoadsMembersAddsFriendStartsAndEnds() throws Exception {
		// c is a second contact of a and already a member, so the manager starts with one member
		// and the picker offers only b.
		String[] c = user("路人"); // a's contact, invited already
		befriend(c[1], a[1], "1");
		String id = activity(c[1]);
		main = loginAndOpenMain(a[0], "secret1");
		// as the Mine tab's 管理当前活动 row starts it
		SportActivityMgrActivity mgr = Robolectric.buildActivity(SportActivityMgrActivity.class,
				new Intent(main, SportActivityMgrActivity.class)).setup().get();
		// Waits for place, button text and member count together, so that later steps start from a
		// fully loaded screen.
		waitFor(() -> "人民广场".equals(text(mgr, R.id.txtPlace)) && "开始活动".equals(text(mgr, R.id.txtStartEndActivity))
				&& rows(mgr, R.id.lstFriends) == 1);
		addFriends(mgr, 1);
		// the members reload after the add: a layout pass before they come is fine
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// Runs the looper one task at a time, for up to 2000 passes of 5 ms, and stops as soon as
		// the member list empties. Idling the whole looper could run the reload to its end and
		// skip the empty state that the next lines rely on.
		for (int i = 0; i < 2000 && rows(mgr, R.id.lstFriends) != 0; i++) {
			Thread.sleep(5);
			if (!looper.isIdle())
				looper.runOneTask();
		}
		assertEquals(0, rows(mgr, R.id.lstFriends));
		View friends = mgr.findViewById(R.id.lstFriends);
		// Lays the empty list out again, one pixel taller, before the new members arrive.
		friends.layout(0, 0, friends.getWidth(), friends.getHeight() + 1);
		waitFor(() -> rows(mgr, R.id.lstFriends) == 2);
		// b is the second member, after c.
		assertEquals(b[1], new JSONArray(call("user/" + a[1] + "/activity/users?activityId=" + id)).getJSONObject(1).getString("userId"));

		mgr.findViewById(R.id.txtStartEndActivity).performClick();
		// Starting sets status 0 and a start time on the server; the button then offers 结束活动.
		waitFor(() -> "结束活动".equals(text(mgr, R.id.txtStartEndActivity)));
		JSONObject held = server(a[1], "activities/manage");
		assertEquals(0, held.getInt("status"));
		assertTrue(held.getLong("startTime") > 0);
		mgr.findViewById(R.id.txtStartEndActivity).performClick();
		// Ending closes the manager and stores status 1, which the list shows as 已结束.
		waitFor(mgr::isFinishing);
		assertEquals(1, server(a[1], "activities/manage").getInt("status"));
		MyActivityActivity list = Robolectric.buildActivity(MyActivityActivity.class,
				new Intent(main, MyActivityActivity.class).putExtra("from", "MineFragment")).setup().get();
		waitFor(() -> rows(list, R.id.lstMyActivity) == 1);
		assertEquals("已结束", text(row(list, 0), R.id.txtActivityState));
	}
}
