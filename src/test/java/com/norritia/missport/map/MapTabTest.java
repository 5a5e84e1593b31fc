/*
 * Robolectric tests of the map tab. Each test registers users on the test server through
 * AppTestSupport and reports their positions under one sport interest. It then logs a fresh user
 * in, opens tab 0 and feeds it a simulated GPS fix. Every step that redraws the map is wrapped in
 * reload, which waits for that redraw's progress dialog to close, so assertions see the finished
 * markers. Markers are read by reflection from MapFragment's own userMarkers map, keyed by
 * MarkerUserBean. Each test centres on its own coordinates, so users registered by the other tests
 * stay out of its results.
 */
package com.norritia.missport.map;

import static com.norritia.missport.AppTestSupport.befriend;
import static com.norritia.missport.AppTestSupport.call;
import static com.norritia.missport.AppTestSupport.headPicture;
import static com.norritia.missport.AppTestSupport.loginAndOpenMain;
import static com.norritia.missport.AppTestSupport.newMobile;
import static com.norritia.missport.AppTestSupport.registerUser;
import static com.norritia.missport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.norritia.missport.AppTestSupport;
import com.norritia.missport.R;
import com.norritia.missport.bean.ActivityBean;
import com.norritia.missport.bean.UserContact;
import com.norritia.missport.chat.ContractSearchResultActivity;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.image.BuddyImageUtils;
import com.norritia.missport.main.MainActivity;
import com.norritia.missport.oss.OSSCaller;
import com.norritia.missport.sports.UserShareListActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The map tab, each job from a login; every test keeps to its own spot on the map. */
@RunWith(RobolectricTestRunner.class)
public class MapTabTest {

	/**
	 * Set by openMapAt; its started activities and system services are inspected through
	 * Robolectric shadows.
	 */
	private MainActivity main;
	/**
	 * Set by openMapAt; every helper below reads this fragment's view or fields, so openMapAt must
	 * run before any of them.
	 */
	private MapFragment map;

	/** Registers a user and reports his position for one sport; returns his id. */
	private static String sporter(String nick, String gender, double lat, double lng, String interest) throws Exception {
		// registerUser answers with the new user's JSON, of which only the id is kept; the
		// location call then places him on the map under that interest, where "2" shows under the
		// riding tab and "3" under walking, as the first test checks.
		String id = new JSONObject(registerUser(newMobile(), "secret1", nick, gender)).getString("id");
		call("user/" + id + "/location", "latitude", String.valueOf(lat), "longitude", String.valueOf(lng), "interest", interest);
		return id;
	}

	/** Registers me; returns {mobile, id}. */
	private static String[] me() throws Exception {
		String mobile = newMobile();
		// Registered without a gender argument; the mobile is kept for logging in and the id for
		// direct server calls.
		return new String[] { mobile, new JSONObject(registerUser(mobile, "secret1", "我")).getString("id") };
	}

