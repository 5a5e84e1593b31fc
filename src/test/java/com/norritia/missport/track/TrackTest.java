/*
 * Covers workouts started from the map tab, the TrackService that records GPS fixes, and the
 * my-tracks and track-detail screens. The test plays the OS: it starts the service itself, feeds
 * fixes through the shadow LocationManager, runs the main looper, and fires the boot broadcast and
 * the alarm. Every service started is kept in services, so the after-hook can end its run, because
 * the app database outlives each test. openMap sets me, mobile, service and main for the other
 * helpers. start must run before any fix, because fixes are timed from the t0 that start records.
 */
package com.norritia.missport.track;

import static com.norritia.missport.AppTestSupport.call;
import static com.norritia.missport.AppTestSupport.loginAndOpenMain;
import static com.norritia.missport.AppTestSupport.newMobile;
import static com.norritia.missport.AppTestSupport.registerUser;
import static com.norritia.missport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.OSSService;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.norritia.missport.AppTestSupport;
import com.norritia.missport.R;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.commen.ScreenShot;
import com.norritia.missport.db.MissportDBDAO;
import com.norritia.missport.main.MainActivity;
import com.norritia.missport.map.SportInfoActivity;
import com.norritia.missport.map.StartCountDownActivity;
import com.norritia.missport.mine.MyTracksActivity;
import com.norritia.missport.mine.SportTraceDetailActivity;
import com.norritia.missport.oss.OSSCaller;
import com.norritia.missport.oss.OssDef;
import com.norritia.missport.selectimage.BimpCollection;
import com.norritia.missport.share.ShareActivity;
import com.norritia.missport.track.service.TrackService;
import com.norritia.missport.view.xlistview.XListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipInputStream;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Workouts from the map tab's start button, and my tracks; the test plays the OS (the service, GPS). */
@RunWith(RobolectricTestRunner.class)
public class TrackTest {

