/*
 * Exercises the app's music features under Robolectric. Before each test, three songs go into the
 * shadow media provider, the DAO singleton is cleared, and a fresh user is registered, logged in
 * and taken to the main window. Tests drive the screens with clicks and check results in two
 * places: the rows the adapters build, and the playlists the DAO stores. The workout test also
 * captures the ShadowMediaPlayer that the music service creates, reads the notification the
 * service posts, and presses its buttons to step through the default playlist.
 */
package com.norritia.missport.mine;

import static com.norritia.missport.AppTestSupport.loginAndOpenMain;
import static com.norritia.missport.AppTestSupport.newMobile;
import static com.norritia.missport.AppTestSupport.registerUser;
import static com.norritia.missport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norritia.missport.AppTestSupport;
import com.norritia.missport.R;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.db.MissportDBDAO;
import com.norritia.missport.main.MainActivity;
import com.norritia.missport.music.MusicInfoBean;
import com.norritia.missport.music.MusicService;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** My music: playlists made from MediaStore's songs, the default list, the switch, and music during a workout. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

	/** Title, file name, duration (ms) and singer of the songs in MediaStore. */
	static final String[][] SONGS = { { "晨光", "a.mp3", "200000", "歌手甲" }, { "奔跑", "b.mp3", "185000", "歌手乙" },
			{ "山路", "c.mp3", "241000", "歌手丙" } };

	/**
	 * The main window opened by setup, used as the context for intents and services.
	 */
	private MainActivity main;
	/**
	 * Obtained from the main window's application context after the singleton is cleared, so it is
	 * the instance this test's screens use.
	 */
	private MissportDBDAO dao;

	/**
	 * The order matters. The songs must be in MediaStore before any screen queries it. The
	 * singleton must be cleared before login opens a DAO. Permissions are granted and the track
	 * service run before the main window opens.
	 */
	@Before
	public void putSongsAndLogIn() throws Exception {
		// into Robolectric's media provider
		for (String[] song : SONGS) {
			ContentValues values = new ContentValues();
			values.put(MediaStore.Audio.Media.TITLE, song[0]);
			values.put(MediaStore.Audio.Media.DISPLAY_NAME, song[1]);
			// Durations are stored as integers in milliseconds, e.g. "185000" becomes 185000.
			values.put(MediaStore.Audio.Media.DURATION, Integer.parseInt(song[2]));
			values.put(MediaStore.Audio.Media.ARTIST, song[3]);
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		}
		// the DAO is a process-wide single instance: each test's app gets its own
		Field single = MissportDBDAO.class.getDeclaredField("dao");
		single.setAccessible(true);
		// The field is static, so the target object passed to set is null.
		single.set(null, null);
		String mobile = newMobile();
		registerUser(mobile, "secret1", "听歌的人");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		AppTestSupport.runTrackService();
		main = loginAndOpenMain(mobile, "secret1");
		dao = MissportDBDAO.getDAO(main.getApplicationContext());
	}

	/** Opens my music as the Mine tab's row does. */
	private MyMusicActivity openMyMusic() {
		// setup() takes the activity through create, start and resume, so its list adapter is
		// loaded before the method returns.
		return Robolectric.buildActivity(MyMusicActivity.class, new Intent(main, MyMusicActivity.class)).setup().get();
	}

	/**
	 * Builds a new row view for the position and passes it as the clicked view with id 0, so the
	 * item listener receives the same position a real tap would.
	 */
	private static void clickRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	/**
	 * Each call builds a new view, so it reflects the adapter's data at that moment; call again
	 * after any change.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Builds beans that match the seeded songs: index i gives id i+1 and address "/sdcard/Music/"
	 * plus its file name, e.g. songs(1) yields id "2", "/sdcard/Music/b.mp3", time 185000. The
	 * workout test registers player media under these same addresses.
	 */
	private static ArrayList<MusicInfoBean> songs(int... indexes) {
		ArrayList<MusicInfoBean> list = new ArrayList<MusicInfoBean>();
		for (int i : indexes) {
			MusicInfoBean m = new MusicInfoBean();
			m.id = String.valueOf(i + 1);
			m.title = SONGS[i][0];
			m.address = "/sdcard/Music/" + SONGS[i][1];
			m.time = Integer.parseInt(SONGS[i][2]);
			m.singer = SONGS[i][3];
			list.add(m);
		}
		return list;
	}

	private MusicPlayListActivity openNewPlaylist(MyMusicActivity my) {
		my.findViewById(R.id.imgAddMusicPlayList).performClick();
		// peek leaves the intent queued, so the test can later take it with getNextStartedActivity
		// and use it to deliver the editor's result.
		Intent intent = shadowOf(my).peekNextStartedActivity();
		assertEquals(MusicPlayListActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(MusicPlayListActivity.class, intent).setup().get();
	}

	/**
	 * A null refusal means the save must succeed: the editor must finish and no toast is checked.
	 * Otherwise the latest toast must equal the refusal and the editor must stay open.
	 */
	private static void save(MusicPlayListActivity edit, String name, String refusal) {
		((EditText) edit.findViewById(R.id.edtPlayListName)).setText(name);
		edit.findViewById(R.id.layRight).performClick();
		// When refusal is null, both sides are null and the comparison always passes.
		assertEquals(refusal, refusal == null ? null : ShadowToast.getTextOfLatestToast());
		assertEquals(refusal == null, edit.isFinishing());
	}

	/**
	 * The editor lists every MediaStore song. Each row joins title and singer with "  -  " and
	 * shows the duration as mm:ss, e.g. 185000 ms is 185 s, shown as "03:05". A blank name is
	 * refused first, then an empty selection. Songs 0, 2 and 1 are picked and 1 is tapped again,
	 * so the saved list holds two songs. The name with spaces appears without them in the row.
	 */
	@Test
	public void makePlaylistFromMediaStoreSongs() {
		MyMusicActivity my = openMyMusic();
		ListView playlists = (ListView) my.findViewById(R.id.lstPlayList);
		assertEquals(0, playlists.getAdapter().getCount());

		MusicPlayListActivity edit = openNewPlaylist(my);
		ListView musics = (ListView) edit.findViewById(R.id.lstMusics);
		assertEquals(3, musics.getAdapter().getCount());
		assertEquals("奔跑  -  歌手乙", text(row(musics, 1), R.id.txtTitle));
		assertEquals("03:05", text(row(musics, 1), R.id.txtTime));
		save(edit, "  ", "请为此播放列表设置一个名称");
		save(edit, "晨跑", "请为此播放列表选择一些音乐");
		clickRow(musics, 0);
		clickRow(musics, 2);
		clickRow(musics, 1);
		clickRow(musics, 1); // picked and unpicked
		assertEquals(View.VISIBLE, row(musics, 2).findViewById(R.id.txtSelected).getVisibility());
		assertEquals(View.INVISIBLE, row(musics, 1).findViewById(R.id.txtSelected).getVisibility());
		save(edit, " 晨跑 ", null);
		Intent toMy = shadowOf(my).getNextStartedActivity();
		// Robolectric does not pass the finished editor's result back on its own, so it is handed
		// to the music screen, which then shows the new list.
		shadowOf(my).receiveResult(toMy, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals(1, playlists.getAdapter().getCount());
		assertEquals("晨跑", text(row(playlists, 0), R.id.txtName));
		Cursor detail = dao.queryMusicListDetail("晨跑");
		assertEquals(2, detail.getCount());
		// The last stored row of the two is the third song, with its singer and its 241000 ms
		// duration.
		detail.moveToLast();
		assertEquals("山路", detail.getString(detail.getColumnIndex("musicTitle")));
		assertEquals("歌手丙", detail.getString(detail.getColumnIndex("musicSinger")));
		assertEquals(241000, detail.getInt(detail.getColumnIndex("musicTimeLen")));
		detail.close();

		// the name is taken now
		MusicPlayListActivity again = openNewPlaylist(my);
		clickRow((ListView) again.findViewById(R.id.lstMusics), 1);
		// A song is picked, so the refusal shown can only come from the name already being taken.
		save(again, "晨跑", "已存在同名播放列表，请重新指定一个名字");
	}

	/**
	 * Both lists are saved before the screen opens, so it loads them, and neither is the default
	 * at first. Tapping the second list and then the first leaves only the first marked. The
	 * current play list then returns its two songs. Deleting removes the second list from the
	 * screen and from the database. Reopening shows that the default, the deletion and the switch
	 * were all kept.
	 */
	@Test
	public void defaultPlaylistDeleteAndSwitchAreKept() {
		dao.addMusicList("晨跑", songs(0, 1));
		dao.addMusicList("夜骑", songs(2));
		MyMusicActivity my = openMyMusic();
		ListView playlists = (ListView) my.findViewById(R.id.lstPlayList);
		assertEquals(View.INVISIBLE, row(playlists, 0).findViewById(R.id.txtSelected).getVisibility());
		clickRow(playlists, 1);
		clickRow(playlists, 0); // the default moves to the first list
		assertEquals(View.VISIBLE, row(playlists, 0).findViewById(R.id.txtSelected).getVisibility());
		assertEquals(View.INVISIBLE, row(playlists, 1).findViewById(R.id.txtSelected).getVisibility());
		assertEquals(2, dao.getCurrentPlayMusicList().size());
		// The delete handler is attached when the row view is built, so a view built just now can
		// be clicked.
		row(playlists, 1).findViewById(R.id.txtDelete).performClick();
		assertEquals(1, playlists.getAdapter().getCount());
		my.findViewById(R.id.svPlayMusic).performClick();
		assertTrue(MissGlobal.getPlayMusic(my));

		MyMusicActivity reopened = openMyMusic();
		playlists = (ListView) reopened.findViewById(R.id.lstPlayList);
		assertEquals(1, playlists.getAdapter().getCount());
		assertEquals("晨跑", text(row(playlists, 0), R.id.txtName));
		assertEquals(View.VISIBLE, row(playlists, 0).findViewById(R.id.txtSelected).getVisibility());
		Cursor deleted = dao.queryMusicListDetail("夜骑");
		assertEquals(0, deleted.getCount());
		deleted.close();
		// the switch was on: a tap turns it off; a tap on the default list leaves no default
		reopened.findViewById(R.id.svPlayMusic).performClick();
		assertFalse(MissGlobal.getPlayMusic(reopened));
		clickRow(playlists, 0);
		// With no default list, the current play list is empty.
		assertEquals(0, dao.getCurrentPlayMusicList().size());
	}

	/**
	 * Plays the default list when a workout starts, then pauses, resumes, skips and goes back
	 * through the notification, including a song whose file fails to open. Ends by stopping the
	 * workout and destroying the service.
	 */
	@Test
	public void workoutPlaysTheDefaultPlaylistWithItsNotification() {
		// The shadow player only prepares data sources that have media info registered, so each
		// song's address gets its duration.
		for (MusicInfoBean song : songs(0, 1, 2))
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.address), new ShadowMediaPlayer.MediaInfo(song.time, 0));
		ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
		// Keeps the shadow of the most recently created MediaPlayer. The one-element array lets
		// the lambda write to it.
		ShadowMediaPlayer.setCreateListener((MediaPlayer p, ShadowMediaPlayer shadow) -> player[0] = shadow);
		// the main window started the music service; Android creates it before the workout starts
		Intent started;
		// Drains started services until the music service's intent appears; filterEquals compares
		// action, data, type, class and categories, not extras.
		do
			started = shadowOf(main).getNextStartedService();
		while (!started.filterEquals(new Intent(main, MusicService.class)));
		// A snapshot of the threads that exist before the service is created, so the final check
		// considers only threads started afterwards.
		Set<Thread> threads = Thread.getAllStackTraces().keySet();
		// Creates the service and delivers its start command with flags 0 and start id 1.
		ServiceController<MusicService> music = Robolectric.buildService(MusicService.class, started).create().startCommand(0, 1);
		// The default list is songs b and c, and music is switched on, so the workout should start
		// with b.mp3.
		dao.addMusicList("晨跑", songs(1, 2));
		dao.changeMusicDefaultList("晨跑", true);
		MissGlobal.setPlayMusic(main, true);

		// the map tab's start button
		main.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idle();
		TextView txtStart = (TextView) main.getSupportFragmentManager().findFragmentByTag("0").getView().findViewById(R.id.txtStart);
		txtStart.performClick();
		// Playback starts on other threads, so the state is polled rather than checked once.
		waitFor(() -> player[0].getState() == ShadowMediaPlayer.State.STARTED);
		assertEquals(DataSource.toDataSource("/sdcard/Music/b.mp3"), player[0].getDataSource());
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(nm).getNotification(MusicService.NOTIFICATION_MEDIA_PLAYER) != null);
		Notification notification = shadowOf(nm).getNotification(MusicService.NOTIFICATION_MEDIA_PLAYER);
		// The notification carries RemoteViews. Applying them inflates real views, so their texts
		// can be read and their buttons clicked.
		View shown = notification.contentView.apply(main, new FrameLayout(main));
		assertEquals("奔跑", text(shown, R.id.notifi_song));
		assertEquals("歌手乙", text(shown, R.id.notifi_artist));

		shown.findViewById(R.id.layPP).performClick();
		// The first play/pause tap pauses, the second resumes.
		waitFor(() -> player[0].getState() == ShadowMediaPlayer.State.PAUSED);
		shown.findViewById(R.id.layPP).performClick();
		waitFor(() -> player[0].getState() == ShadowMediaPlayer.State.STARTED);
		shown.findViewById(R.id.layNext).performClick();
		waitFor(() -> DataSource.toDataSource("/sdcard/Music/c.mp3").equals(player[0].getDataSource()));
		assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
		// b's file is gone: back to it plays nothing, so after next the play button plays c
		ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/Music/b.mp3"), new IOException("deleted"));
		shown.findViewById(R.id.layLast).performClick();
		shown.findViewById(R.id.layNext).performClick();
		shown.findViewById(R.id.layPP).performClick();
		// After the failed step back and a step forward, c is loaded but not playing until play is
		// pressed.
		waitFor(() -> player[0].getState() == ShadowMediaPlayer.State.STARTED);

		// the map tab's stop button, confirmed
		txtStart.performClick();
		// Stopping asks for confirmation. The positive button ends the workout, which stops the
		// player and removes the notification.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> player[0].getState() == ShadowMediaPlayer.State.STOPPED);
		assertNull(shadowOf(nm).getNotification(MusicService.NOTIFICATION_MEDIA_PLAYER));
		// the service's end ends its notification thread
		music.destroy();
		// Waits until no thread started during the test has a class named within MusicService,
		// nested classes included.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> !threads.contains(t) && t.getClass().getName().startsWith(MusicService.class.getName())));
	}
}