	/** Logs in, opens the map tab and gives it a GPS fix. */
	private void openMapAt(String mobile, double lat, double lng) {
		// Both location permissions are granted before login, so the tab already holds them when
		// it starts.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		main = loginAndOpenMain(mobile, "secret1");
		map = (MapFragment) AppTestSupport.openTab(main, 0);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		// The fix carries the current time rather than the default of zero.
		fix.setTime(System.currentTimeMillis());
		// The fix makes the tab reload, so it is sent inside reload and this method returns only
		// after the markers for this spot are drawn.
		reload(() -> shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix));
	}

	/** Runs a step that reloads the map and waits until the progress dialog it shows is gone. */
	private static void reload(Runnable step) {
		// The dialog already on record is remembered, so the wait ends only once a newer dialog
		// has appeared and closed; without it, an old dismissed dialog would end the wait at once.
		Dialog before = ShadowDialog.getLatestDialog();
		step.run();
		waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
	}

	private AMap aMap() {
		// The AMap comes from the MapView inside the fragment's layout, so it is only valid after
		// the fragment's view exists.
		return ((MapView) map.getView().findViewById(R.id.mapview)).getMap();
	}

	/**
	 * Sums the drawn markers of every listed user, so 21 walkers with one marker each give 21.
	 */
	private int count(List<String> userIds) throws Exception {
		int n = 0;
		for (String id : userIds)
			n += markers(id).size();
		return n;
	}

	/** The markers that the map tab has drawn for this user (its own record of them). */
	@SuppressWarnings("unchecked")
	private List<Marker> markers(String userId) throws Exception {
		// userMarkers is private to MapFragment, so it is read by reflection; renaming it or
		// changing it from a Map of MarkerUserBean to Marker breaks every marker check here.
		Field field = MapFragment.class.getDeclaredField("userMarkers");
		field.setAccessible(true);
		List<Marker> out = new ArrayList<Marker>();
		// Entries are matched on the key's userId, so one user may yield several markers, as the
		// mate does after the jogging click.
		for (Map.Entry<MarkerUserBean, Marker> e : ((Map<MarkerUserBean, Marker>) field.get(map)).entrySet())
			if (userId.equals(e.getKey().userId))
				out.add(e.getValue());
		return out;
	}

	private void click(int id) {
		map.getView().findViewById(id).performClick();
	}

	/** Taps the map where the marker is drawn, as a finger would. */
	private void tap(Marker marker, int above) {
		MapView view = (MapView) map.getView().findViewById(R.id.mapview);
		// The marker's map position is projected to screen pixels, and the touch lands above
		// pixels higher than that point.
		Point pt = aMap().getProjection().toScreenLocation(marker.getPosition());
		long t = SystemClock.uptimeMillis();
		// Down at t and up 50 ms later makes a short tap rather than a long press.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pt.x, pt.y - above, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, pt.x, pt.y - above, 0));
		// Idling the main looper for 500 ms lets the handlers posted by the touch run before the
		// caller checks the info window.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void fixShowsMeAndTheSportersOfTheChosenSportPageByPage() throws Exception {
		String[] me = me();
		// Runner and mate share interest "1", the rider has "2"; all three lie within 0.02 degrees
		// of the fix at 31.0, 121.0.
		String runner = sporter("跑者", "0", 31.02, 121.0, "1");
		String rider = sporter("骑者", "0", 31.0, 121.02, "2");
		String mate = sporter("队友", "0", 30.98, 121.0, "1");
		// The server answers with the new activity's id under "value"; the place string gives the
		// spot and name.
		String activityId = new JSONObject(call("user/" + me[1] + "/activity", "publisherId", me[1], "collectionTime",
				String.valueOf(System.currentTimeMillis()), "collectionPlace", "31,121,桥", "type", "1", "remark", "晨跑",
				"activityLength", "12")).getString("value");
		call("user/" + me[1] + "/activity/user/add", "activityId", activityId, "userIds", mate);
		call("user/" + mate + "/activity/accept", "activityId", activityId);
		// The mate reports again, now with speed and distance, after joining my activity.
		call("user/" + mate + "/location", "latitude", "30.98", "longitude", "121.0", "interest", "1", "speed", "12500",
				"distance", "3250");
		openMapAt(me[0], 31.0, 121.0);
		assertEquals(31.0, aMap().getMyLocation().getLatitude(), 1e-9);
		assertEquals(121.0, aMap().getMyLocation().getLongitude(), 1e-9);
		// The default sport shows the runner with interest "1" and not the rider with "2".
		assertEquals(1, markers(runner).size());
		assertTrue(markers(rider).isEmpty());

		reload(() -> click(R.id.txtSportTypeRiding));
		// Switching to riding replaces the runner's marker with the rider's.
		assertEquals(1, markers(rider).size());
		assertTrue(markers(runner).isEmpty());
		// the member of my activity is drawn whatever the sport, with his speed and distance
		assertEquals(1, markers(mate).size());

		reload(() -> click(R.id.txtSportTypeWalking));
		// No user reports interest "3" yet, so walking clears both.
		assertTrue(markers(runner).isEmpty() && markers(rider).isEmpty());

		List<String> walkers = new ArrayList<String>();
		// 21 walkers are placed 0.001 degrees apart northward from 31.02, one more than a page
		// holds.
		for (int i = 0; i < 21; i++)
			walkers.add(sporter("走者" + i, "0", 31.02 + i * 0.001, 121.0, "3"));
		reload(() -> click(R.id.txtSportTypeWalking));
		// The first page brings only 20 of the 21.
		assertEquals(20, count(walkers));
		reload(() -> click(R.id.txtRefresh));
		// Refresh fetches the next page and adds the 21st walker to those already drawn.
		assertEquals(21, count(walkers));
		// an empty page adds none and starts over at page 1
		reload(() -> click(R.id.txtRefresh));
		assertEquals(21, count(walkers));
		reload(() -> click(R.id.txtRefresh));
		// The refresh after the empty page loads page 1 afresh, and the count drops from 21 back
		// to 20 instead of growing.
		assertEquals(20, count(walkers));

		reload(() -> click(R.id.txtSportTpyeJogging));
		// With the mate's interest chosen, the fragment records two entries keyed to his id.
		assertEquals(2, markers(mate).size());
	}

	@Test
	public void genderFilterAndWatchedFriendsReloadTheMap() throws Exception {
		String man = sporter("男跑者", "0", 32.02, 122.0, "1");
		String woman = sporter("女跑者", "1", 32.0, 122.02, "1");
		// The friend stands at 0, 0, far from this test's spot, so he is only reachable through
		// the filter list.
		String friend = sporter("好友", "1", 0, 0, "1");
		String[] me = me();
		befriend(friend, me[1], "1");
		openMapAt(me[0], 32.0, 122.0);
		assertEquals(1, markers(man).size());
		assertEquals(1, markers(woman).size());

		click(R.id.layLeft);
		Intent toFilter = shadowOf(main).getNextStartedActivity();
		SelectGenderActivity filter = Robolectric.buildActivity(SelectGenderActivity.class, toFilter).setup().get();
		ListView rows = (ListView) filter.findViewById(R.id.lstFilter);
		// The filter list loads its rows asynchronously; six rows mark it as complete.
		waitFor(() -> rows.getAdapter().getCount() == 6);
		// Rows 3 and 5 are chosen; the checks after OK show that this drops the man's marker and
		// watches the friend at row 5.
		rows.performItemClick(null, 3, 0);
		rows.performItemClick(null, 5, 0);
		View friendRow = rows.getAdapter().getView(5, null, rows);
		assertEquals("好友", ((TextView) friendRow.findViewById(R.id.txtNickName)).getText().toString());
		assertEquals(View.VISIBLE, friendRow.findViewById(R.id.imgCheck).getVisibility());
		// the friend drops me meanwhile, so OK fails; befriended again, OK sends the change once more
		call("user/" + friend + "/contact/delete", "contactId", me[1]);
		// The OK press is wrapped in reload because it reloads the map even when the server
		// refuses the change.
		reload(() -> filter.findViewById(R.id.layRight).performClick());
		assertFalse(filter.isFinishing());
		befriend(friend, me[1], "1");
		reload(() -> filter.findViewById(R.id.layRight).performClick());

		assertTrue(filter.isFinishing());
		assertTrue(markers(man).isEmpty());
		assertEquals(1, markers(woman).size());
		UserContact contact = new UserContact();
		// My only contact is the friend, so the first entry of my contact list is his record, and
		// its watch flag shows that the second OK reached the server.
		contact.loadFromJSon(new JSONArray(call("user/" + me[1] + "/contacts")).getJSONObject(0));
		assertTrue(contact.isOnWatching());
	}

	@Test
	public void markerWindowOpensTheStrangersShareWithPraiseOrTheContactSearch() throws Exception {
		String stranger = sporter("陌生人", "1", 33.02, 122.0, "1");
		String noShare = sporter("没分享", "0", 33.0, 122.02, "1");
		// The server answers with the share's creation time under "value"; it is part of every key
		// and query for that share below.
		long time = new JSONObject(call("user/" + stranger + "/content", "interest", "1", "message", "晨跑", "files", "1"))
				.getLong("value");
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg");
		BuddyImageUtils.saveBitmapToFile(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), picture.getPath());
		// The uploaded key follows the share-user-time-index-detail form that the popup later
		// downloads as a jpg into the picture path.
		assertTrue(OSSCaller.uploadOSSData(RuntimeEnvironment.getApplication(), picture.getPath(),
				"share-" + stranger + "-" + time + "-1-detail"));
		String[] me = me();
		openMapAt(me[0], 33.0, 122.0);

		Marker marker = markers(stranger).get(0);
		// The touch goes 5 pixels above the projected position.
		tap(marker, 5);
		assertTrue(marker.isInfoWindowShown());
		View window = map.getInfoWindow(marker);
		assertEquals("陌生人", ((TextView) window.findViewById(R.id.title)).getText().toString());

		// Called directly rather than by a tap; the stranger has a share, so a popup window opens
		// instead of a new screen.
		map.onInfoWindowClick(marker);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View share = popup.getContentView();
		assertEquals("陌生人", ((TextView) share.findViewById(R.id.txtNick)).getText().toString());
		ImageSwitcher images = (ImageSwitcher) share.findViewById(R.id.imageswitcher);
		// The picture must first land on disk, and only then can the switcher show it.
		waitFor(() -> new File(MissGlobal.getPicPath() + "share-" + stranger + "-" + time + "-1-detail.jpg").exists());
		waitFor(() -> ((ImageView) images.getCurrentView()).getDrawable() != null);

		String single = "user/" + me[1] + "/contacts/content/single?contentUserId=" + stranger + "&contentCreateTime=" + time;
		TextView good = (TextView) share.findViewById(R.id.txtGood);
		good.performClick();
		// The first click shows a count of 1; the second clears the label, and the server record
		// is checked after each.
		waitFor(() -> "1".equals(good.getText().toString()));
		assertEquals(1, new JSONObject(call(single)).getInt("badGood"));
		good.performClick();
		waitFor(() -> "".equals(good.getText().toString()));
		assertEquals(0, new JSONObject(call(single)).getInt("good"));

		// the popup's head opens the user's shares, each row under that user's nickname
		share.findViewById(R.id.imgHead).performClick();
		UserShareListActivity shares = Robolectric
				.buildActivity(UserShareListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) shares.findViewById(R.id.listview);
		// Rows arrive asynchronously; the row at position 1 is the one checked.
		waitFor(() -> rows.getAdapter().getCount() == 2);
		View row = rows.getAdapter().getView(1, null, rows);
		assertEquals("陌生人", ((TextView) row.findViewById(R.id.txtNickName)).getText().toString());

		// The second user has posted no share, so his window click starts the contact search with
		// him as a serialized UserContact.
		map.onInfoWindowClick(markers(noShare).get(0));
		// The start follows a background step, so it is awaited with peek, which leaves it queued
		// for getNextStartedActivity.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(ContractSearchResultActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(noShare, ((UserContact) search.getSerializableExtra("contract")).id);
	}

	@Test
	public void metByChanceStripMovesTheMapAndLongPressIgnores() throws Exception {
		// The user stands 0.003 degrees north of my fix with my interest, close enough to be
		// listed in the met-by-chance strip.
		String met = sporter("偶遇者", "0", 34.003, 122.0, "1");
		String[] me = me();
		openMapAt(me[0], 34.0, 122.0);
		ListView strip = (ListView) map.getView().findViewById(R.id.lstOyUsers);
		assertEquals(1, strip.getAdapter().getCount());
		// Each strip item is a user id string.
		assertEquals(met, strip.getAdapter().getItem(0));

		strip.performItemClick(null, 0, 0);
		// 500 ms of idling lets the camera move and the info window open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		LatLng target = aMap().getCameraPosition().target;
		assertEquals(34.003, target.latitude, 1e-5);
		assertTrue(markers(met).get(0).isInfoWindowShown());

		// The listener is called directly because the strip has no row view to long-press in this
		// setup.
		strip.getOnItemLongClickListener().onItemLongClick(strip, null, 0, 0);
		waitFor(() -> strip.getAdapter().getCount() == 0);
		assertTrue(markers(met).isEmpty());
		// My own met-by-chance query for interest 1, any gender and page 1 returns no entries, so
		// the ignore is kept by the server and not just hidden locally.
		String answer = call("user/" + me[1] + "/missport?interest=1&gender=-1&page_count=1&activity_id=0");
		assertEquals(0, new JSONObject(answer).getJSONArray("oyUsers").length());
	}

	@Test
	public void myActivityRowKeepsNoHeadOfTheRowItShowedBefore() throws Exception {
		// Publisher 701 gets a head file and 702 surely has none.
		headPicture(new File(MissGlobal.getPicPath(), "header-701.jpg"));
		new File(MissGlobal.getPicPath(), "header-702.jpg").delete();
		ArrayList<ActivityBean> activities = new ArrayList<ActivityBean>();
		for (String publisher : new String[] { "701", "702" }) {
			activities.add(new ActivityBean());
			activities.get(activities.size() - 1).publisherId = publisher;
		}
		MyActivityAdapter adapter = new MyActivityAdapter(RuntimeEnvironment.getApplication(), activities);
		// Row 0 is built fresh, then recycled for row 1 as a list would recycle it.
		View row = adapter.getView(0, null, null);
		Drawable publishersHead = ((ImageView) row.findViewById(R.id.imgHead)).getDrawable();
		adapter.getView(1, row, null);
		// A publisher without a head file must not inherit the previous row's drawable.
		assertNotSame(publishersHead, ((ImageView) row.findViewById(R.id.imgHead)).getDrawable());
	}
}
