/*
 * Shows the detail of one stored track, looked up by the "localId" extra. If the track's detail
 * file is not on disk, it is first downloaded through OSSCaller and unzipped by
 * DownloadedTrackFileHandler. The file is then parsed and its statistics computed on a worker
 * thread. StatisticTrackFileHandler builds the list adapter back on the main thread. The adapter
 * field stays null until then, so sharing and adapter cleanup both wait on it. With the "needSave"
 * extra, the left title button uploads the track instead of going back, and the back key is held
 * until the upload succeeds or is postponed.
 */
package com.norritia.missport.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norritia.missport.R;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.commen.ScreenShot;
import com.norritia.missport.db.MissportDBDAO;
import com.norritia.missport.oss.OSSCaller;
import com.norritia.missport.selectimage.BimpCollection;
import com.norritia.missport.serviceinterface.CustomProgressDialog;
import com.norritia.missport.serviceinterface.IServiceReturnProcess;
import com.norritia.missport.share.ShareActivity;
import com.norritia.missport.track.Track;
import com.norritia.missport.track.TrackDetail;
import com.norritia.missport.track.TrackStatisticHelper;
import com.norritia.missport.track.TrackUtils;
import com.norritia.missport.wxapi.WXUtils;

import java.io.File;
import java.util.List;

public class SportTraceDetailActivity extends Activity {

	/**
	 * Stays null unless the intent carries a positive local id; loadTrackStatistic then does
	 * nothing and the list stays empty.
	 */
	private Track track;

	private SportDetailsAdapter adapter;

	private ListView listView;

	private PopupWindow popupWindow;

	private TextView leftTextView;

	private TextView saveTextView;

	/**
	 * Written by the worker thread in loadFromFileAndStatistic and read by
	 * StatisticTrackFileHandler only after that thread posts its message.
	 */
	private List<Object[]> statisticResult;

	private StatisticTrackFileHandler statisticTrackFileHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created on the main thread, so its handleMessage runs there and may touch views; it
		// keeps the saved state to pass on to the adapter.
		statisticTrackFileHandler = new StatisticTrackFileHandler(this,
				savedInstanceState);

