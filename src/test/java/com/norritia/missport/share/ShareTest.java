/*
 * Tests the Share tab end to end under Robolectric with native graphics, so JPEGs are really
 * encoded and decoded. Setup mounts external storage, empties BimpCollection and the fake picture
 * table, installs MediaProvider as MediaStore, and opens the tab for a freshly registered user.
 * Helpers write solid-colour JPEGs, walk from album to grid, editor and share screen, and check
 * the posted share on the server through call() and the uploaded files in the object store.
 * BimpCollection is static and shared by all these screens, so tests read it directly to see the
 * picked and processed pictures.
 */
package com.norritia.missport.share;

import static com.norritia.missport.AppTestSupport.call;
import static com.norritia.missport.AppTestSupport.newMobile;
import static com.norritia.missport.AppTestSupport.registerUser;
import static com.norritia.missport.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.OSSService;
import com.norritia.missport.AppTestSupport;
import com.norritia.missport.R;
import com.norritia.missport.commen.InterestSelectActivity;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.main.MainActivity;
import com.norritia.missport.oss.OssDef;
import com.norritia.missport.selectimage.BimpCollection;
import com.norritia.missport.selectimage.ImageBucketActivity;
import com.norritia.missport.selectimage.ImageGridActivity;
import com.norritia.missport.widget.HorizontalListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** The Share tab: pick or take photos, filter and crop them, post the share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

	/** MediaStore's picture table: one album "Camera" holding the pictures the test writes. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * The picture files the provider reports. Position i becomes row id i+1. Setup clears it;
		 * tests append to it after writing each file.
		 */
		static final List<String> PATHS = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			// The empty cursor still carries the requested columns, so callers can read column
			// indexes without failing.
			if (!uri.getPath().contains("media"))
				return cursor; // no thumbnails
			for (int i = 0; i < PATHS.size(); i++) {
				List<Object> row = new ArrayList<>();
				for (String column : projection)
					row.add(column.equals(MediaStore.Images.Media._ID) ? String.valueOf(i + 1)
							: column.equals(MediaStore.Images.Media.DATA) ? PATHS.get(i)
							: column.equals(MediaStore.Images.Media.BUCKET_ID) ? "7" : "Camera");
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// the media scanner, asked when the camera is started: the picture stays at its file
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Writes are ignored, so queries return only what PATHS holds.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private MainActivity main;
	/**
	 * Read after login. It builds both the server query paths and the object keys checked after
	 * posting.
	 */
	private String uid;

	/**
	 * Storage is mounted before any file is written under it, and the provider is registered
	 * before any screen queries pictures.
	 */
	@Before
	public void logInAndOpenTheShareTab() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BimpCollection.clear();
		MediaProvider.PATHS.clear();
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		String mobile = newMobile();
		registerUser(mobile, "secret1", "摄影者");
		main = AppTestSupport.loginAndOpenMain(mobile, "secret1");
		uid = MissGlobal.getLoginUserID(main);
		AppTestSupport.openTab(main, 2);
	}

	@After
	public void restoreStore() {
		// One test points the store's root at a plain file to make uploads fail. Clearing the
		// property gives later tests the default root again.
		System.clearProperty(OSSService.ROOT_PROPERTY);
	}

	/**
	 * Writes a w×h picture of one colour as JPEG at quality 95, creating missing folders first.
	 * Tests tell pictures apart by the colour of the centre pixel.
	 */
	private static void jpeg(String path, int w, int h, int color) throws Exception {
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		new File(path).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(path)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
	}

	private View shareTab(int id) {
		// Tag "2" is the fragment that openTab(main, 2) shows.
		return main.getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(id);
	}

	/** Taps the list's view at that position, as a finger would. */
	private static void tap(ViewGroup list, int position) {
		View child = list.getChildAt(position);
		float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Puts n pictures in the album, ticks `pick` of them and goes on to the editor. */
	private ImageProcessActivity pickFromAlbum(int n, int pick) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		for (int i = 1; i <= n; i++) {
			String path = new File(dir, "p" + i + ".jpg").getPath();
			jpeg(path, 400, 300, Color.rgb(200, 40 + 10 * i, 30));
			MediaProvider.PATHS.add(path);
		}
		shareTab(R.id.imgSelectImage).performClick();
		ImageBucketActivity buckets = AppTestSupport.startedFrom(main, ImageBucketActivity.class);
		ViewGroup albums = (ViewGroup) buckets.findViewById(R.id.gridview);
		((GridView) albums).performItemClick(albums.getChildAt(0), 0, 0);
		ImageGridActivity grid = AppTestSupport.startedFrom(buckets, ImageGridActivity.class);
		ViewGroup cells = (ViewGroup) grid.findViewById(R.id.gridview);
		for (int i = 0; i < pick; i++)
			cells.getChildAt(i).performClick();
		grid.findViewById(R.id.layRight).performClick();
		return AppTestSupport.startedFrom(grid, ImageProcessActivity.class);
	}

	/** From the editor: 下一步, type the text, pick the interest at that cell; returns the share screen. */
	private ShareActivity compose(ImageProcessActivity process, String text, int interestCell) {
		process.findViewById(R.id.layRight).performClick();
		ShareActivity share = AppTestSupport.startedFrom(process, ShareActivity.class);
		((EditText) share.findViewById(R.id.edtShareText)).setText(text);
		share.findViewById(R.id.layInterest).performClick();
		// The request intent is kept so the picker's result can be delivered back to the share
		// screen by hand.
		Intent pickIntent = shadowOf(share).peekNextStartedActivityForResult().intent;
		InterestSelectActivity pick = AppTestSupport.startedFrom(share, InterestSelectActivity.class);
		ViewGroup interests = (ViewGroup) pick.findViewById(R.id.gvIntrest);
		// Tapping an interest toggles it, so picking the one already chosen clears it.
		interests.getChildAt(interestCell).findViewById(R.id.layInterestButton).performClick();
		pick.findViewById(R.id.layRight).performClick();
		shadowOf(share).receiveResult(pickIntent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
		return share;
	}

	private JSONObject myOnlyShare() throws Exception {
		// Zero begin and end times with page 1 of size 20. Exactly one share must be found.
		JSONArray shares = new JSONArray(call("user/" + uid + "/contents?beginTime=0&endTime=0&pageNumber=1&pageSize=20"));
		assertEquals(1, shares.length());
		return shares.getJSONObject(0);
	}

	private static File object(String key) {
		// The file in which the object store keeps the object with this key in the app's bucket.
		return OSSService.getStandInObjectFile(OssDef.BUCKET_NAME, key);
	}

	/** The share is on the server, each picture's thumbnail and "-detail" are in the store, the feed tab opens. */
	private void assertPosted(ShareActivity share, String text, String interest, int pictures) throws Exception {
		Intent toMain = shadowOf(share).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		assertEquals(3, MissGlobal.mainTabIndex);
		assertTrue(ShadowToast.showedToast("发布分享成功"));
		JSONObject posted = myOnlyShare();
		assertEquals(text, posted.getString("message"));
		assertEquals(interest, posted.getString("interest"));
		assertEquals(pictures, posted.getInt("files"));
		String key = "share-" + uid + "-" + posted.getLong("createTime") + "-";
		for (int n = 1; n <= pictures; n++) {
			Bitmap thumb = BitmapFactory.decodeFile(object(key + n).getPath());
			assertEquals(thumb.getWidth(), thumb.getHeight());
			assertTrue(BitmapFactory.decodeFile(object(key + n + "-detail").getPath()).getWidth() > thumb.getWidth());
		}
		assertEquals(0, BimpCollection.count());
	}

	/**
	 * Ten pictures are ticked, but the tenth is refused with the limit toast, leaving nine. The
	 * editor's large image loads asynchronously and keeps the original 400-pixel width.
	 */
	@Test
	public void pickAtMostNinePicturesFromAnAlbumAndSeeThemInTheEditor() throws Exception {
		ImageProcessActivity process = pickFromAlbum(10, 10);
		assertEquals("最多选择9张图片", ShadowToast.getTextOfLatestToast());
		assertEquals(9, BimpCollection.count());
		HorizontalListView pics = (HorizontalListView) process.findViewById(R.id.galPics);
		assertEquals(9, pics.getAdapter().getCount());
		ImageView pic = (ImageView) process.findViewById(R.id.imgPic);
		waitFor(() -> pic.getDrawable() instanceof BitmapDrawable);
		assertEquals(400, ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void filterThenCropWritesTheProcessedFile() throws Exception {
		ImageProcessActivity process = pickFromAlbum(2, 2);
		HorizontalListView filters = (HorizontalListView) process.findViewById(R.id.galFilters);
		HorizontalListView pics = (HorizontalListView) process.findViewById(R.id.galPics);
		waitFor(() -> filters.getChildCount() == 14);
		tap(filters, 2); // 黑白, then the second picture before the filter ends: the filter stays on the first
		pics.performItemClick(null, 1, 0);
		waitFor(() -> !BimpCollection.getItem(0).processedFilePath.isEmpty()
				&& isGrey(BitmapFactory.decodeFile(BimpCollection.getItem(0).processedFilePath)));
		waitFor(() -> !BimpCollection.getItem(1).processedFilePath.isEmpty());
		assertFalse(isGrey(BitmapFactory.decodeFile(BimpCollection.getItem(1).processedFilePath)));
		pics.performItemClick(null, 0, 0);

		process.findViewById(R.id.txtCut).performClick();
		Intent cropIntent = shadowOf(process).peekNextStartedActivityForResult().intent;
		ImageCropActivity crop = AppTestSupport.startedFrom(process, ImageCropActivity.class);
		crop.findViewById(R.id.layRight).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		Bitmap cropped = BitmapFactory.decodeFile(BimpCollection.getItem(0).processedFilePath);
		assertEquals(240, cropped.getWidth());
		assertEquals(240, cropped.getHeight());
		assertTrue(isGrey(cropped));
		// The crop screen's result is delivered to the editor by hand, the same way as in the
		// music tests.
		shadowOf(process).receiveResult(cropIntent, Activity.RESULT_OK, null);
		ImageView pic = (ImageView) process.findViewById(R.id.imgPic);
		waitFor(() -> pic.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 240);
	}

	@Test
	public void samePictureNameInTwoFoldersKeepsTwoEditsAndTheStripShowsEachCellsOwnPicture() throws Exception {
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		for (String folder : new String[] { "Camera", "Screenshots" }) {
			String path = new File(dcim, folder + "/x.jpg").getPath();
			jpeg(path, 400, 300, folder.equals("Camera") ? Color.RED : Color.BLUE);
			MediaProvider.PATHS.add(path);
		}
		ImageProcessActivity process = pickFromAlbum(0, 2);
		HorizontalListView pics = (HorizontalListView) process.findViewById(R.id.galPics);
		pics.performItemClick(null, 1, 0);
		waitFor(() -> !BimpCollection.getItem(1).processedFilePath.isEmpty());
		for (int i = 0; i < 2; i++) {
			Bitmap processed = BitmapFactory.decodeFile(BimpCollection.getItem(i).processedFilePath);
			int c = processed.getPixel(processed.getWidth() / 2, processed.getHeight() / 2);
			assertEquals(BimpCollection.getItem(i).originalFilePath.contains("Camera"), Color.red(c) > Color.blue(c));
		}

		// a cell reused for the add tile before its picture is decoded keeps the add tile
		RxJavaHooks.setOnIOScheduler(io -> Schedulers.immediate());
		try {
			View cell = pics.getAdapter().getView(0, null, pics);
			ImageView image = (ImageView) pics.getAdapter().getView(2, cell, pics).findViewById(R.id.image);
			Drawable addTile = image.getDrawable();
			shadowOf(Looper.getMainLooper()).idle();
			assertSame(addTile, image.getDrawable());
		} finally {
			RxJavaHooks.setOnIOScheduler(null);
		}

		// removing the first picture while it is edited leaves the next one to edit
		String second = BimpCollection.getItem(1).originalFilePath;
		BimpCollection.setCurrentEditingIndex(0);
		BimpCollection.removeItem(0);
		assertEquals(second, BimpCollection.getCurrentEditingItem().originalFilePath);
	}

	/**
	 * Looks only at the centre pixel. Grey means red, green and blue each differ from their
	 * neighbour by less than 8, e.g. (90, 92, 95) passes and (200, 50, 30) fails.
	 */
	private static boolean isGrey(Bitmap bmp) {
		int c = bmp.getPixel(bmp.getWidth() / 2, bmp.getHeight() / 2);
		return Math.abs(Color.red(c) - Color.green(c)) < 8 && Math.abs(Color.green(c) - Color.blue(c)) < 8;
	}

	/**
	 * The test plays the camera by writing a JPEG at the capture intent's EXTRA_OUTPUT path and
	 * returning RESULT_OK. Interest cell 2 posts as interest "3". The second half takes photos
	 * from the tab, the editor and the share screen, each recreated while the camera runs. The
	 * picture count grows from 0 after posting to 3.
	 */
	@Test
	public void takeAPhotoAndPostIt() throws Exception {
		shareTab(R.id.imgTakePhoto).performClick();
		Intent camera = shadowOf(main).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		jpeg(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 640, 480, Color.BLUE);
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent());
		ImageProcessActivity process = AppTestSupport.startedFrom(main, ImageProcessActivity.class);
		assertEquals(1, BimpCollection.count());

		ShareActivity share = compose(process, "拍一张", 2);
		share.findViewById(R.id.layRight).performClick();
		waitFor(() -> shadowOf(share).peekNextStartedActivity() != null);
		assertPosted(share, "拍一张", "3", 1);

		// each screen that starts the camera gets the photo even when it was recreated while the camera ran
		shareTab(R.id.imgTakePhoto).performClick();
		process = AppTestSupport.startedFrom(photoAfterRecreate(main, MainActivity.class), ImageProcessActivity.class);
		process.selectPicFromCamera();
		process = photoAfterRecreate(process, ImageProcessActivity.class);
		assertEquals(2, BimpCollection.count());
		process.findViewById(R.id.layRight).performClick();
		ShareActivity again = AppTestSupport.startedFrom(process, ShareActivity.class);
		again.selectPicFromCamera();
		AppTestSupport.startedFrom(photoAfterRecreate(again, ShareActivity.class), ImageProcessActivity.class);
		assertEquals(3, BimpCollection.count());
	}

	/** The camera that `from` started writes its photo while `from` is recreated (its process killed); the new one gets the result. */
	private static <T extends Activity> T photoAfterRecreate(T from, Class<T> type) throws Exception {
		Intent camera = shadowOf(from).getNextStartedActivity();
		jpeg(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 640, 480, Color.GREEN);
		// startActivityForResult also records the intent in the for-result queue, from which the
		// request code is read.
		int requestCode = shadowOf(from).getNextStartedActivityForResult().requestCode;
		Bundle state = new Bundle();
		new Instrumentation().callActivityOnSaveInstanceState(from, state);
		T again = Robolectric.buildActivity(type, from.getIntent()).setup(state).get();
		shadowOf(again).callOnActivityResult(requestCode, Activity.RESULT_OK, new Intent());
		return again;
	}

	/**
	 * Deleting the second picture's file after composing makes the post fail. The failure toast
	 * appears, the progress dialog closes, and the share created on the server is removed, so the
	 * user's list returns "[]".
	 */
	@Test
	public void aPictureDeletedBeforePostingFailsThePostClosesTheDialogAndDeletesTheShare() throws Exception {
		ShareActivity share = compose(pickFromAlbum(2, 2), "少了一张", 1);
		new File(BimpCollection.getItem(1).originalFilePath).delete();
		share.findViewById(R.id.layRight).performClick();
		waitFor(() -> "分享失败，请稍候重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		waitFor(() -> call("user/" + uid + "/contents?beginTime=0&endTime=0&pageNumber=1&pageSize=20").equals("[]"));
	}

	/**
	 * Interest cell 1 shows its name on the share screen and posts as "2". Choosing Moments after
	 * chat leaves chat unticked. The log is cleared first so only this post's forward attempt is
	 * searched.
	 */
	@Test
	public void postTextInterestAndPicturesAndForwardTheFirstToWeChatMoments() throws Exception {
		ShareActivity share = compose(pickFromAlbum(3, 2), "朋友圈", 1);
		assertEquals("骑行", ((TextView) share.findViewById(R.id.txtInterest)).getText().toString());
		share.findViewById(R.id.layShareToWXChat).performClick();
		share.findViewById(R.id.layShareToWXFriends).performClick();
		assertFalse(((CheckBox) share.findViewById(R.id.ckbShareToWXChat)).isChecked());
		ShadowLog.clear();
		share.findViewById(R.id.layRight).performClick();
		waitFor(() -> shadowOf(share).peekNextStartedActivity() != null);
		assertPosted(share, "朋友圈", "2", 2);
		// the forward reaches the WeChat SDK, which refuses it here (no WeChat on the device)
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("sendReq failed")));
		assertEquals("分享失败，请确认已安装微信", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A share screen with no pictures is refused before anything else is checked. Tapping the
	 * already-picked first interest clears it, so the interest refusal follows.
	 */
	@Test
	public void noInterestOrNoPictureIsRefusedAndAFailedUploadDeletesTheShare() throws Exception {
		ShareActivity empty = Robolectric.buildActivity(ShareActivity.class).setup().get();
		empty.findViewById(R.id.layRight).performClick();
		assertEquals("无图无真相，加张图片吧", ShadowToast.getTextOfLatestToast());

		// 跑步 is picked at first: tapping it again leaves no interest
		ShareActivity share = compose(pickFromAlbum(1, 1), "没有标签", 0);
		share.findViewById(R.id.layRight).performClick();
		assertEquals("打个一个兴趣标签吧", ShadowToast.getTextOfLatestToast());

		File notAFolder = File.createTempFile("oss", ".root");
		// The store's root is a regular file, so uploads cannot write under it and fail.
		System.setProperty(OSSService.ROOT_PROPERTY, notAFolder.getPath());
		share.findViewById(R.id.layInterest).performClick();
		Intent pickIntent = shadowOf(share).getNextStartedActivityForResult().intent;
		// Sets the interest by delivering the picker's result directly, with extra "interestid"
		// set to "1".
		shadowOf(share).receiveResult(pickIntent, Activity.RESULT_OK, new Intent().putExtra("interestid", "1"));
		share.findViewById(R.id.layRight).performClick();
		waitFor(() -> "分享失败，请稍候重试".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> call("user/" + uid + "/contents?beginTime=0&endTime=0&pageNumber=1&pageSize=20").equals("[]"));
		// The failed post keeps the picked picture, unlike a successful one, which empties the
		// list.
		assertEquals(1, BimpCollection.count());
	}
}
