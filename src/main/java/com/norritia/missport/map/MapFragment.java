/*
 * Shows a 2D AMap map of users who do the chosen sport near the current position and, while a
 * sport is being recorded, a popup with live summary figures taken from a bound track service.
 * Location fixes move the blue dot and, at most once per five minutes, call refresh(). refresh()
 * queries the server, and processMissportResult turns each returned JSON list into beans and
 * markers stored together in userMarkers. That map is the shared state read by marker clicks, info
 * windows, the horizontal oy list and the share popup, which look users up by the userId kept in
 * each marker title. The sport flow binds ITrackManager on resume and starts or stops a track
 * record. While a sport runs, a Timer posts to a Handler each second to copy summary text into the
 * popup. The inflated view is built once and reused across view recreations.
 */
package com.norritia.missport.map;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.InfoWindowAdapter;
import com.amap.api.maps2d.AMap.OnInfoWindowClickListener;
import com.amap.api.maps2d.AMap.OnMapClickListener;
import com.amap.api.maps2d.AMap.OnMapLoadedListener;
import com.amap.api.maps2d.AMap.OnMarkerClickListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.norritia.missport.MissportAppliation;
import com.norritia.missport.R;
import com.norritia.missport.act.MyActivityActivity;
import com.norritia.missport.chat.ContractSearchResultActivity;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.db.MissportDBDAO;
import com.norritia.missport.image.BuddyImageUtils;
import com.norritia.missport.main.MainActivity;
import com.norritia.missport.mine.SportTraceDetailActivity;
import com.norritia.missport.oss.OSSCaller;
import com.norritia.missport.serviceinterface.CustomProgressDialog;
import com.norritia.missport.serviceinterface.IServiceReturnProcess;
import com.norritia.missport.serviceinterface.ServiceInterfaceDef;
import com.norritia.missport.sports.UserShareListActivity;
import com.norritia.missport.track.ITrackManager;
import com.norritia.missport.view.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MapFragment extends Fragment implements LocationSource,
		AMapLocationListener, OnMarkerClickListener, OnMapLoadedListener,
		OnMapClickListener, InfoWindowAdapter, OnInfoWindowClickListener {

	/**
	 * Anchor view for the sport popup; its width is also used to centre the popup horizontally
	 * under it.
	 */
	private LinearLayout laySportDataPopup;
	/**
	 * Switcher inside the most recently built share popup; replaced on each processShowShareResult
	 * and written by shareDialogLoadImage and DownloadPictureHandler.
	 */
	private ImageSwitcher imageswitcher;
	/**
	 * Timer ticks arrive on a background thread; this handler moves them onto the looper it was
	 * created with, where the popup text views are updated.
	 */
	private Handler updateSportStatusHandler = new UpdateSportStatusHandler(this);
	/**
	 * Stays null until the service connects; startOrStopSport does nothing and
	 * updateSummarySportStatus returns while it is null.
	 */
	private ITrackManager trackManager;
	private ListView lstOyUsers;
	private OyUserHeadAdapter oyUserHeadAdapter;
	private View contentView;
	private MapView mapView;
	private TextView txtSportTpyeJogging, txtSportTypeRiding,
			txtSportTypeWalking;
	private float touchDownX;
	private float touchUpX;
	private AMap aMap;
	/**
	 * Fallback centre for the first server query and the locate button until a real fix or a
	 * track-service location replaces it.
	 */
	private LatLng mCurrentLoc = new LatLng(40.001356, 116.40604);
	/**
	 * Sport code sent to the server and used to choose marker icons: the tabs set "1" for running,
	 * "2" for riding and "3" for walking. It is also parsed as an int when a track record starts.
	 */
	private String mInterest = "1";
	/**
	 * Gender filter sent with each query; it stays "-1" until the chooser callback sets a value.
	 */
	private String mGender = "-1";
	/**
	 * Page sent with each query. A value of 1 makes refresh drop every marker, the refresh button
	 * adds one, and it falls back to 0 when a reply has no near users.
	 */
	private int mPageCount = 0;
	private OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Activity id sent with each query; "0" until the getActivities reply picks the first or the
	 * saved activity.
	 */
	private String mActivityId = "0";
	private TextView txtStartEnd;
	private TextView txtSportTime, txtSportSpeed, txtSportDistance,
			txtSportSpeedLable;
   /**
    * True while the UI shows a running sport; checked on reconnect so startSport(false) is not
    * repeated and used by startOrStopSport to choose between start and stop.
    */
   private boolean inSports = false;
	/**
	 * Every bean shown on the map, paired with its marker. Lookups by userId scan the keys, so the
	 * HashMap's own hashing is not used for them.
	 */
	private HashMap<MarkerUserBean, Marker> userMarkers = new HashMap<MarkerUserBean, Marker>();
	private Handler downloadMarkerUserHeadHandler = new DownloadMarkerUserHeadHandler(this);
	/**
	 * Index into shareImageNames of the picture currently shown; the swipe listener moves it and
	 * shareDialogLoadImage ignores values out of range.
	 */
	private int pictureIndex;
	/**
	 * Set while a share picture downloads; the swipe listener ignores touches until
	 * DownloadPictureHandler clears it.
	 */
	private boolean dlgImageLoading = false;
	private PopupWindow sportPopupwindow;
	/**
	 * Whether the sport popup should be visible. onPause dismisses the popup but keeps this flag,
	 * so onResume can show it again.
	 */
	private boolean showSportPopwnd = false;
	private Timer updateSportStatusTimer;
	/**
	 * Storage names of the pictures in the share being viewed, built in processShowShareResult.
	 */
	private ArrayList<String> shareImageNames;

	/**
	 * When the service connects, the binder is wrapped as ITrackManager. If the service already
	 * records a sport that the UI does not show, startSport(false) restores the UI without a
	 * countdown or a new record. A disconnect leaves trackManager as it was.
	 */
	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			trackManager = ITrackManager.Stub.asInterface(service);
			if (trackManager != null) {
				try {
					if (inSports==false&&trackManager.isInSport()) {
		             startSport(false);
					}
				} catch (RemoteException ex) {
					handleRemoteError();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

	};

	/**
	 * Turns an unattached view into a bitmap for a marker icon. The view is measured at exactly
	 * 160×115 dp, laid out at that size, and drawn into an ARGB_8888 bitmap of the same pixel
	 * size. A null view gives null.
	 */
	private static Bitmap loadFriendStatusBitmapFromView(Context cxt, View v) {
		if (v == null) {
			return null;
		}
		v.measure(MeasureSpec.makeMeasureSpec(
				MissGlobal.dip2px(cxt, 160), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(MissGlobal.dip2px(
						cxt, 115), MeasureSpec.EXACTLY));
		// Without layout, getWidth and getHeight stay 0, and createBitmap rejects a zero size.
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		v.draw(canvas);

		return bitmap;
	}

	/**
	 * Passed to SelectGenderActivity through a static field by showGenderFilterDialog. A choice
	 * stores the gender and reloads from page 1.
	 */
	private SelectGenderActivity.ISelectorClicek filterSettingCallback = new SelectGenderActivity.ISelectorClicek() {

		@Override
		public void onGenderSelected(int gender) {
			mGender = String.valueOf(gender);
			initBeforeReload();
			refresh();
		}

	};

	/**
	 * Called by the map after setMyLocationEnabled. It keeps the listener that draws the blue dot
	 * and starts location requests that feed onLocationChanged.
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		initAMapLocationManager();
	}

	/**
	 * Activity users get their rendered status card as the icon. The title holds the userId so
	 * later clicks can find the bean again; the card already shows the data, so the info window is
	 * hidden.
	 */
	private Marker addActivityMarker(LatLng loc, ActivityUserBean auser) {
		MarkerOptions options = new MarkerOptions();
		options.position(loc);
		options.title(auser.userId);
		options.visible(true);
		options.draggable(false);
		options.icon(BitmapDescriptorFactory
				.fromBitmap(getActivityUserBitmap(auser)));
		Marker marker = aMap.addMarker(options);
		marker.hideInfoWindow();
		return marker;
	}

	/**
	 * Near and oy users get a plain sport icon chosen by mInterest. If mInterest matches none of
	 * the three codes, the marker keeps the default icon.
	 */
	private Marker addContractMarker(LatLng loc, String userId) {
		MarkerOptions options = new MarkerOptions();
		options.position(loc);
		options.title(userId);
		options.visible(true);
		options.draggable(false);
		if (mInterest == "1") {
			options.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.ic_running));
		} else {
			if (mInterest == "2") {
				options.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.ic_riding));
			} else {
				if (mInterest == "3") {
					options.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.ic_walking));
				}
			}
		}
		return aMap.addMarker(options);
	}

	/**
	 * Removes every marker from the map before emptying the map of beans, so no marker is left on
	 * screen without an entry.
	 */
	private void clearUserAndMarkers() {
		for (Entry<MarkerUserBean, Marker> item : userMarkers.entrySet()) {
			Marker marker = item.getValue();
			marker.remove();
		}
		aMap.invalidate();
		userMarkers.clear();
	}

	/**
	 * Clears the flag even when the popup was not showing, so a later onResume does not bring it
	 * back.
	 */
	private void closeSportPopupWindow() {
		if (sportPopupwindow != null && sportPopupwindow.isShowing()) {
			sportPopupwindow.dismiss();
		}
		showSportPopwnd = false;
	}

	/**
	 * Stops and destroys the location proxy; the null lets initAMapLocationManager create a fresh
	 * one later.
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destroy();
		}

		mAMapLocationManager = null;
	}

	/**
	 * Speed and distance are divided by 1000 and printed to two decimals; a speed of 5500 shows
	 * "5.50km/h" and a distance of 12340 shows "12.34km". Values at or below 0.0001 show "--". The
	 * time text comes from MissGlobal.getDateTimeDistanceText.
	 */
	public Bitmap getActivityUserBitmap(ActivityUserBean user) {
		View window = LayoutInflater.from(getActivity()).inflate(
				R.layout.marker_info_window_activity_normal, null);
		TextView txtTitle = (TextView) window.findViewById(R.id.title);
		TextView txtSpeed = (TextView) window.findViewById(R.id.speed);
		TextView txtDistance = (TextView) window.findViewById(R.id.distance);
		TextView txtTime = (TextView) window.findViewById(R.id.time);

		if (user.speed <= 0.0001) {
			txtSpeed.setText("--");
		} else {
			txtSpeed.setText(String.format("%.2fkm/h", user.speed / 1000));
		}

		if (user.distance <= 0.0001) {
			txtDistance.setText("--");
		} else {
			txtDistance.setText(String.format("%.2fkm", user.distance / 1000));
		}

		txtTitle.setText(user.nickname);
		txtTime.setText(MissGlobal.getDateTimeDistanceText(user.updateTime));

		return loadFriendStatusBitmapFromView(getActivity(), window);
	}

	/**
	 * Precondition: userId must belong to an activity user (type 1) in userMarkers, because the
	 * bean is cast to ActivityUserBean.
	 */
	public Bitmap getActivityUserBitmap(String userId) {
		ActivityUserBean user = (ActivityUserBean) getMarkerUser(userId);
		return getActivityUserBitmap(user);
	}

	/**
	 * Builds the same card as the normal bitmap, but the txtActivityUserIcon background shows the
	 * selected icon for the current sport. It is used to highlight the tapped activity user.
	 */
	public Bitmap getActivityUserSelectedBitmap(String userId) {
		View window = LayoutInflater.from(getActivity()).inflate(
				R.layout.marker_info_window_activity_normal, null);
		TextView txtTitle = (TextView) window.findViewById(R.id.title);
		TextView txtSpeed = (TextView) window.findViewById(R.id.speed);
		TextView txtDistance = (TextView) window.findViewById(R.id.distance);
		TextView txtIcon = (TextView) window
				.findViewById(R.id.txtActivityUserIcon);
		TextView txtTime = (TextView) window.findViewById(R.id.time);
		ActivityUserBean user = (ActivityUserBean) getMarkerUser(userId);
		if (user.speed <= 0.0001) {
			txtSpeed.setText("--");
		} else {
			txtSpeed.setText(String.format("%.2fkm/h", user.speed / 1000));
		}

		if (user.distance <= 0.0001) {
			txtDistance.setText("--");
		} else {
			txtDistance.setText(String.format("%.2fkm", user.distance / 1000));
		}

		txtTitle.setText(user.nickname);

		if (mInterest == "1") {
			txtIcon.setBackgroundResource(R.drawable.ic_running_selected);
		} else if (mInterest == "2") {
			txtIcon.setBackgroundResource(R.drawable.ic_riding_selected);
		} else if (mInterest == "3") {
			txtIcon.setBackgroundResource(R.drawable.ic_walking_selected);
		}
		txtTime.setText(MissGlobal.getDateTimeDistanceText(user.updateTime));

		return loadFriendStatusBitmapFromView(getActivity(), window);
	}

	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	/**
	 * Finds the bean through the marker title. Activity users (type 1) get a transparent window
	 * because their icon is already the card. Others get head image, nickname and an encounter
	 * count line; with no matching bean the result is null.
	 */
	@Override
	public View getInfoWindow(Marker mkr) {
		View window = null;
		String userId = mkr.getTitle();

		for (MarkerUserBean user : userMarkers.keySet()) {
			if (!userId.equals(user.userId)) {
				continue;
			}
			if (user.type == 1) {
				window = LayoutInflater.from(getActivity()).inflate(
						R.layout.marker_info_window_activity_trans, null);
			} else {
				window = LayoutInflater.from(getActivity()).inflate(
						R.layout.marker_info_window_stranger, null);
				ImageView img = (ImageView) window.findViewById(R.id.badge);
				TextView txtTitle = (TextView) window.findViewById(R.id.title);
				TextView txtSnippet = (TextView) window
						.findViewById(R.id.snippet);
				BitmapDrawable bd = MissGlobal.getHeadDrawable(userId);
				if (bd != null) {
					img.setBackground(bd);
				}
				txtTitle.setText(user.nickname);

				// The count lives in a subclass field: type 2 is NearUserBean and type 3 is
				// OyUserBean. A count of 0 leaves the snippet empty, while 3 is formatted into the
				// text.
				int oy = 0;
				if (user.type == 2) {
					oy = ((NearUserBean) user).oy;
				} else if (user.type == 3) {
					oy = ((OyUserBean) user).oy;
				}
				if (oy > 0) {
					txtSnippet.setText(String.format("和他偶遇过%d次咯...", oy));
				} else {
					txtSnippet.setText("");
				}
			}
			break;

		}

		return window;
	}

	/**
	 * Linear scan that returns the first bean with this userId, in HashMap iteration order, or
	 * null when none matches.
	 */
	private MarkerUserBean getMarkerUser(String userid) {
		MarkerUserBean user = null;
		Iterator<MarkerUserBean> iterator = userMarkers.keySet().iterator();
		while (iterator.hasNext()) {
			user = iterator.next();
			if (userid.equals(user.userId)) {
				return user;
			}

		}
		return null;
	}

	/**
	 * Collects the ids of type-3 users. Order follows HashMap iteration, so it can differ between
	 * calls.
	 */
	private ArrayList<String> getOyUserIds() {
		ArrayList<String> lst = new ArrayList<String>();

		for (MarkerUserBean user : userMarkers.keySet()) {
			if (user.type == 3) {
				lst.add(user.userId);
			}
		}
		return lst;
	}

	/**
	 * Reuses the proxy when one exists. It asks for updates no more often than every 3000 ms or 10
	 * m, then enables GPS. Called on activation and after a sport stops.
	 */
	private void initAMapLocationManager() {
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy
					.getInstance(getActivity());
		}
		long minTime = 3000;
		float minDistance = 10;
		mAMapLocationManager.requestLocationData(
				"lbs", minTime, minDistance, this);
		mAMapLocationManager.setGpsEnable(true);
	}

	/**
	 * Puts the page back to 1 and empties the map; the refresh that follows then asks the server
	 * for the first page.
	 */
	public void initBeforeReload() {
		mPageCount = 1;
		clearUserAndMarkers();
	}

	/**
	 * The map is fetched and configured once; later calls keep the existing aMap.
	 */
	private void initMap() {
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
	}

	/**
	 * Builds the sport popup with width equal to 10/16 of the screen width, but at least 440 px.
	 * For example, 1080 gives 675 and 640 gives 400, raised to 440. Tapping the data area opens
	 * SportInfoActivity. The text view fields are reassigned to the new popup's views.
	 */
	private void initSportPopupwindow() {
		Point outSize = getWindowSize();
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.ppw_sport_on_map, null);
		final int width = Math.max(outSize.x * 10 / 16, 440);
		sportPopupwindow = new PopupWindow(contentView, width,
				LayoutParams.WRAP_CONTENT);
		LinearLayout laySportData = (LinearLayout) contentView
				.findViewById(R.id.laySportData);
		laySportData.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivity(new Intent(getActivity(), SportInfoActivity.class));
			}
		});
		sportPopupwindow.setOutsideTouchable(true);
		txtSportTime = (TextView) contentView.findViewById(R.id.txtTime);
		txtSportSpeed = (TextView) contentView.findViewById(R.id.txtPace);
		txtSportSpeedLable = (TextView) contentView
				.findViewById(R.id.txtPaceLabel);
		txtSportDistance = (TextView) contentView
				.findViewById(R.id.txtDistance);
	}

	/**
	 * Screen size in pixels of the default display.
	 */
	public Point getWindowSize() {
		WindowManager wm = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		Point outSize = new Point();
		wm.getDefaultDisplay().getSize(outSize);
		return outSize;
	}

	/**
	 * Refreshes the head list with the current type-3 user ids.
	 */
	protected void loadOyUsersOnMap() {
		oyUserHeadAdapter.updateList(getOyUserIds());
	}

	/**
	 * The view and all listeners are created only on the first call. Later calls return the same
	 * view, so map state and markers survive view recreation.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_map, null);
			laySportDataPopup = (LinearLayout) contentView.findViewById(R.id.laySportDataPopup);
			final RelativeLayout layFilter = (RelativeLayout) contentView
					.findViewById(R.id.layLeft);
			final TextView txtLeft = (TextView)contentView.findViewById(R.id.txtLeft);
			layFilter.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The left label's own click runs first, then the gender chooser opens.
					txtLeft.performClick();
					showGenderFilterDialog();

				}
			});
			contentView.findViewById(R.id.layRight).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// My activities, to choose the one the map follows
					Intent intent = new Intent(getActivity(), MyActivityActivity.class);
					intent.putExtra("from", "MapFragment");
					startActivity(intent);
				}
			});
			txtSportTpyeJogging = (TextView) contentView
					.findViewById(R.id.txtSportTpyeJogging);
			txtSportTypeRiding = (TextView) contentView
					.findViewById(R.id.txtSportTypeRiding);
			txtSportTypeWalking = (TextView) contentView
					.findViewById(R.id.txtSportTypeWalking);
			// Running starts selected, matching the initial mInterest of "1".
			txtSportTpyeJogging.setSelected(true);
			// Each sport tab selects itself, clears the other two, stores its code and reloads
			// from page 1.
			txtSportTpyeJogging.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					txtSportTpyeJogging.setSelected(true);
					txtSportTypeRiding.setSelected(false);
					txtSportTypeWalking.setSelected(false);
					mInterest = "1";
					initBeforeReload();
					refresh();
				}
			});
			txtSportTypeRiding.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					txtSportTpyeJogging.setSelected(false);
					txtSportTypeRiding.setSelected(true);
					txtSportTypeWalking.setSelected(false);
					mInterest = "2";
					initBeforeReload();
					refresh();
				}
			});
			txtSportTypeWalking.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					txtSportTpyeJogging.setSelected(false);
					txtSportTypeRiding.setSelected(false);
					txtSportTypeWalking.setSelected(true);
					mInterest = "3";
					initBeforeReload();
					refresh();
				}
			});
			TextView txtLocPoint = (TextView) contentView
					.findViewById(R.id.txtLocPoint);
			// Recentres on the last known position without changing zoom.
			txtLocPoint.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					aMap.moveCamera(CameraUpdateFactory
							.changeLatLng(mCurrentLoc));
				}
			});
			TextView txtRefresh = (TextView) contentView
					.findViewById(R.id.txtRefresh);

			txtRefresh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Asks for the next page. On pages other than 1, refresh keeps the near users
					// (type 2) already shown and replaces the others, so near users accumulate
					// across pages.
					mPageCount += 1;
					refresh();
				}
			});
			txtStartEnd = (TextView) contentView.findViewById(R.id.txtStart);
			txtStartEnd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startOrStopSport();
				}
			});
			mapView = (MapView) contentView.findViewById(R.id.mapview);
			// MapView needs the fragment lifecycle forwarded to it: onCreate here, then onResume,
			// onPause, onSaveInstanceState and onDestroy below.
			mapView.onCreate(savedInstanceState);
			initMap();
			// Picks the activity id for queries. The first returned activity is the default. A
			// saved current activity is used if it appears in the list, otherwise the saved id is
			// cleared. An empty array keeps "0"; a parse error shows a toast.
			ServiceInterfaceDef.getActivities(getActivity(),
					new IServiceReturnProcess() {

						@Override
						public void process(Object result) {
							String cResult = (String) result;
							String id;

							try {
								JSONArray json = new JSONArray(cResult);
								if (json.length() > 0) {
									mActivityId = json.getJSONObject(0)
											.getString("id");
									String currentActivityId = MissGlobal
											.getCurrentActivityId(getActivity());

									if (!currentActivityId.equals("")) {
										boolean hasThisActivity = false;
										for (int i = 0; i < json.length(); i++) {
											id = json.getJSONObject(i)
													.getString("id");
											if (currentActivityId.equals(id)) {
												hasThisActivity = true;
												mActivityId = currentActivityId;
												break;
											}
										}
										if (hasThisActivity == false) {
											MissGlobal.setCurrentActivityId(
													getActivity(), "");
										}
									}
								}

							} catch (JSONException ex) {
								System.out.println("获取用户相关的活动接口解析失败："
										+ ex.getMessage());
								Toast.makeText(
										getActivity(),
										getResources().getString(
												R.string.service_return_error),
										Toast.LENGTH_SHORT).show();
							}
						}
					});

			lstOyUsers = (ListView) contentView.findViewById(R.id.lstOyUsers);
			oyUserHeadAdapter = new OyUserHeadAdapter(getActivity(),
					getOyUserIds());
			lstOyUsers.setAdapter(oyUserHeadAdapter);
			// Tapping a head centres the map on that user and highlights its marker.
			lstOyUsers.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					MarkerUserBean oyUser = getMarkerUser(oyUserHeadAdapter
							.getItem(position));
					aMap.moveCamera(CameraUpdateFactory
							.changeLatLng(new LatLng(oyUser.latitude,
									oyUser.longitude)));
					showMarkerInfoWindow(oyUser.userId);
				}
			});
			// A long press asks the server to ignore the user. Only when the reply arrives are the
			// marker and list entry removed.
			lstOyUsers.setOnItemLongClickListener(new OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					final String userId = oyUserHeadAdapter.getItem(position);
					ServiceInterfaceDef.ignoreOyUser(userId, getActivity(),
							new IServiceReturnProcess() {

								@Override
								public void process(Object result) {
									removeUserAndMarker(userId);
									oyUserHeadAdapter.updateList(getOyUserIds());
								}
							});
					return false;
				}
			});
			// Built now so the sport text view fields exist before any timer tick or stopSport
			// reset.
			initSportPopupwindow();
		}
		// On later calls the reused view can still belong to the previous container. It must be
		// detached, or adding it again throws because a view can have only one parent.
		ViewGroup parent = ((ViewGroup) contentView.getParent());
		if (parent != null) {
			parent.removeView(contentView);
		}
		return contentView;
	}

	/**
	 * Cancelling the timer stops further ticks from posting to the handler before the map view is
	 * destroyed.
	 */
	@Override
	public void onDestroy() {
		if (updateSportStatusTimer != null) {
			updateSportStatusTimer.cancel();
		}
		mapView.onDestroy();
		super.onDestroy();
	}

	/**
	 * Activity users (type 1) have no share. Near and oy users open their latest share using the
	 * bean's last content time.
	 */
	@Override
	public void onInfoWindowClick(Marker marker) {
		String userId = marker.getTitle();

		MarkerUserBean user = getMarkerUser(userId);
		if (user.type == 1) {
			return;
		}
		if (user.type == 2) {
			showShareDialog(user, userId,
					((NearUserBean) user).lastContentCreateTIme);
		} else if (user.type == 3) {
			showShareDialog(user, userId,
					((OyUserBean) user).lastContentCreateTIme);
		}
	}

	/**
	 * Only fixes with error code 0 move the dot and update mCurrentLoc. The map reloads from page
	 * 1 when 300000 ms have passed since the last automatic reload. Because lastAutoRefreshTime
	 * starts at 0, the first good fix reloads at once.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (mListener != null && amapLocation != null) {
			if (amapLocation != null
					&& amapLocation.getAMapException().getErrorCode() == 0) {
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				mCurrentLoc = new LatLng(amapLocation.getLatitude(),
						amapLocation.getLongitude());
				if (System.currentTimeMillis() - lastAutoRefreshTime >= 300000) {// 5分钟刷新地图一次
					lastAutoRefreshTime = System.currentTimeMillis();
					initBeforeReload();
					refresh();
				}
			} else {
				String errText = "Location ERR:"
						+ amapLocation.getAMapException().getErrorCode();
				Log.e("AmapErr", errText);
			}
		}
	}

	/**
	 * The platform Location callback is unused; work happens in the AMapLocation overload.
	 */
	@Override
	public void onLocationChanged(Location arg0) {
	}

	/**
	 * Tapping empty map hides every info window and puts each marker back to its unselected icon.
	 */
	@Override
	public void onMapClick(LatLng loc) {
		if (aMap == null) {
			return;
		}
		for (Entry<MarkerUserBean, Marker> item : userMarkers.entrySet()) {
			MarkerUserBean user = item.getKey();
			Marker marker = item.getValue();
			marker.hideInfoWindow();
			if (user.type == 1) {
				marker.setIcon(BitmapDescriptorFactory
						.fromBitmap(getActivityUserBitmap(user.userId)));
			} else {
				if (mInterest == "1") {
					marker.setIcon(BitmapDescriptorFactory
							.fromResource(R.drawable.ic_running));
				} else if (mInterest == "2") {
					marker.setIcon(BitmapDescriptorFactory
							.fromResource(R.drawable.ic_riding));
				} else if (mInterest == "3") {
					marker.setIcon(BitmapDescriptorFactory
							.fromResource(R.drawable.ic_walking));
				}
			}
		}

	}

	/**
	 * Zoom level 16 is applied once the map has loaded.
	 */
	@Override
	public void onMapLoaded() {
		aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
	}

	/**
	 * Highlights the tapped user and dims the rest; returning false leaves the event to the map's
	 * default handling.
	 */
	@Override
	public boolean onMarkerClick(Marker mkr) {
		if (aMap == null) {
			return false;
		}
		String userId = mkr.getTitle();
		showMarkerInfoWindow(userId);

		return false;
	}

	/**
	 * The popup is dismissed, but showSportPopwnd stays set so onResume can show it again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		if (showSportPopwnd) {
			sportPopupwindow.dismiss();
		}
	}

	@Override
	public void onProviderDisabled(String arg0) {
	}

	@Override
	public void onProviderEnabled(String arg0) {
	}

	/**
	 * If the app has not started the track service, this call only starts it and shows a toast, so
	 * binding waits for a later resume. Otherwise it binds once while trackManager is null. The
	 * popup is shown again only in this second branch.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		MissportAppliation app = MissportAppliation.getInstance();
		if (!app.getStartedTrackService()) {
			app.startTrackService();
			Toast.makeText(getActivity(), "连接位置服务失败，请稍候再试",
					Toast.LENGTH_LONG).show();
		} else {
			if (trackManager == null) {
				boolean bRet = app.bindTrackService(conn);
				if (!bRet) {
					app.startTrackService();
					Toast.makeText(getActivity(), "连接位置服务失败，请稍候再试",
							Toast.LENGTH_LONG).show();
				}
			}
			if (showSportPopwnd) {
				showSportPopupwindow();
			}
		}
	}

    /**
     * Time in ms of the last automatic reload; 0 makes the first good fix reload.
     */
    private long lastAutoRefreshTime = 0;
	/**
	 * Gives the MapView the state bundle it receives back in onCreate.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Parses three arrays in order: activityUsers, nearUsers (type 2) and oyUsers (type 3). Each
	 * user gets a marker and a userMarkers entry. A missing array or field throws JSONException,
	 * which stops parsing and shows a toast, but markers added before stay. The progress dialog is
	 * hidden, and the oy list is refreshed, whether parsing succeeds or fails.
	 */
	private void processMissportResult(String cResult) {
		Marker marker;
		JSONObject obj;
		try {
			JSONObject json = new JSONObject(cResult);
			JSONArray activityUsers = json.getJSONArray("activityUsers");

			for (int i = 0; i < activityUsers.length(); i++) {
				obj = activityUsers.getJSONObject(i);
				ActivityUserBean activityUser = new ActivityUserBean();
				// Activity users whose JSON loadFromJSon rejects get no marker and no entry.
				if (activityUser.loadFromJSon(obj)) {
					marker = addActivityMarker(
							new LatLng(activityUser.latitude,
									activityUser.longitude), activityUser);
					userMarkers.put(activityUser, marker);
					// Heads not yet cached are downloaded as "header-" plus the userId. When a
					// download finishes, DownloadMarkerUserHeadHandler redraws the oy list.
					if (!MissGlobal.headFileExists(activityUser.userId)) {
						OSSCaller.getOssData(getActivity(), "header-"
								+ activityUser.userId, downloadMarkerUserHeadHandler);
					}
				}
			}

			JSONArray nearUsers = json.getJSONArray("nearUsers");
			for (int i = 0; i < nearUsers.length(); i++) {
				obj = nearUsers.getJSONObject(i);
				NearUserBean nearUser = new NearUserBean();
				nearUser.songName = ServiceInterfaceDef.getJsonText(obj,
						"songName");
				nearUser.activityId = ServiceInterfaceDef.getJsonText(obj,
						"activityId", "0");
				nearUser.gender = ServiceInterfaceDef.getJsonText(obj, "gender",
						"0");
				nearUser.activityTitle = ServiceInterfaceDef.getJsonText(obj,
						"activityTitle");
				nearUser.nickname = ServiceInterfaceDef.getJsonText(obj,
						"nickname");
				nearUser.userId = ServiceInterfaceDef.getJsonText(obj, "id");
				nearUser.introduction = ServiceInterfaceDef.getJsonText(obj,
						"introduction");
				nearUser.lastContentCreateTIme = obj
						.getLong("lastContentCreateTIme");
				nearUser.latitude = obj.getDouble("latitude");
				nearUser.longitude = obj.getDouble("longitude");
				nearUser.type = 2;
				marker = addContractMarker(new LatLng(nearUser.latitude,
						nearUser.longitude), nearUser.userId);
				userMarkers.put(nearUser, marker);
				if (!MissGlobal.headFileExists(nearUser.userId)) {
					OSSCaller.getOssData(getActivity(), "header-"
							+ nearUser.userId, downloadMarkerUserHeadHandler);
				}
			}

			JSONArray oyUsers = json.getJSONArray("oyUsers");
			for (int i = 0; i < oyUsers.length(); i++) {
				obj = oyUsers.getJSONObject(i);
				OyUserBean oyUser = new OyUserBean();
				oyUser.songName = ServiceInterfaceDef.getJsonText(obj,
						"songName");
				oyUser.activityId = ServiceInterfaceDef.getJsonText(obj,
						"activityId", "0");
				oyUser.gender = ServiceInterfaceDef
						.getJsonText(obj, "gender", "0");
				oyUser.activityTitle = ServiceInterfaceDef.getJsonText(obj,
						"activityTitle");
				oyUser.nickname = ServiceInterfaceDef.getJsonText(obj,
						"nickname");
				oyUser.userId = ServiceInterfaceDef.getJsonText(obj, "id");
				oyUser.introduction = ServiceInterfaceDef.getJsonText(obj,
						"introduction");
				oyUser.lastContentCreateTIme = obj
						.getLong("lastContentCreateTIme");
				oyUser.latitude = obj.getDouble("latitude");
				oyUser.longitude = obj.getDouble("longitude");
				oyUser.oy = obj.getInt("oy");
				oyUser.type = 3;
				marker = addContractMarker(new LatLng(oyUser.latitude,
						oyUser.longitude), oyUser.userId);
				userMarkers.put(oyUser, marker);
				if (!MissGlobal.headFileExists(oyUser.userId)) {
					OSSCaller.getOssData(getActivity(), "header-"
							+ oyUser.userId, downloadMarkerUserHeadHandler);
				}
			}
			// No near users means no further pages. The page goes back to 0, so the next
			// refresh-button press asks for page 1, which clears everything.
			if (nearUsers.length() == 0) {
				mPageCount = 0;
			}
		} catch (JSONException exc) {
			Toast.makeText(
					getActivity(),
					getResources().getString(R.string.service_return_error),
					Toast.LENGTH_SHORT).show();
		} finally {
			CustomProgressDialog.hideDialog();
		}

		loadOyUsersOnMap();
	}

	/**
	 * Page 1 removes every marker. Other pages keep near users and drop the rest through the
	 * iterator, which is the form that allows removal during iteration. Then a progress dialog is
	 * shown and the query is sent.
	 */
	private void refresh() {
		Iterator<Entry<MarkerUserBean, Marker>> it;
		if (mPageCount == 1) {
			clearUserAndMarkers();
		} else {
			it = userMarkers.entrySet().iterator();
			while (it.hasNext()) {
				Entry<MarkerUserBean, Marker> item = it.next();
				MarkerUserBean user = item.getKey();
				Marker marker = item.getValue();
				if (user.type != 2) {
					marker.remove();
					it.remove();
				}
			}
			aMap.invalidate();
		}

		CustomProgressDialog.showDialog(getActivity());
		ServiceInterfaceDef.missport(mInterest, mGender, mCurrentLoc.latitude,
				mCurrentLoc.longitude, mPageCount, mActivityId, getActivity(),
				new IServiceReturnProcess() {

					@Override
					public void process(Object result) {
						processMissportResult((String) result);
					}
				});
	}

	/**
	 * Removes the first entry with this userId. The break is needed because the for-each iterator
	 * would throw on its next step after the map was changed.
	 */
	private void removeUserAndMarker(String userId) {
		for (Entry<MarkerUserBean, Marker> item : userMarkers.entrySet()) {
			MarkerUserBean user = item.getKey();
			Marker marker = item.getValue();
			if (user.userId.equals(userId)) {
				marker.remove();
				userMarkers.remove(user);
				break;
			}
		}
		aMap.invalidate();
	}

	/**
	 * The fragment is its own location source. The built-in locate button and zoom controls are
	 * hidden, and the position dot uses a custom icon with stroke and fill colours of 0, giving a
	 * fully transparent accuracy circle.
	 */
	private void setUpMap() {
		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(false);
		aMap.getUiSettings().setZoomControlsEnabled(false);
		aMap.setMyLocationEnabled(true);
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnMapClickListener(this);

		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(this);
		MyLocationStyle style = new MyLocationStyle();
		style.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker_blue_point));
		style.strokeColor(0);
		style.radiusFillColor(0);
		aMap.setMyLocationStyle(style);
	}

	/**
	 * Index out of range does nothing. The local path is the picture directory plus the name plus
	 * ".jpg". A missing file is downloaded behind a dialog, and DownloadPictureHandler shows it
	 * when the download finishes.
	 */
	private void shareDialogLoadImage() {
		if (pictureIndex >= 0 && pictureIndex < shareImageNames.size()) {
			String filename = MissGlobal.getPicPath()
					+ shareImageNames.get(pictureIndex) + ".jpg";

			if (MissGlobal.fileExists(filename)) {
				try {
					imageswitcher.setImageURI(Uri.parse(filename));
				} catch (OutOfMemoryError err) {
					Bitmap bitmap = BuddyImageUtils
							.getCompressBitmapFromFile(filename, 400);
					String uriString = filename + "400";
					BuddyImageUtils.saveBitmapToFile(bitmap, uriString);
					imageswitcher.setImageURI(Uri.parse(uriString));
				}
			} else {
				dlgImageLoading = true;
				DialogUtils.showDialog(getActivity());
				OSSCaller.getOssData(getActivity().getApplicationContext(),
						shareImageNames.get(pictureIndex),
						new DownloadPictureHandler(this, filename));
			}
		}
	}

	/**
	 * The callback is handed over through a static field before the chooser starts, because an
	 * Intent cannot carry it.
	 */
	protected void showGenderFilterDialog() {
		SelectGenderActivity.selectorClicek = filterSettingCallback;
		Intent intent = new Intent(getActivity(), SelectGenderActivity.class);
		startActivity(intent);
	}

	/**
	 * The matching user gets the selected icon; every other marker gets its normal icon and a
	 * hidden window. The info window is opened only for near and oy users, because activity users
	 * show their data in the icon itself.
	 */
	private void showMarkerInfoWindow(String userId) {
		for (Entry<MarkerUserBean, Marker> item : userMarkers.entrySet()) {
			MarkerUserBean user = item.getKey();
			Marker mkr = item.getValue();
			if (userId.equals(user.userId)) {
				if (user.type == 1) {
					mkr.setIcon(BitmapDescriptorFactory
							.fromBitmap(getActivityUserSelectedBitmap(userId)));
				} else {
					if (mInterest == "1") {
						mkr.setIcon(BitmapDescriptorFactory
								.fromResource(R.drawable.ic_running_selected));
					} else if (mInterest == "2") {
						mkr.setIcon(BitmapDescriptorFactory
								.fromResource(R.drawable.ic_riding_selected));
					} else if (mInterest == "3") {
						mkr.setIcon(BitmapDescriptorFactory
								.fromResource(R.drawable.ic_walking_selected));
					}
					mkr.showInfoWindow();
				}
			} else {
				if (user.type == 1) {
					mkr.setIcon(BitmapDescriptorFactory
							.fromBitmap(getActivityUserBitmap(mkr.getTitle())));
				} else {
					if (mInterest == "1") {
						mkr.setIcon(BitmapDescriptorFactory
								.fromResource(R.drawable.ic_running));
					} else if (mInterest == "2") {
						mkr.setIcon(BitmapDescriptorFactory
								.fromResource(R.drawable.ic_riding));
					} else if (mInterest == "3") {
						mkr.setIcon(BitmapDescriptorFactory
								.fromResource(R.drawable.ic_walking));
					}
					mkr.hideInfoWindow();
				}
			}

		}
	}

	/**
	 * A last content time of 0 means the user has shared nothing, so contact search for the
	 * nickname opens instead of the share popup.
	 */
	private void showShareDialog(final MarkerUserBean bean,
			final String shareUserId, long lastContentCreateTIme) {
		if (lastContentCreateTIme == 0) {
			ContractSearchResultActivity.findAndOpenContactSearchResult(
					bean.nickname, getActivity());
		} else {
			ServiceInterfaceDef.getUserSingleShare(shareUserId,
					lastContentCreateTIme, getActivity(),
					new IServiceReturnProcess() {

						@Override
						public void process(Object result) {
							String cResult = (String) result;
							processShowShareResult(cResult, shareUserId);
						}
					});
		}
	}

	/**
	 * Builds a full-screen share popup from one share record. Picture names follow
	 * "share-<userId>-<createTime>-<n>-detail" with n from 1. For example, 2 files with createTime
	 * 1000 for user 7 give "share-7-1000-1-detail" and "share-7-1000-2-detail". A share with no
	 * pictures shows a toast and no popup.
	 */
	private void processShowShareResult(String cResult,final String shareUserId){
		try {
			JSONObject obj = new JSONObject(cResult);
			ShareSampleInfo info = new ShareSampleInfo();
			info.imageCount = obj.getInt("files");
			info.createTime = obj.getLong("createTime");
			info.good = obj.getInt("good");
			info.badGood = obj.getInt("badGood");
			info.commentNumber = obj.getInt("commentNumber");
			info.interest = obj.getString("interest");
			info.message = ServiceInterfaceDef
					.getJsonText(obj, "message");
			info.userId = obj.getString("userId");

			if (info.imageCount > 0) {
				String namePrefix = "share-" + shareUserId
						+ "-" + info.createTime
						+ "-";
				shareImageNames = new ArrayList<String>();
				for (int i = 0; i < info.imageCount; i++) {
					shareImageNames.add(namePrefix
							+ String.valueOf(i + 1)
							+ "-detail");
				}
			} else {
				Toast.makeText(
						getActivity(),
						"这个家伙没有分享图片",
						Toast.LENGTH_SHORT).show();
				return;
			}

			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View mv = inflater.inflate(R.layout.ppw_share, null);
			final PopupWindow dlg = new PopupWindow(mv, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			// A tap on the popup's root view closes it.
			mv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			TextView txtNick = (TextView) mv
					.findViewById(R.id.txtNick);
			final TextView txtOy = (TextView) mv
					.findViewById(R.id.txtOy);
			final TextView txtGood = (TextView) mv
					.findViewById(R.id.txtGood);

			ImageView imgHead = (ImageView) mv.findViewById(R.id.imgHead);
			BitmapDrawable bd = MissGlobal.getHeadDrawable(shareUserId);
			if (bd != null) {
				imgHead.setImageDrawable(bd);
			}
			// Tapping the head opens that user's share list, passing the introduction, nickname,
			// id and current sport, then closes the popup.
			imgHead.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							getActivity(),
							UserShareListActivity.class);
					MarkerUserBean user = getMarkerUser(shareUserId);
					if (user.type == 2) {
						intent.putExtra("share_user_introduce",
								((NearUserBean) user).introduction);
					} else if (user.type == 3) {
						intent.putExtra("share_user_introduce",
								((OyUserBean) user).introduction);
					}
					intent.putExtra("share_user_nick", user.nickname);
					intent.putExtra("share_user_id",
							shareUserId);
					intent.putExtra("interest_id", mInterest);
					startActivity(intent);
					dlg.dismiss();
				}
			});
			ImageView imgStatus = (ImageView) mv
					.findViewById(R.id.imgStatus);
			if ("1".equals(info.interest)) {
				imgStatus
						.setImageResource(R.drawable.ic_interest_button_run_white);
			} else if ("2".equals(info.interest)) {
				imgStatus
						.setImageResource(R.drawable.ic_interest_button_ride_white);
			} else if ("3".equals(info.interest)) {
				imgStatus
						.setImageResource(R.drawable.ic_interest_button_walk_white);
			}
			imageswitcher = (ImageSwitcher) mv
					.findViewById(R.id.imageswitcher);
			// The switcher alternates between two views made by this factory; each is black, fills
			// the switcher and fits the picture inside.
			imageswitcher.setFactory(new ViewSwitcher.ViewFactory() {

				@Override
				public View makeView() {
					ImageView imageView = new ImageView(getActivity());
					imageView.setBackgroundColor(Color.BLACK);
					imageView.setScaleType(ScaleType.FIT_CENTER);
					imageView
							.setLayoutParams(new ImageSwitcher.LayoutParams(
									LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT));
					return imageView;
				}
			});
			// Fades are used for the first picture; the swipe listener swaps in slide animations.
			imageswitcher.setInAnimation(AnimationUtils.loadAnimation(
					getActivity(), android.R.anim.fade_in));
			imageswitcher.setOutAnimation(AnimationUtils.loadAnimation(
					getActivity(), android.R.anim.fade_out));
			imageswitcher.setOnTouchListener(new ImageSwitcherOnTouchListener(this));

			// The viewer opens on the first picture.
			pictureIndex = 0;
			shareDialogLoadImage();

			// A non-zero badGood makes the count use the img_good_has background, and 0 uses
			// img_good_has_except_me. With no likes, the count is blank on the img_good_0
			// background.
			if (info.good > 0) {
				if (info.badGood == 0) {
					txtGood.setBackgroundResource(R.drawable.img_good_has_except_me);
				} else {
					txtGood.setBackgroundResource(R.drawable.img_good_has);
				}
				txtGood.setText(String.valueOf(info.good));
			} else {
				txtGood.setBackgroundResource(R.drawable.img_good_0);
				txtGood.setText("");
			}
			// The info object rides on the tag, so each tap reads and changes the same counts.
			txtGood.setTag(info);
			txtGood.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final ShareSampleInfo shareInfo = (ShareSampleInfo) v
							.getTag();
					// With badGood set, a tap cancels the like; otherwise it sends one. The view
					// changes only after the server replies. For example, good 3 with badGood 1
					// becomes "2" with badGood 0; a second tap gives "3" with badGood 1.
					if (shareInfo.badGood > 0) {
						ServiceInterfaceDef.cancelPraise(
								shareInfo.createTime, shareInfo.userId,
								getActivity(),
								new IServiceReturnProcess() {

									@Override
									public void process(
											Object result) {
										if (shareInfo.good - 1 > 0) {
											txtGood.setBackgroundResource(R.drawable.img_good_has_except_me);
											txtGood.setText(String
													.valueOf(shareInfo.good - 1));
										} else {
											txtGood.setBackgroundResource(R.drawable.img_good_0);
											txtGood.setText("");
										}
										shareInfo.badGood = 0;
										shareInfo.good -= 1;
									}
								});
					} else {
						ServiceInterfaceDef.praise(
								shareInfo.createTime, shareInfo.userId,
								getActivity(),
								new IServiceReturnProcess() {

									@Override
									public void process(
											Object result) {
										txtGood.setBackgroundResource(R.drawable.img_good_has);
										txtGood.setText(String
												.valueOf(shareInfo.good + 1));
										shareInfo.good += 1;
										shareInfo.badGood = 1;
									}
								});
					}
				}
			});
			// Nickname and encounter count come from the map bean for the share's userId. The
			// count line stays invisible unless the count is above 0.
			MarkerUserBean bean = getMarkerUser(info.userId);
			txtNick.setText(bean.nickname);
			txtOy.setVisibility(View.INVISIBLE);
			if (bean.type == 2) {
				if (((NearUserBean) bean).oy > 0) {
					txtOy.setVisibility(View.VISIBLE);
					txtOy.setText(String.format("和TA偶遇%d次了...",
							((NearUserBean) bean).oy));
				}
			} else if (bean.type == 3) {
				if (((OyUserBean) bean).oy > 0) {
					txtOy.setVisibility(View.VISIBLE);
					txtOy.setText(String.format("和TA偶遇%d次了...",
							((OyUserBean) bean).oy));
				}
			}
			// Shown over the whole fragment view.
			dlg.showAtLocation(getView(), Gravity.FILL, 0, 0);
			dlg.setOutsideTouchable(false);
		} catch (JSONException ex) {
			Toast.makeText(
					getActivity(),
					getResources().getString(
							R.string.service_return_error),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Centres the popup under the anchor: xOff is half the popup width minus half the anchor
	 * width, passed negated. For a 675 px popup and a 300 px anchor, 337 − 150 gives 187, so the
	 * popup is shifted 187 px left.
	 */
	private void showSportPopupwindow() {
		try {
			// Integer halves, so odd widths lose their last pixel.
			int xOff = sportPopupwindow.getWidth()/2 - laySportDataPopup.getWidth()/2;
			sportPopupwindow.update();
			sportPopupwindow.showAsDropDown(laySportDataPopup, -xOff, 0);
			showSportPopwnd = true;
		} catch (Throwable ex) {
			// The popup is rebuilt and shown once more; if that fails too, the flag stays set and
			// the next resume tries again.
			initSportPopupwindow();
			if (!showSportPopwnd) {
				showSportPopwnd = true;
				showSportPopupwindow();
			}
		}
	}

	/**
	 * Does nothing until the service is bound. A running sport asks for confirmation before
	 * stopping, with an extra warning line when the service reports the track as unavailable. A
	 * stopped sport starts with the countdown.
	 */
	private void startOrStopSport() {
		if (trackManager == null) {
			return;
		}
		if (inSports) {
			StringBuilder sb = new StringBuilder();
			try {
				// A service failure while checking goes to handleRemoteError, and the sport keeps
				// running.
				if (!trackManager.isCurrentTrackAvailable()) {
					sb.append("运动距离过短，将不会保存。\r\n");
				}
			} catch (RemoteException e) {
				handleRemoteError();
				Toast.makeText(getActivity(), "停止失败，请稍候重试",
						Toast.LENGTH_LONG).show();
				return;
			}
			sb.append("是否结束运动？");
			AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
					.setTitle(sb.toString())
					.setPositiveButton("结束运动",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									stopSport();
								}
							})
					.setNegativeButton("继续运动",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).create();
			alertDialog.setCanceledOnTouchOutside(true);
			alertDialog.show();
		} else {
			startSport(true);
		}
	}

	/**
	 * showSplash is true for a user tap: it shows the countdown and starts a new track record. It
	 * is false when reattaching to a service that is already recording, so only the UI is
	 * restored. A closed GPS only produces a warning and does not stop the start.
	 */
	private void startSport(boolean showSplash) {
		// Without a bound service there is nothing to record, so the start is refused with a
		// toast.
		if (trackManager == null) {
			Toast.makeText(getActivity(), "开始运动失败,请检查GPS定位是否可用", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			// Only a warning: the sport still starts with GPS off.
			if(!trackManager.isGPSOpened()){
				Toast.makeText(getActivity(), "GPS定位未开启，请开启GPS定位", Toast.LENGTH_LONG).show();
			}
		} catch (RemoteException e2) {
			handleRemoteError();
			Toast.makeText(getActivity(), "开始运动失败，请稍候重试", Toast.LENGTH_LONG).show();
			return;
		}

		if (showSplash) {
			Intent intent = new Intent(getActivity(),StartCountDownActivity.class);
			startActivity(intent);
		}

		// The UI switches to the running state before the record starts, so a failed start below
		// must roll it back.
		inSports = true;
		txtStartEnd.setText("停止运动");
		if (MissGlobal.getPlayMusic(getActivity())) {
			MissportDBDAO dbDAO = MissportDBDAO.getDAO(getActivity()
					.getApplicationContext());
			((MainActivity) getActivity())
					.putMusicList(dbDAO.getCurrentPlayMusicList());
			((MainActivity) getActivity()).playMusic();
		}
		showSportPopupwindow();

		if (showSplash) {
			try {
				// The stored login id is parsed as a long and the sport code as an int, so both
				// must be numeric strings.
				trackManager.startTrackRecord(
						Long.parseLong(MissGlobal.getLoginUserID(getActivity())),
						Integer.parseInt(mInterest));
			} catch (RemoteException e2) {
				// Rolls back the flag, popup and button text set above; no timer has been created
				// yet.
				handleRemoteError();
				closeSportPopupWindow();
				inSports = false;
				txtStartEnd.setText("开始运动");
				return;
			}
		}
		// First tick after 3000 ms, then every 1000 ms on the timer's thread. The handler moves
		// each tick to its looper.
		updateSportStatusTimer = new Timer();
		updateSportStatusTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				updateSportStatusHandler.sendEmptyMessage(0);
			}
		}, 3000, 1000);
		// While recording, the fragment's own location updates stop. Position then comes from the
		// track service in updateSummarySportStatus, and stopSport restarts the updates.
		mAMapLocationManager.removeUpdates(this);
	}

	/**
	 * On failure the sport stays running and the timer keeps ticking. Only a returned id >= 0
	 * opens the detail screen; either way this fragment's location updates start again.
	 */
	private void stopSport() {
      // Any exception from the service, not only RemoteException, is treated as a failed stop.
      long trackLocalId ;
      try{
		trackLocalId =trackManager.stopTrackRecord();
      }catch(Exception ex){
    	  handleRemoteError();
	 	  Toast.makeText(getActivity(), "结束运动失败，请稍候再试",
	 			Toast.LENGTH_LONG).show();
		 	return;
      }
		// UI state changes only after the service has stopped the record.
		inSports = false;
		if (updateSportStatusTimer != null) {
			updateSportStatusTimer.cancel();
			updateSportStatusTimer = null;
		}
		txtStartEnd.setText("开始运动");
		if (MissGlobal.getPlayMusic(getActivity())) {
			((MainActivity) getActivity()).stopMusic();
			((MainActivity) getActivity()).removeMusicNotification();
		}
		if (txtSportDistance != null && txtSportSpeed != null
				&& txtSportTime != null) {
			txtSportDistance.setText("--");
			txtSportSpeed.setText("--"); // 速度
			txtSportTime.setText("00:00:00"); // 时间
		}
		closeSportPopupWindow();
		// The id returned by the service is passed on as "localId" together with needSave set to
		// true.
		if(trackLocalId >=0){
			//打开编辑界面
			Intent intent = new Intent(getActivity(),SportTraceDetailActivity.class);
			intent.putExtra("localId", trackLocalId);
			intent.putExtra("needSave", true);
			startActivity(intent); 
		}
		// Restarts the location requests removed when the sport started.
		initAMapLocationManager();
	}

	/**
	 * Returns quietly if the service is unbound, the popup is not built, or the service call fails
	 * or gives null. Each status string holds parts separated by ";". Only the second part of the
	 * distance and time strings is used, while the speed string gives both its label and its
	 * value. A changed service location recentres the camera and moves the blue dot.
	 */
	private void updateSummarySportStatus() {
		if (trackManager == null) 
			return;
		if(txtSportTime == null){
			return;
		}
		String[] strs;
		try {
			strs = trackManager.getSummaryStatus();
			if(strs==null){
				return;
			}
		} catch (Exception e) {
			return ;
		}
		// Assumes at least three strings, each with a ";"; for example "pace;6'30\"" gives label
		// "pace" and value "6'30\"".
		txtSportDistance.setText(strs[0].split(";")[1]);
		txtSportSpeedLable.setText(strs[1].split(";")[0]);
		txtSportSpeed.setText(strs[1].split(";")[1]);
		txtSportTime.setText(strs[2].split(";")[1]);
		try{
		// Exact comparison, so any change in either coordinate moves the camera.
		Location location = trackManager.getLastLocation();
		if (location != null
				&& (mCurrentLoc == null
						|| mCurrentLoc.latitude != location.getLatitude() || mCurrentLoc.longitude != location
						.getLongitude())) {
			mCurrentLoc = new LatLng(location.getLatitude(),
					location.getLongitude());
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(mCurrentLoc));
			if (mListener != null) {
				mListener.onLocationChanged(location);
			}
		}
		}catch(RemoteException e){}
	}
	
	/**
	 * If the service starts, it is rebound through conn and a toast reports a failed bind.
	 * Otherwise a retry is scheduled, and it repeats until a start succeeds.
	 */
	protected void handleRemoteError() {
		MissportAppliation app = MissportAppliation.getInstance();
		if(app.startTrackService()){
			boolean bRet = app.bindTrackService(conn);
			if (!bRet) {
				Toast.makeText(getActivity(), "连接位置服务失败，请稍候再试",
						Toast.LENGTH_LONG).show();
			}
		}else{
		// retry after a delay until the track service can be started
		Observable.just(0).map(new Func1<Integer, Integer>() {

			// Runs on a new thread, so the 3000 ms sleep does not block the UI. The retry then
			// runs on the main thread.
			@Override
			public Integer call(Integer s) {
				try {
					Thread.sleep(3000);
				} catch (Exception ex) {
				}
				return s;
			}
		}).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<Integer>() {

					@Override
					public void call(Integer value) {
						handleRemoteError();
					}
				});
		}
	}

	/**
	 * Receives a message when a head download finishes and redraws the oy list so the new head
	 * appears.
	 */
	private static final class DownloadMarkerUserHeadHandler extends
			Handler {
		MapFragment mapFragment;

		public DownloadMarkerUserHeadHandler(MapFragment mapFragment) {
			this.mapFragment = mapFragment;
		}

		@Override
		public void handleMessage(Message msg) {
			mapFragment.oyUserHeadAdapter.updateList(mapFragment
					.getOyUserIds());
		}
	}

	/**
	 * Carries the local path chosen in shareDialogLoadImage. When the download ends it clears the
	 * loading flag, closes the dialog and shows the file.
	 */
	private static final class DownloadPictureHandler extends Handler {
		private final String filename;
		MapFragment mapFragment;

		private DownloadPictureHandler(MapFragment mapFragment,
				String filename) {
			this.filename = filename;
			this.mapFragment = mapFragment;
		}

		@Override
		public void handleMessage(Message msg) {
			// Clears the flag first so swipes work again even if showing the picture fails.
			mapFragment.dlgImageLoading = false;
			DialogUtils.dismissDialog();
			mapFragment.imageswitcher.setImageURI(Uri.parse(filename));
		}
	}

	/**
	 * Detects horizontal swipes on the share viewer from the x positions of touch down and up.
	 * Touches are ignored while a picture downloads. Each swipe stops at the first or last
	 * picture.
	 */
	private static final class ImageSwitcherOnTouchListener implements
			OnTouchListener {
		MapFragment mapFragment;

		public ImageSwitcherOnTouchListener(MapFragment mapFragment) {
			this.mapFragment = mapFragment;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Every touch event also counts as a click on the switcher.
			v.performClick();
			if (mapFragment.dlgImageLoading) {
				return false;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mapFragment.touchDownX = event.getX();
				return true;
			case MotionEvent.ACTION_UP:
				mapFragment.touchUpX = event.getX();
				// More than 100 px to the right goes back one picture. For example, down at 300
				// and up at 450 gives 150 and moves from index 2 to 1. At index 0 nothing changes.
				if (mapFragment.touchUpX - mapFragment.touchDownX > 100) {
					if (mapFragment.pictureIndex == 0) {
						return false;
					}
					mapFragment.pictureIndex -= 1;
					mapFragment.imageswitcher
							.setInAnimation(AnimationUtils.loadAnimation(
									mapFragment.getActivity(), android.R.anim.slide_in_left));
					mapFragment.imageswitcher
							.setOutAnimation(AnimationUtils.loadAnimation(
									mapFragment.getActivity(), android.R.anim.slide_out_right));
					mapFragment.shareDialogLoadImage();

				} else if (mapFragment.touchDownX - mapFragment.touchUpX > 100) {
					if (mapFragment.pictureIndex == mapFragment.shareImageNames
							.size() - 1) {
						return false;
					}
					mapFragment.pictureIndex += 1;
					mapFragment.imageswitcher
							.setInAnimation(AnimationUtils.loadAnimation(
									mapFragment.getActivity(), R.anim.slide_in_right));
					mapFragment.imageswitcher
							.setOutAnimation(AnimationUtils.loadAnimation(
									mapFragment.getActivity(), R.anim.slide_out_left));
					mapFragment.shareDialogLoadImage();
					return true;
				}
				return true;
			}
			return false;
		}

	}

	/**
	 * Receives timer ticks and runs updateSummarySportStatus on the looper it was created with.
	 */
	private static final class UpdateSportStatusHandler extends Handler {
		MapFragment mapFragment;

		public UpdateSportStatusHandler(MapFragment mapFragment) {
			this.mapFragment = mapFragment;
		}

		public void handleMessage(Message msg) {
			mapFragment.updateSummarySportStatus();
		}
	}
}