		setContentView(R.layout.activity_sport_trace_detail);
		initTitleBar();
		initPopmenu();
		// initTrack must run before loadTrackStatistic, which reads track to find the detail file.
		initTrack();
		initList();
		loadTrackStatistic();
	}

	private void initPopmenu() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.ppw_track_detail_activity, null);
		TextView txtMissport = (TextView) view.findViewById(R.id.txtMissport);
		txtMissport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dissmissPopmenu();
				// Saves the screenshot into BimpCollection before ShareActivity starts, so the
				// share screen opened with "trackDetail" finds exactly that one image.
				prepareShotScreenForShare();
				Intent intent = new Intent(SportTraceDetailActivity.this,
						ShareActivity.class);
				intent.putExtra("opener", "trackDetail");
				startActivity(intent);
				adapter.notifyDataSetChanged();
			}
		});
		TextView txtWxTimeLine = (TextView) view
				.findViewById(R.id.txtWxTimeLine);
		txtWxTimeLine.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dissmissPopmenu();
				Bitmap screenShot = shotScreen();
				// Differs from the session button only in the last argument, 2 here against 1
				// there.
				WXUtils.shareImageToWx(SportTraceDetailActivity.this,
						screenShot, 2);
				// The bitmap is recycled as soon as shareImageToWx returns, so that call must be
				// done with it by then.
				screenShot.recycle();
				adapter.notifyDataSetChanged();
			}
		});
		TextView txtWxSession = (TextView) view.findViewById(R.id.txtWxSession);
		txtWxSession.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dissmissPopmenu();
				Bitmap screenShot = shotScreen();
				WXUtils.shareImageToWx(SportTraceDetailActivity.this,
						screenShot, 1);
				screenShot.recycle();
				adapter.notifyDataSetChanged();
			}
		});
		TextView txtCancel = (TextView) view.findViewById(R.id.txtCancel);
		txtCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dissmissPopmenu();
			}
		});
		// A full-screen, focusable popup; it is only shown from the title bar once the adapter
		// exists.
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
	}

	private void initList() {
		listView = (ListView) findViewById(R.id.listview);
	}

	private void initTrack() {
		// A missing extra gives 0, which skips the database lookup.
		long localId = getIntent().getLongExtra("localId", 0);
		if (localId > 0) {
			MissportDBDAO dao = MissportDBDAO.getDAO(this);
			track = dao.getLocalTrack(localId);
		}
	}

	private void loadTrackStatistic() {
		if (track != null) {
			// Example: with the file present, parsing starts at once; otherwise the remote key is
			// fetched into MissGlobal.getTrackPath(), and the handler unzips it and then parses
			// this same fileName.
			String fileName = TrackUtils.getTrackDetailFileName(track);
			File file = new File(fileName);
			if (file.exists()) {
				loadFromFileAndStatistic(fileName);
			} else {
				// On download failure, DownloadedTrackFileHandler hides this dialog; on success it
				// stays up until StatisticTrackFileHandler hides it.
				CustomProgressDialog.showDialog(this);

				Handler handler = new DownloadedTrackFileHandler(this, fileName);

				String remoteKey = TrackUtils.getTrackDetailFileRemoteKey(track);
				OSSCaller.getOssData(this, remoteKey, MissGlobal.getTrackPath(), handler);
			}
		}
	}

	/**
	 * Parsing and statistics run off the main thread; the message sent afterwards hands the
	 * results to the main thread, and its what value is not read.
	 */
	private void loadFromFileAndStatistic(final String fileName) {
		CustomProgressDialog.showDialog(this);
		new Thread() {
			@Override
			public void run() {
				List<TrackDetail> details = TrackUtils.parseDetailFile(fileName);
				// The track is filled with its details before the statistics are taken and before
				// the message is sent, so the adapter sees both.
				track.setDetails(details);
				statisticResult = TrackStatisticHelper.statisticDetailsFromFile(track, details);
				statisticTrackFileHandler.sendEmptyMessage(0);
			}
		}.start();
	}

	private void initTitleBar() {
		RelativeLayout layRight = (RelativeLayout) findViewById(R.id.layRight);
		final TextView txtRight = (TextView) findViewById(R.id.txtRight);
		layRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				txtRight.performClick();
				// The share menu waits for the statistics: until then there is no list to shoot.
				if (adapter != null)
					popupWindow.showAtLocation(listView, Gravity.BOTTOM, 0, 0);
			}
		});
		RelativeLayout layBack = (RelativeLayout) findViewById(R.id.layLeft);
		leftTextView = (TextView) findViewById(R.id.txtLeft);
		saveTextView = (TextView) findViewById(R.id.txtSave);
		// Decides which of the two left-side labels shows; the later click handler and the back
		// key both go by that visibility.
		boolean needSave = getIntent().getBooleanExtra("needSave", false);
		if (needSave) {
			leftTextView.setVisibility(View.INVISIBLE);
			saveTextView.setVisibility(View.VISIBLE);
		} else {
			leftTextView.setVisibility(View.VISIBLE);
			saveTextView.setVisibility(View.INVISIBLE);
		}
		layBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// After a successful or postponed upload the left label is visible again, so the
				// next tap finishes the activity.
				if (leftTextView.getVisibility() == View.VISIBLE) {
					leftTextView.performClick();
					finish();
				} else {
					saveTextView.performClick();
					// Blocks repeat taps on the label until processUploaded re-enables it,
					// whatever the outcome.
					saveTextView.setEnabled(false);
					uploadTrack();
				}
			}
		});
	}

	/**
	 * The callback passes null on success and a non-null value on failure, which processUploaded
	 * branches on.
	 */
	private void uploadTrack() {
		CustomProgressDialog.showDialog(this);
		TrackUtils.uploadTrack(getApplicationContext(), track,
				new IServiceReturnProcess() {
					public void process(Object arg) {
						processUploaded(arg);
					}
				});
	}

	/**
	 * On failure it offers a retry, which calls uploadTrack again, or postponing, which only
	 * switches back to the normal back button. On success it also saves a screenshot and publishes
	 * it with the track's interest id.
	 */
	public void processUploaded(Object arg) {
		hideProgressDialog();
		saveTextView.setEnabled(true);
		if (arg != null) {
			Dialog alertDialog = new AlertDialog.Builder(this)
					.setTitle(
							new StringBuilder().append("上传轨迹失败了")
									.append("，是否重试？").toString())
					.setPositiveButton("重试", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									uploadTrack();
								}
							})
					.setNegativeButton("以后再说",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									leftTextView.setVisibility(View.VISIBLE);
									saveTextView.setVisibility(View.INVISIBLE);
								}
							}).create();
			alertDialog.setCanceledOnTouchOutside(true);
			alertDialog.show();
		} else {
			leftTextView.setVisibility(View.VISIBLE);
			saveTextView.setVisibility(View.INVISIBLE);
			prepareShotScreenForShare();
			ShareActivity.doPublish(this, 0, "Auto", String.valueOf(track.getInterestId()), "");
			adapter.notifyDataSetChanged();
			Toast.makeText(this, "保存轨迹成功!", Toast.LENGTH_SHORT).show();
		}
	}

	private void prepareShotScreenForShare() {
		Bitmap screenShot = shotScreen();
		String screenShotFileName = getScreenShotFileName();
		ScreenShot.savePic(screenShot, screenShotFileName);
		screenShot.recycle();
		BimpCollection.clear();
		BimpCollection.addItem(screenShotFileName);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when the statistics never arrived, for example after a failed download.
		if (adapter != null) {
			adapter.destroy();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// Returning true consumes the back press, so the activity stays open while the
				// track is unsaved.
				if (saveTextView.getVisibility() == View.VISIBLE) {
					Toast.makeText(this, "还没有保存轨迹", Toast.LENGTH_SHORT).show();
					return true;
				}
				break;
			default:
				break;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	private void hideProgressDialog() {
		CustomProgressDialog.hideDialog();
	}

	private void dissmissPopmenu() {
		popupWindow.dismiss();
	}

	private Bitmap shotScreen() {
		Bitmap screenShot = null;
		try {
			// On OutOfMemoryError it tries once more with 5 as the last argument instead of 0; a
			// second error propagates.
			screenShot = ScreenShot.createBitmap(this, listView, 0);
		} catch (OutOfMemoryError e) {
			screenShot = ScreenShot.createBitmap(this, listView, 5);
		}
		return screenShot;
	}

	private String getScreenShotFileName() {
		// A fixed file name, so each capture overwrites the previous one.
		return new StringBuilder(String.valueOf(MissGlobal.getScreenShotPath())).append("sport_screen_shot.png").toString();
	}

	/**
	 * A static nested handler that holds the activity explicitly, together with the detail file
	 * path expected after unzipping.
	 */
	private static final class DownloadedTrackFileHandler extends Handler {

		private final SportTraceDetailActivity activity;

		private final String fileName;

		private DownloadedTrackFileHandler(SportTraceDetailActivity activity,
				String fileName) {
			this.activity = activity;
			this.fileName = fileName;
		}

		@Override
		public void handleMessage(Message msg) {
			// Any other what value is treated as success, with the downloaded zip path in msg.obj.
			if (msg.what == OSSCaller.DOWNLOAD_FAILED) {
				activity.hideProgressDialog();
				Toast.makeText(activity, "下载轨迹失败，稍候再试试吧",
						Toast.LENGTH_SHORT).show();

			} else {
				String zipFileName = (String) msg.obj;
				MissGlobal.unzip(zipFileName);
				// Shows the progress dialog again before parsing; StatisticTrackFileHandler hides
				// it at the end.
				activity.loadFromFileAndStatistic(fileName);
			}
		}

	}

	private static final class StatisticTrackFileHandler extends Handler {

		private final SportTraceDetailActivity activity;

		private final Bundle savedInstanceState;

		private StatisticTrackFileHandler(SportTraceDetailActivity activity,
				Bundle savedInstanceState) {
			this.activity = activity;
			this.savedInstanceState = savedInstanceState;
		}

		@Override
		public void handleMessage(Message msg) {
			// Assigning the adapter here is what enables the share menu and the cleanup in
			// onDestroy; savedInstanceState is the bundle from onCreate and is null on a first
			// launch.
			activity.adapter = new SportDetailsAdapter(activity,
					activity.track, activity.statisticResult,
					savedInstanceState);
			activity.listView.setAdapter(activity.adapter);
			activity.adapter.notifyDataSetChanged();
			CustomProgressDialog.hideDialog();
		}

	}

}