	static {
		// Reading SERVER here makes AppTestSupport's static setup run when this class loads,
		// before any test.
		AppTestSupport.SERVER.getPort();
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private TrackService service;
	/**
	 * Collects every service started, including restarted ones, so stopRecording can stop each
	 * one's recording.
	 */
	private final List<TrackService> services = new ArrayList<TrackService>();
	private MainActivity main;
	private String me, mobile;
	private long t0;

	private TrackService runTrackService() {
		TrackService s = AppTestSupport.runTrackService();
		services.add(s);
		return s;
	}

	/** The database outlives the test's app (MissportDBDAO keeps it): leave no unfinished track for the next test to resume. */
	@After
	public void stopRecording() throws Exception {
		for (TrackService s : services)
			ITrackManager.Stub.asInterface(s.onBind(null)).stopTrackRecord();
	}

	/** Registers me, logs in with location granted and opens the map tab. */
	private TextView openMap() throws Exception {
		me = new JSONObject(registerUser(mobile = newMobile(), "secret1", "跑者")).getString("id");
		// Location permissions are granted before login, so the map can use location once it
		// opens.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		service = runTrackService();
		main = loginAndOpenMain(mobile, "secret1");
		Fragment map = AppTestSupport.openTab(main, 0);
		// Runs the queued main-thread work so the map fragment has finished setting up before its
		// start button is returned.
		shadowOf(Looper.getMainLooper()).idle();
		return (TextView) map.getView().findViewById(R.id.txtStart);
	}

	/** Taps start and returns the count-down that opens. */
	private Intent start(TextView txtStart) {
		txtStart.performClick();
		// t0 is taken right after the tap, and every fix time is an offset from it.
		t0 = System.currentTimeMillis();
		Intent countDown = shadowOf(main).getNextStartedActivity();
		assertEquals(StartCountDownActivity.class.getName(), countDown.getComponent().getClassName());
		return countDown;
	}

	/** A GPS fix northwards by `step` x 0.0005 degrees (55.66 m), `step` x 30 s after the start. */
	private void fix(TrackService s, int step) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// Each step moves 0.0005 degrees north and 10 m up. For example, step 3 gives latitude
		// 48.0015, altitude 530 and time t0 + 90 s.
		fix.setLatitude(48.0 + step * 0.0005);
		fix.setLongitude(11.0);
		fix.setAltitude(500 + step * 10);
		fix.setSpeed(2);
		fix.setTime(t0 + step * 30000L);
		// Elapsed realtime advances by the same 30 s per step, counted in nanoseconds.
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + step * 30000000000L);
		shadowOf((LocationManager) s.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Location callbacks run on the main looper, so idling delivers the fix before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps stop and confirms; returns the dialog's title. */
	private String stop(TextView txtStart) {
		txtStart.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String title = shadowOf(dialog).getTitle().toString();
		// The title tells which dialog appeared, the short-run warning or the normal end question.
		// Idling lets the handling of the confirmation finish.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return title;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private List<Track> myTracks() {
		// Reads my tracks straight from the app's local database rather than through any screen.
		return MissportDBDAO.getDAO(app).getLocalTrackList(Long.parseLong(me));
	}

	@Test
	public void startCountsDownAndRecordsFixesWithLiveFiguresReachingTheServer() throws Exception {
		TextView txtStart = openMap();
		// what a member of my activity sees of me on his map
		String activity = new JSONObject(call("user/" + me + "/activity", "publisherId", me, "collectionTime", "1",
				"collectionPlace", "48,11,桥", "type", "1", "remark", "晨跑", "activityLength", "5")).getString("value");
		String other = new JSONObject(registerUser(newMobile(), "secret1", "队友")).getString("id");
		// The query this user makes for the activity's users and their positions.
		String map = "user/" + other + "/missport?interest=1&gender=-1&page_count=1&activity_id=" + activity;

		// The count-down is built from the intent that start captured.
		StartCountDownActivity countDown = Robolectric.buildActivity(StartCountDownActivity.class, start(txtStart)).setup().get();
		// The count-down begins at 3, and the start button already reads as a stop button.
		assertEquals("3", text(countDown.getWindow().getDecorView(), R.id.txtTitle));
		assertEquals("停止运动", txtStart.getText().toString());
		// The first fix sends my position into the activity, which the other user's query then
		// lists.
		fix(service, 0);
		waitFor(() -> call(map).contains("\"activityUsers\":[{\"id\":\"" + me));
		// Steps 1 to 3 add three legs of 55.66 m each, 166.98 m in total, which shows as 0.17 km.
		for (int i = 1; i < 4; i++)
			fix(service, i);
		// The count-down closes by itself.
		waitFor(() -> countDown.isFinishing());

		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		// The live-figures popup on the map tab.
		waitFor(() -> text(popup, R.id.txtDistance).equals("0.17"));
		// Pace is shown as minutes'seconds''.
		assertTrue(text(popup, R.id.txtPace).matches("\\d+'\\d+''"));
		assertTrue(text(popup, R.id.txtTime).startsWith("00:00:"));
		popup.findViewById(R.id.laySportData).performClick();
		// Tapping the figures opens SportInfoActivity, which shows the same distance, with the
		// distance label first and climbing in slot 5.
		SportInfoActivity info = Robolectric.buildActivity(SportInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		View infoView = info.getWindow().getDecorView();
		waitFor(() -> text(infoView, R.id.txtValue0).equals("0.17"));
		assertEquals("距离(km)", text(infoView, R.id.txtLabel0));
		assertEquals("累计爬升(m)", text(infoView, R.id.txtLabel5));

		// the fix 90 s after the first one sent my position again, with the distance so far
		waitFor(() -> call(map).contains("\"distance\":166.9"));
		// The reported speed is positive as well.
		assertTrue(new JSONObject(call(map)).getJSONArray("activityUsers").getJSONObject(0).getDouble("speed") > 0);
	}

	@Test
	public void stopDropsAShortRunAndSavesALongOneToTheStoreTheServerAndTheShares() throws Exception {
		TextView txtStart = openMap();
		start(txtStart);
		fix(service, 0);
		fix(service, 1);
		// Two fixes make one leg of 55.66 m, so stopping warns that the run is too short. The run
		// is dropped: no detail screen opens, nothing is stored and the button reads start again.
		assertTrue(stop(txtStart).startsWith("运动距离过短"));
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(myTracks().isEmpty());
		assertEquals("开始运动", txtStart.getText().toString());
		// A fix after the run still moves the map's own location marker; step 5 puts it at
		// latitude 48.0025.
		fix(service, 5);
		MapView mapView = (MapView) main.getSupportFragmentManager().findFragmentByTag("0").getView().findViewById(R.id.mapview);
		assertEquals(48.0025, mapView.getMap().getMyLocation().getLatitude(), 1e-9);

		start(txtStart);
		// Four fixes give 166.98 m, long enough for the run to be kept.
		for (int i = 0; i < 4; i++)
			fix(service, i);
		assertEquals("是否结束运动？", stop(txtStart));
		Intent toDetail = shadowOf(main).getNextStartedActivity();
		SportTraceDetailActivity detail = Robolectric.buildActivity(SportTraceDetailActivity.class, toDetail).setup().get();
		ListView list = (ListView) detail.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null);
		// Row 2 of the detail list holds the figures.
		View stats = list.getAdapter().getView(2, null, list);
		assertEquals("0.17", text(stats, R.id.txtValue0));
		// Pressing back before saving shows a toast about the unsaved track.
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("还没有保存轨迹", ShadowToast.getTextOfLatestToast());

		// layLeft saves the track to the local database, the server summary and a zip in the
		// object store.
		detail.findViewById(R.id.layLeft).performClick();
		waitFor(() -> "保存轨迹成功!".equals(ShadowToast.getTextOfLatestToast()));
		Track track = myTracks().get(0);
		JSONObject uploaded = new JSONArray(call("user/" + me + "/track/history")).getJSONObject(0);
		// The local track carries the id the server assigned to it.
		assertEquals(uploaded.getLong("id"), track.getTrackId());
		assertEquals(166.98, uploaded.getDouble("distance"), 0.01);
		// Object keys have the form track-<me>-<localId>. The zip holds one .png entry whose bytes
		// are the point list as JSON, including step 3's latitude 48.0015.
		String key = "track-" + me + "-" + track.getLocalId();
		File zip = OSSService.getStandInObjectFile(OssDef.BUCKET_NAME, key + ".zip");
		try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip.toPath()))) {
			assertEquals(key + ".png", in.getNextEntry().getName());
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("\"latitude\":48.0015"));
		}
		// Saving also finishes the detail screen and posts a share with one picture.
		waitFor(() -> detail.isFinishing());
		JSONObject share = new JSONArray(call("user/" + me + "/contents?beginTime=0&endTime=0&pageNumber=1&pageSize=20")).getJSONObject(0);
		assertEquals(1, share.getInt("files"));
	}

	@Test
	public void theMapReattachesToARunningWorkoutAndARestartedServiceGoesOnWithIt() throws Exception {
		start(openMap());
		fix(service, 0);
		fix(service, 1);
		// Snapshot of the threads running now, so later only timer threads started after this
		// point count.
		Set<Thread> threads = Thread.getAllStackTraces().keySet();
		// A second MainActivity attaches to the running workout: its map tab shows stop and opens
		// no count-down.
		ActivityController<MainActivity> window = Robolectric.buildActivity(MainActivity.class).setup();
		main = window.get();
		Fragment map = AppTestSupport.openTab(main, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("停止运动", text(map.getView(), R.id.txtStart));
		assertNull(shadowOf(main).getNextStartedActivity());
		// closing that window ends its map tab's timer of the live figures
		window.pause().stop().destroy();
		// Waits until no TimerThread started after the snapshot is still alive.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> !threads.contains(t) && t.getClass().getName().equals("java.util.TimerThread")));

		// the task is swiped away, then the OS restarts the sticky service in a new process
		service.onTaskRemoved(null);
		// Start id 2 mimics the OS restarting the service; the new service resumes the unfinished
		// track and keeps it in sport.
		TrackService restarted = Robolectric.buildService(TrackService.class, null).create().startCommand(0, 2).get();
		services.add(restarted);
		ITrackManager manager = ITrackManager.Stub.asInterface(restarted.onBind(null));
		assertTrue(manager.isInSport());
		fix(restarted, 2);
		// After steps 0, 1 and 2, the distance is two legs, 111.32 m, shown as 0.11.
		assertEquals("0;0.11", manager.getSummaryStatus()[0]);

		// restarted once more while the track folder is gone: the run cannot go on, and stopping does not fail
		restarted.onTaskRemoved(null);
		// The track folder is renamed away during the third start and restored right after it.
		File folder = new File(MissGlobal.getTrackPath()), away = new File(folder.getPath() + "-away");
		assertTrue(folder.renameTo(away));
		TrackService third = Robolectric.buildService(TrackService.class, null).create().startCommand(0, 3).get();
		assertTrue(away.renameTo(folder));
		// With the run unable to resume, stopping returns -1 instead of throwing.
		assertEquals(-1, ITrackManager.Stub.asInterface(third.onBind(null)).stopTrackRecord());

		// Clears the recorded service starts, so the next check sees only the start caused by the
		// boot broadcast.
		shadowOf(app).clearStartedServices();
		// The boot broadcast starts TrackService, once the looper has run the receiver.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(TrackService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// so does the location alarm that the boot set up
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Firing the alarm starts the service again.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(TrackService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	/** Another device of mine saved a 24 x 55.66 m run, 10 s a leg, climbing 1 m a leg: detail file zipped into the store, summary on the server. */
	private void savedOnAnotherDevice(long start) throws Exception {
		// 25 points make 24 legs north, with createTime in seconds 10 s apart and altitude rising
		// from 500 to 524.
		JSONArray points = new JSONArray();
		for (int i = 0; i < 25; i++)
			points.put(new JSONObject().put("latitude", 48.0 + i * 0.0005).put("longitude", 11.0).put("altitude", 500 + i)
					.put("speed", 20000).put("restSeconds", 0).put("createTime", start / 1000 + i * 10));
		File detail = new File(app.getCacheDir(), "track-" + me + "-" + start / 1000 + ".png");
		// The point list is written as JSON into a file named with a .png extension, then zipped
		// and uploaded under the zip's own file name.
		Files.write(detail.toPath(), points.toString().getBytes("UTF-8"));
		String zip = MissGlobal.zipOne(detail.getPath());
		assertTrue(OSSCaller.uploadOSSData(app, zip, new File(zip).getName()));
		// finishTime is 240 s after start, matching 24 legs of 10 s. The distance of 1335.8 m
		// shows as 1.34 km.
		call("user/" + me + "/track", "activityId", "0", "startTime", "" + start, "interestId", "1", "userId", me, "finishTime",
				"" + (start + 240000), "distance", "1335.8", "avgSpeed", "20037", "kal", "80", "altitudeUp", "24", "altitudeDown", "0");
	}

	/** Logs in and opens my tracks with the same plain intent that the Mine tab's row starts. */
	private XListView openMyTracks() {
		main = loginAndOpenMain(mobile, "secret1");
		// Built directly, as the Mine tab's row would start it, with main as the context.
		MyTracksActivity tracks = Robolectric.buildActivity(MyTracksActivity.class, new Intent(main, MyTracksActivity.class)).setup().get();
		return (XListView) tracks.findViewById(R.id.lstMyTracks);
	}

	private static ListAdapter rows(ListView list) {
		// The cast relies on the list having header or footer views, which XListView adds.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Registers me, saves a run of mine on another device and opens my tracks, which show it. */
	private XListView myRunSavedElsewhere(long start) throws Exception {
		me = new JSONObject(registerUser(mobile = newMobile(), "secret1", "跑者")).getString("id");
		// The run exists only on the server and in the store, so the local database starts with
		// none of my tracks.
		savedOnAnotherDevice(start);
		XListView list = openMyTracks();
		waitFor(() -> rows(list).getCount() == 1);
		return list;
	}

	@Test
	public void myTracksComeFromTheServerWhenTheDatabaseHasNoneAndAPullRefreshes() throws Exception {
		// A start time one day in the past.
		long start = System.currentTimeMillis() - 86400000L;
		XListView list = myRunSavedElsewhere(start);
		// A row ends with the interest name and the distance in km.
		assertTrue(text(rows(list).getView(0, null, list), R.id.txtTrackInfo).endsWith(" 跑步 1.34 公里"));

		// A second run one hour later appears after a pull-down and sorts first, newest on top.
		savedOnAnotherDevice(start + 3600000L);
		AppTestSupport.pullDown(list);
		waitFor(() -> rows(list).getCount() == 2);
		assertEquals(start + 3600000L, ((Track) rows(list).getItem(0)).getStartTime());

		// once the database holds tracks, the list is read from it alone
		savedOnAnotherDevice(start + 7200000L);
		// The third run exists on the server, but the new list still shows 2 because it reads only
		// the database.
		XListView again = openMyTracks();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, rows(again).getCount());
	}

	@Test
	public void aTracksDetailsComeFromItsFileInTheStoreThenItIsSharedAndDeleted() throws Exception {
		// opened without a track there is nothing to share: the menu stays shut
		Robolectric.buildActivity(SportTraceDetailActivity.class).setup().get().findViewById(R.id.layRight).performClick();
		// No popup was ever created.
		assertNull(shadowOf(app).getLatestPopupWindow());
		XListView list = myRunSavedElsewhere(System.currentTimeMillis() - 86400000L);
		// Tapping the row starts the detail screen for that track.
		rows(list).getView(0, null, list).performClick();
		Intent toDetail = shadowOf((MyTracksActivity) list.getContext()).getNextStartedActivity();
		SportTraceDetailActivity detail = Robolectric.buildActivity(SportTraceDetailActivity.class, toDetail).setup().get();
		ListView stats = (ListView) detail.findViewById(R.id.listview);
		waitFor(() -> stats.getAdapter() != null);
		ListAdapter rows = stats.getAdapter();
		// The 9 rows include the header with the nickname at 0, the map at 1, the figures at 2,
		// the altitude chart at 4 and a per-km segment at 7.
		assertEquals(9, rows.getCount());
		assertEquals("跑者", text(rows.getView(0, null, stats), R.id.txtNickname));
		View figures = rows.getView(2, null, stats);
		assertEquals("1.34", text(figures, R.id.txtValue0));
		assertEquals("平均配速", text(figures, R.id.txtLabel1));
		// 240 s over 1.3358 km is about 179.7 s per km, shown as 3'0''.
		assertEquals("3'0''", text(figures, R.id.txtValue1));
		CameraPosition camera = ((MapView) rows.getView(1, null, stats).findViewById(R.id.mapview)).getMap().getCameraPosition();
		// The camera centres between the first and last latitudes, 48.0 and 48.012, at 48.006,
		// with zoom 14.
		assertEquals(48.006, camera.target.latitude, 1e-6);
		assertEquals(14, camera.zoom, 0);
		XYSeries altitudes = ((GraphicalView) ((ViewGroup) rows.getView(4, null, stats).findViewById(R.id.lineChart)).getChildAt(0))
				.getDataset().getSeriesAt(0);
		assertEquals(25, altitudes.getItemCount());
		// 25 altitude points, the last being 500 + 24 = 524.
		assertEquals(524, altitudes.getY(24), 0);
		View km = rows.getView(7, null, stats);
		assertEquals("1", text(km, R.id.txtSegmentKM));
		// The first kilometre takes about 179.7 s at 55.66 m per 10 s, shown as 3'0''.
		assertEquals("3'0''", text(km, R.id.txtSegmentTime));

		detail.findViewById(R.id.layRight).performClick();
		View menu = shadowOf(app).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.txtWxSession).performClick();
		// Sharing to WeChat fails with a toast because no WeChat app is installed.
		assertEquals("分享失败，请确认已安装微信", ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.layRight).performClick();
		// Sharing inside the app opens ShareActivity with opener trackDetail, one collected
		// picture and a written screenshot file.
		menu.findViewById(R.id.txtMissport).performClick();
		Intent toShare = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), toShare.getComponent().getClassName());
		assertEquals("trackDetail", toShare.getStringExtra("opener"));
		assertEquals(1, BimpCollection.count());
		assertTrue(new File(MissGlobal.getScreenShotPath(), "sport_screen_shot.png").length() > 0);
		// the whole list as one picture in a file; a list without rows gives a blank one
		String shot = MissGlobal.getScreenShotPath() + "list.png";
		ScreenShot.shotScreenIntoFile(detail, stats, shot);
		// The saved file is as tall as the bitmap createBitmap builds for the same list.
		assertEquals(ScreenShot.createBitmap(detail, stats, 0).getHeight(), BitmapFactory.decodeFile(shot).getHeight());
		ListView empty = new ListView(detail);
		empty.setAdapter(new ArrayAdapter<String>(detail, 0));
		// A list with no rows still gives a bitmap 1 px tall.
		assertEquals(1, ScreenShot.createBitmap(detail, empty, 0).getHeight());

		// Deleting from the list removes the track from the list, the server history and the
		// database.
		rows(list).getView(0, null, list).findViewById(R.id.btnDelete).performClick();
		waitFor(() -> rows(list).getCount() == 0);
		assertEquals(0, new JSONArray(call("user/" + me + "/track/history")).length());
		assertTrue(myTracks().isEmpty());
	}
}
