/*
 * Composes and publishes a share post: the user picks interest tags, writes text, adds pictures by
 * camera or album, and may tick one of two WeChat targets. The chosen pictures live in the static
 * BimpCollection. This screen, the camera result handler and the publish pipeline all read it, and
 * it is cleared here after a successful publish or when leaving through the back bar. Publishing
 * asks the server for a share record, then on an io thread names each picture after the record's
 * creation time, builds thumbnails and uploads them. Successful uploads are counted on the main
 * thread, which either reports success or deletes the record again.
 */
package com.norritia.missport.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.hx.utils.CommonUtils;
import com.norritia.missport.MissportAppliation;
import com.norritia.missport.R;
import com.norritia.missport.commen.InterestDef;
import com.norritia.missport.commen.InterestSelectActivity;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.main.MainActivity;
import com.norritia.missport.oss.OSSCaller;
import com.norritia.missport.selectimage.BimpCollection;
import com.norritia.missport.selectimage.ImageBucketActivity;
import com.norritia.missport.selectimage.ImageGridAdapter;
import com.norritia.missport.serviceinterface.CustomProgressDialog;
import com.norritia.missport.serviceinterface.IServiceReturnProcess;
import com.norritia.missport.serviceinterface.ServiceInterfaceDef;
import com.norritia.missport.widget.GridViewForListView;
import com.norritia.missport.wxapi.WXUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ShareActivity extends Activity {

	public static final String AUTO = "Auto";

	private PopupWindow popupWindow;

	private CheckBox ckbShareToWXChat, ckbShareToWXFriends;

	private RelativeLayout layShareToWXChat, layShareToWXFriends;

	/**
	 * Non-empty from the start, so the empty-interest check in the publish button passes until the
	 * picker returns a value for "interestid".
	 */
	private String interest = "1";

	private RelativeLayout layInterest;

	private RelativeLayout layAddShareImage;

	private LinearLayout laySelectImagePopupwindow;

	private EditText edtShareText;

	private GridViewForListView gvShareImage;

	private TextView txtInterest;

	private static final int SELECT_INTEREST = 1;

	/**
	 * Absolute file path the camera is told to write to; set just before the camera starts, saved
	 * in onSaveInstanceState, and checked for existence when the result arrives.
	 */
	private String photoOutputURI;

	public static final int REQUEST_CODE_CAMERA = 18;
	
	public static final String INTENT_OPENER = "opener";
	
	/**
	 * Read from the starting intent; when null, leaving this screen also starts MainActivity.
	 */
	private String opener;

	private ShareImageGridAdapter adapter;
	
	/**
	 * Publishing has two stages: the server creates the share record, then each image is uploaded.
	 * The progress dialog shown here is hidden by ShareFinishedObserver when the upload stream
	 * completes or fails, or by processPublished when the reply cannot be read.
	 */
	public static void doPublish(final Activity activity, final int shareType, final String opener, String interest, String text) {
		CustomProgressDialog.showDialog(activity);
		// The picture count sent to the server is read from BimpCollection at this moment, the
		// same size the observer later uses to expect two uploads per picture.
		ServiceInterfaceDef.sharePublish(MissGlobal.getLoginUserID(activity), interest, text, BimpCollection.count(), activity, new IServiceReturnProcess() {
			@Override
			public void process(Object arg) {
				processPublished(activity, shareType, opener, arg);
			}
		});
	}

	public static void handleShareFailed(final Activity activity) {
		Toast.makeText(activity, "分享失败，请稍候重试", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Expects the reply as a JSON string whose "value" is the share's creation time. That long
	 * both names the uploaded files and identifies the record to delete on failure. A reply
	 * without a readable "value" ends here with the dialog hidden and the failure toast.
	 */
	private static void processPublished(final Activity activity, final int shareType, final String opener, Object params) {
		final String result = (String) params;

		long shareCreateTime = 0;
		try {
			JSONObject jo = new JSONObject(result);
			shareCreateTime = jo.getLong("value");
		} catch (JSONException e) {
			CustomProgressDialog.hideDialog();
			handleShareFailed(activity);
			return;
		}

		// Keys are assigned before thumbnails are built, and the stream emits one upload count of
		// 0 to 2 per picture. The work runs on an io thread, while the observer runs on the main
		// thread where the toasts, finish and dialog calls are made.
		Observable.just(shareCreateTime)
				.flatMap(new BuildBimpItemPathesFunc1())
				.map(new ShareImageGridAdapter.CreateThumbFileFunc1())
				.map(new UploadSharePicturesFunc1())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ShareFinishedObserver(shareType, shareCreateTime, activity, opener));
	}
	
	/**
	 * Gives each picture the remote key "share-<user>-<time>-<n>", with n counting from 1 in
	 * collection order, then emits the pictures one by one; e.g. user 42, time 1000 and three
	 * pictures give share-42-1000-1 through share-42-1000-3.
	 */
	private static final class BuildBimpItemPathesFunc1 implements Func1<Long, Observable<BimpCollection.BimpItem>> {

		@Override
		public Observable<BimpCollection.BimpItem> call(Long shareCreateTime) {
			String filename = "share-" + MissGlobal.getLoginUserID(MissportAppliation.getInstance()) + "-" + shareCreateTime + "-";

			int i = 0;
			for (BimpCollection.BimpItem item : BimpCollection.getItems()) {
				++i;
				item.remoteFileKey = filename + i;
			}

			// Emits from an array built after every key has been set.
			return Observable.from(BimpCollection.getItems().toArray(new BimpCollection.BimpItem[0]));
		}
	}

	/**
	 * Uploads the thumbnail under the picture's key and the processed image under the key plus
	 * "-detail", returning how many of the two succeeded; a null item counts as 0 without
	 * uploading.
	 */
	private static final class UploadSharePicturesFunc1 implements Func1<BimpCollection.BimpItem, Integer> {

		@Override
		public Integer call(BimpCollection.BimpItem item) {
			if (item == null) {
				return 0;
			}

			int result = 0;
			MissportAppliation instance = MissportAppliation.getInstance();
			// The two uploads are independent: a failed thumbnail still lets the detail upload run
			// and count.
			if (OSSCaller.uploadOSSDataWithRetry(instance, item.thumbFilePath, item.remoteFileKey)) {
				++result;
			}
			if (OSSCaller.uploadOSSDataWithRetry(instance, item.processedFilePath, item.remoteFileKey + "-detail")) {
				++result;
			}

			return result;
		}
	}

	/**
	 * Sums the per-picture counts; success requires every upload, two per picture, to have
	 * succeeded.
	 */
	private static final class ShareFinishedObserver implements Observer<Integer> {
		/**
		 * Fixed when the observer is built: with 3 pictures total is 6, and 5 successful uploads
		 * lead to the failure branch.
		 */
		int total = BimpCollection.count() * 2;
		int finished = 0;

		private final int shareType;
		private final Activity activity;
		private final String opener;
		final long shareCreateTime;

		private ShareFinishedObserver(int shareType, long shareCreateTime, Activity activity, String opener) {
			this.shareType = shareType;
			this.activity = activity;
			this.opener = opener;
			this.shareCreateTime = shareCreateTime;
		}

		@Override
		public void onCompleted() {
			CustomProgressDialog.hideDialog();

			if (finished == total) {
				Toast.makeText(activity, "发布分享成功", Toast.LENGTH_SHORT).show();
				// With no opener, tab index 3 is stored before MainActivity starts, so the main
				// screen can open on that tab.
				activity.finish();
				if (opener == null) {
					MissGlobal.mainTabIndex = 3;
					Intent intent = new Intent(activity, MainActivity.class);
					activity.startActivity(intent);
				}

				// shareType 1 or 2 comes from the WeChat check boxes; only the first picture's
				// processed file is decoded and sent.
				if (shareType > 0) {
					Bitmap bitmap = BitmapFactory.decodeFile(BimpCollection.getItem(0).processedFilePath);
					WXUtils.shareImageToWx(activity, bitmap, shareType);
				}
				// Cleanup comes after getItem(0) was read, which needs the collection still
				// filled.
				ShareUtils.clearProcessDir();
				BimpCollection.clear();
			} else {
				// Any shortfall deletes the record created for this publish; a creation time of 0
				// or less skips the deletion.
				if (shareCreateTime > 0) {
					ServiceInterfaceDef.deleteShare(shareCreateTime, activity, ServiceInterfaceDef.SUCCESSFUL);
				}
				handleShareFailed(activity);
			}
		}

		// A failed step skips onCompleted, so the dialog and the server record are handled here too.
		@Override
		public void onError(Throwable error) {
			CustomProgressDialog.hideDialog();
			if (shareCreateTime > 0) {
				ServiceInterfaceDef.deleteShare(shareCreateTime, activity, ServiceInterfaceDef.SUCCESSFUL);
			}
			handleShareFailed(activity);
		}

		@Override
		public void onNext(Integer count) {
			// Called once per picture, on the main thread, with that picture's count of 0 to 2.
			finished += count;
		}
	}

	/**
	 * 点击空白处隐藏softInput
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a finger-down can close the keyboard; other events go to the window first and fall
		// back to onTouchEvent when the window does not consume them.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * True only when the focused view is an EditText and the touch lies outside its rectangle from
	 * getLocationInWindow, edges counting as outside; e.g. a field at left 20, top 100, 300 wide
	 * and 50 high keeps the keyboard for (40,120) and hides it for (40,160).
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right && event.getY() > top
					&& event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as a cancelled camera, change nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_INTEREST) {
				interest = data.getStringExtra("interestid");
				txtInterest.setText(InterestDef.getInterestString(interest, "·"));
			} else if (requestCode == REQUEST_CODE_CAMERA) {
				// Without mounted external storage the photo is only logged and the editor is not
				// opened.
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Log.i("TestFile", "SD card is not avaiable/writeable right now.");
				
				} else {
					if (photoOutputURI != null) {
						File f = new File(photoOutputURI);
						if (f.exists()) {
							// When the collection is already full the photo is not added and the
							// editing index stays as it was, but the editor is still opened.
							if (BimpCollection.count() < ImageGridAdapter.MAX_COUNT) {
								BimpCollection.addItem(photoOutputURI);
								BimpCollection.setCurrentEditingIndex(BimpCollection.count() - 1);
							}
						} else {
							return;
						}
					} else {
						return;
					}
					
					// Starts the editor without extras, after the new picture was made the current
					// editing index.
					Intent intent = new Intent(this, ImageProcessActivity.class);
					
					startActivity(intent);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			opener = extras.getString(INTENT_OPENER);
		}
		// The camera's output path comes back after this screen was recreated while the camera ran.
		if (savedInstanceState != null) {
			photoOutputURI = savedInstanceState.getString("photoOutputURI");
		}

		RelativeLayout layBack = (RelativeLayout) findViewById(R.id.layLeft);
		final TextView txtLeft = (TextView) findViewById(R.id.txtLeft);
		layBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { txtLeft.performClick();
				// Leaving through the back bar discards every selected picture.
				BimpCollection.clear();
				if (opener == null) {
					Intent intent = new Intent(ShareActivity.this, MainActivity.class);
					startActivity(intent);
				}
				finish();
			}
		});

		RelativeLayout layCompleted = (RelativeLayout) findViewById(R.id.layRight);
		final TextView txtCompleted = (TextView) findViewById(R.id.txtRight);
		layCompleted.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txtCompleted.performClick();
				// The interest is checked before the pictures, so with both missing only the
				// interest toast shows.
				if (TextUtils.isEmpty(interest)) {
					Toast.makeText(ShareActivity.this, "打个一个兴趣标签吧", Toast.LENGTH_SHORT).show();
					return;
				}
				if (BimpCollection.count() == 0) {
					Toast.makeText(ShareActivity.this, "无图无真相，加张图片吧", Toast.LENGTH_SHORT).show();
					return;
				}
				// 0 means no WeChat sharing, 1 the chat target, 2 the friends target; chat is
				// chosen when both boxes are checked.
				int shareType = 0;
				if (ckbShareToWXChat.isChecked()) {
					shareType = 1;
				} else if (ckbShareToWXFriends.isChecked()) {
					shareType = 2;
				}

				doPublish(ShareActivity.this, shareType, opener, interest, edtShareText.getText().toString());
			}
		});

		edtShareText = (EditText) findViewById(R.id.edtShareText);
		gvShareImage = (GridViewForListView) findViewById(R.id.gvShareImage);

		layAddShareImage = (RelativeLayout) findViewById(R.id.layAddShareImage);

		layInterest = (RelativeLayout) findViewById(R.id.layInterest);
		txtInterest = (TextView) findViewById(R.id.txtInterest);
		layShareToWXChat = (RelativeLayout) findViewById(R.id.layShareToWXChat);
		layShareToWXFriends = (RelativeLayout) findViewById(R.id.layShareToWXFriends);

		ckbShareToWXChat = (CheckBox) findViewById(R.id.ckbShareToWXChat);
		ckbShareToWXFriends = (CheckBox) findViewById(R.id.ckbShareToWXFriends);

		// Clicking one box unchecks the other, so clicks leave at most one WeChat target ticked.
		ckbShareToWXChat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ckbShareToWXFriends.setChecked(false);
			}
		});

		ckbShareToWXFriends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ckbShareToWXChat.setChecked(false);
			}
		});

		// The row forwards to performClick, which toggles the box and runs its listener that
		// unchecks the other box.
		layShareToWXChat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ckbShareToWXChat.performClick();
			}
		});

		layShareToWXFriends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ckbShareToWXFriends.performClick();
			}
		});

		layAddShareImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// popupWindow is created at the end of onCreate, before any click on this row can
				// be handled.
				popupWindow.showAtLocation(laySelectImagePopupwindow, Gravity.BOTTOM, 0, 0);
			}
		});


		layInterest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InterestSelectActivity.callInterestSelectActivity(ShareActivity.this, SELECT_INTEREST, interest, true);
			}
		});

		adapter = new ShareImageGridAdapter(this);
		gvShareImage.setAdapter(adapter);

		laySelectImagePopupwindow = (LinearLayout) findViewById(R.id.layMenu);

		View mv = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ppw_select_image, null);
		TextView txtTakePhoto = (TextView) mv.findViewById(R.id.txtTakePhoto);
		txtTakePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				selectPicFromCamera();
			}
		});

		TextView txtFromAlbum = (TextView) mv.findViewById(R.id.txtFromAlbum);
		txtFromAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				startActivity(new Intent(ShareActivity.this, ImageBucketActivity.class));
				// This screen finishes without clearing BimpCollection, so the pictures chosen so
				// far stay selected.
				finish();
			}
		});
		TextView txtCancel = (TextView) mv.findViewById(R.id.txtCancel);
		txtCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		txtTakePhoto.setBackgroundColor(Color.parseColor("#C2C2C2"));
		txtFromAlbum.setBackgroundColor(Color.parseColor("#C2C2C2"));
		txtCancel.setBackgroundColor(Color.parseColor("#C2C2C2"));
		popupWindow = new PopupWindow(mv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoOutputURI", photoOutputURI);
	}

	/**
	 * Clears the old path first, so a missing SD card leaves it null and the result handler
	 * returns early; otherwise the camera is told through EXTRA_OUTPUT to write to a new file from
	 * ShareFragment.createANewPhotoFileName.
	 */
	public void selectPicFromCamera() {
		photoOutputURI = null;
		if (!CommonUtils.isExitsSdcard()) {
			String noSdCard = getResources().getString(R.string.sd_card_does_not_exist);
			Toast.makeText(this, noSdCard, Toast.LENGTH_SHORT).show();
			return;
		}
		String fileName = ShareFragment.createANewPhotoFileName(this);
		photoOutputURI = fileName;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(fileName)));
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

}
