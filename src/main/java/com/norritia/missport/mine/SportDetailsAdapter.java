/*
 * Feeds a list with the summary of one recorded track: a header, a route map with gestures turned
 * off, a grid of six statistics, an altitude chart, fixed rows, and then one speed bar per
 * segment. Rows 0–6 are inflated once, cached in fields and returned again on later calls, so
 * convertView is ignored for them; segment rows use a ViewHolder and are recycled. Rows 1 to 6 of
 * statisticResult fill the grid, and element 1 of its last row supplies the segment list. The host
 * must call destroy() so the map view is released.
 */
package com.norritia.missport.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.norritia.missport.R;
import com.norritia.missport.commen.InterestDef;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.tools.LineChartTool;
import com.norritia.missport.track.Track;
import com.norritia.missport.track.TrackDetail;
import com.norritia.missport.track.TrackSegmentStatistic;
import com.norritia.missport.track.TrackStatisticHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SportDetailsAdapter extends BaseAdapter {

	private final Activity activity;
	private final Track track;
	/**
	 * Each entry is an Object array; entries 1 to 6 are label, value and unit triples for the
	 * grid, and element 1 of the last entry is read as the segment list.
	 */
	private final List<Object[]> statisticResult;
	private Bundle savedInstanceState;

	private List<TrackSegmentStatistic> segments;
	private LayoutInflater mInflater;

	/**
	 * Built on first request and then returned unchanged, so positions 0 to 6 always show the same
	 * view instances.
	 */
	private View row0, row1, row2, row3, row4, row5, row6;

	public SportDetailsAdapter(Activity activity, Track track, List<Object[]> statisticResult, Bundle savedInstanceState) {
		this.activity = activity;
		this.track = track;
		this.statisticResult = statisticResult;
		this.savedInstanceState = savedInstanceState;

		this.mInflater = LayoutInflater.from(activity);
		if (statisticResult != null && statisticResult.isEmpty() == false) {
			// The cast only checks that the element is a List; each element is cast to
			// TrackSegmentStatistic when it is read in the loop below.
			segments = (List<TrackSegmentStatistic>) statisticResult.get(statisticResult.size() - 1)[1];
		}
		// An empty list here lets getCount and getSegmentRow use segments without null checks.
		if (segments == null) {
			segments = new ArrayList<>();
		}
		// maxSpeed starts at 1, so the bar ratio in getSegmentRow never divides by zero, and segments
		// all slower than 1 are scaled against 1.
		for (TrackSegmentStatistic tss : segments) {
			maxSpeed = Math.max(maxSpeed, tss.getAvailableSpeed());
		}
		// The screen width in pixels from this point sets the space available to the segment bars.
		outSize = new Point();
		activity.getWindowManager().getDefaultDisplay().getSize(outSize);
	}

	@Override
	public int getCount() {
		if (track == null || track.getDetails().isEmpty()) {
			return 0;
		} else {
			// Any interest id above 1 shows only rows 0 to 4, so rows 5 and 6 and the segment rows
			// are never requested.
			if (track.getInterestId() > 1) {
				return 5;
			} else {
				// Seven fixed rows, one per segment, plus one blank trailing row; with 3 segments
				// the count is 11, and positions 7 to 10 map to segment indices 0 to 3, where
				// index 3 is blank.
				return 8 + segments.size();
			}
		}
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		switch (position) {
		case 0:
			view = getRow0(convertView);
			break;
		case 1:
			view = getRow1(convertView);
			break;
		case 2:
			view = getRow2(convertView);
			break;
		case 3:
			view = getRow3(convertView);
			break;
		case 4:
			view = getRow4(convertView);
			break;
		case 5:
			view = getRow5(convertView);
			break;
		case 6:
			view = getRow6(convertView);
			break;

		default:
			// 里程数，速度
			view = getSegmentRow(position - 7, convertView);
			break;
		}
		return view;
	}

	@SuppressLint("NewApi")
	private View getRow0(View convertView) {
		if (row0 == null) {
			row0 = mInflater.inflate(R.layout.listitem_sport_sum_0, null);
			TextView tvNickname = (TextView) row0.findViewById(R.id.txtNickname);
			tvNickname.setText(MissGlobal.getLoginUser(activity).nickname);

			TextView txtSportInfo = (TextView) row0.findViewById(R.id.txtSportInfo);

			// Gives the start date as month and day from format, a space, then the interest name.
			String str = new StringBuilder(format.format(track.getStartTime())).append(" ").append(InterestDef.getInterestName(track.getInterestId())).toString();
			txtSportInfo.setText(str);

			// Any failure while loading the head image is swallowed, so the row still shows
			// without a picture.
			try {
				BitmapDrawable bd = MissGlobal.getHeadDrawable(MissGlobal.getLoginUser(activity).id);
				if (bd != null) {
					ImageView imgHead = (ImageView) row0.findViewById(R.id.imgHead);
					imgHead.setBackground(bd);
				}
			} catch (Exception e) {
			}
		}
		return row0;
	}

	private View getRow1(View convertView) {
		if (row1 == null) {
			row1 = mInflater.inflate(R.layout.listitem_sport_sum_1, null);
			// setUpMap assigns mapView and aMap, so it has to run before drawTrackOnMap, which
			// draws on aMap.
			setUpMap(savedInstanceState);
			drawTrackOnMap();
		}
		return row1;
	}

	private View getRow2(View convertView) {
		if (row2 == null) {
			row2 = mInflater.inflate(R.layout.listitem_sport_sum_2, null);
			// initView fills the three TextView lists that fillTrackData indexes, so reversing
			// these calls would fail on empty lists.
			initView();
			fillTrackData();
		}
		return row2;
	}

	private View getRow3(View convertView) {
		if (row3 == null) {
			row3 = mInflater.inflate(R.layout.listitem_sport_sum_3, null);
		}
		return row3;
	}

	private View getRow4(View convertView) {
		if (row4 == null) {
			row4 = mInflater.inflate(R.layout.listitem_sport_sum_4, null);
			fillLineChart((LinearLayout) row4.findViewById(R.id.lineChart));
		}
		return row4;
	}

	private View getRow5(View convertView) {
		if (row5 == null) {
			row5 = mInflater.inflate(R.layout.listitem_sport_sum_5, null);
		}
		return row5;
	}

	private View getRow6(View convertView) {
		if (row6 == null) {
			row6 = mInflater.inflate(R.layout.listitem_sport_sum_6, null);
		}
		return row6;
	}

	/**
	 * Holder模式
	 */
	private View getSegmentRow(int position, View convertView) {
		View rowView;
		ViewHolder vh;
		// A view is reused only when its tag is a ViewHolder; a view without one, such as a cached
		// fixed row, gets a freshly inflated segment row instead.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			vh = (ViewHolder) convertView.getTag();
			rowView = convertView;
		} else {
			rowView = mInflater.inflate(R.layout.listitem_sport_sum_7, null);
			vh = new ViewHolder();
			vh.txtKM = (TextView) rowView.findViewById(R.id.txtSegmentKM);
			vh.txtSpeed = (TextView) rowView.findViewById(R.id.txtSegmentTime);
			vh.txtProgress = (TextView) rowView.findViewById(R.id.txtSegmentProgress);
			rowView.setTag(vh);
		}

		// Covers the extra position counted by getCount: the texts are cleared and the bar gets
		// zero width.
		if (position >= segments.size()) {
			vh.txtKM.setText("");
			vh.txtSpeed.setText("");
			vh.txtProgress.getLayoutParams().width = 0;
		} else {
			vh.txtKM.setText(Integer.toString(position + 1));

			double availableSpeed = segments.get(position).getAvailableSpeed();

			String pace = TrackStatisticHelper.speed2Peisu(availableSpeed);
			vh.txtSpeed.setText(pace);

			// The bar space is the screen width minus twice this width, so the number must be a
			// fixed pixel width set by the layout.
			int width = vh.txtKM.getLayoutParams().width;

			int barSpace = outSize.x - width * 2;

			// For example, a screen 1080 wide with a label width of 100 gives a bar space of 880;
			// a speed of 3 against a maxSpeed of 4 gives 0.75 and a bar 660 wide.
			double percent = availableSpeed / maxSpeed;

			int barWidth = (int) Math.round(barSpace * percent);

			ViewGroup.LayoutParams layoutParams = vh.txtProgress.getLayoutParams();
			layoutParams.width = barWidth;
		}
		return rowView;
	}

	/**
	 * 显示地图初始化
	 */
	private void setUpMap(Bundle savedInstanceState) {
		mapView = (MapView) row1.findViewById(R.id.mapview);
		// The MapView has to receive onCreate with the saved state before getMap is used.
		mapView.onCreate(savedInstanceState);

		aMap = mapView.getMap();

		aMap.setMyLocationEnabled(false);

		UiSettings uiSettings = aMap.getUiSettings();
		uiSettings.setMyLocationButtonEnabled(false);
		uiSettings.setZoomControlsEnabled(false);
		uiSettings.setZoomGesturesEnabled(false);
		uiSettings.setScrollGesturesEnabled(false);
		// With every gesture and control off, the map works only as a static preview inside the
		// list.
		uiSettings.setAllGesturesEnabled(false);

	}

	/**
	 * initView fills these in id order, so index i holds the TextView for statistic entry i + 1.
	 */
	private List<TextView> labelList = new ArrayList<>();
	private List<TextView> valueList = new ArrayList<>();
	private List<TextView> unitList = new ArrayList<>();
	private MapView mapView;

	private AMap aMap;

	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat format = new SimpleDateFormat("MM月dd日");

	private void fillTrackData() {
		// At least seven entries are required; entry 0 is skipped, and entries 1 to 6 go to grid
		// cells 0 to 5.
		if (track != null && statisticResult != null && statisticResult.size() >= 7) {
			for (int i = 1; i < 7; i++) {
				labelList.get(i - 1).setText(statisticResult.get(i)[0].toString());
				valueList.get(i - 1).setText(statisticResult.get(i)[1].toString());
				unitList.get(i - 1).setText(statisticResult.get(i)[2].toString());
			}
		}
	}

	/**
	 * 在界面上地图上显示轨迹
	 */
	private void drawTrackOnMap() {
		if (track == null || track.getDetails().isEmpty()) {
			return;
		}

		PolylineOptions po = new PolylineOptions();
		po.visible(true);
		po.color(Color.BLUE);
		po.width(8);

		double minlat = 0, minlong = 0, maxlat = 0, maxlong = 0;
		int i = 0;

		LatLng startll = null, endll = null;
		for (TrackDetail td : track.getDetails()) {
			LatLng ll = new LatLng(td.getLatitude(), td.getLongitude());
			// The first point sets both corners of the bounding box and the start marker, so later
			// min and max calls never compare against the initial zeros.
			if (i == 0) {
				minlat = td.getLatitude();
				minlong = td.getLongitude();
				maxlat = td.getLatitude();
				maxlong = td.getLongitude();
				startll = ll;
			} else {
				minlat = Math.min(minlat, td.getLatitude());
				maxlat = Math.max(maxlat, td.getLatitude());
				minlong = Math.min(minlong, td.getLongitude());
				maxlong = Math.max(maxlong, td.getLongitude());
			}
			endll = ll;
			// Only points 0, 2, 4 and so on go into the line, but endll is always the last point,
			// so with an even count the end marker sits one point past the last drawn vertex.
			if (i % 2 == 0) {
				po.add(ll);
			}
			i++;
		}

		// The result of getDistance is divided by 1000 so the bounding-box diagonal can be
		// compared with the kilometre thresholds below.
		double diagonalKm = TrackStatisticHelper.getDistance(minlong, minlat, maxlong, maxlat) / 1000f;

		LatLng center = new LatLng((minlat + maxlat) / 2, (minlong + maxlong) / 2);

		int zoom;

		// The first threshold that holds picks the zoom level; a diagonal of 15 km misses 2 and 10
		// but meets 20, so zoom is 12.
		if (diagonalKm <= 2) {
			zoom = 14;
		} else if (diagonalKm <= 10) {
			zoom = 13;
		} else if (diagonalKm <= 20) {
			zoom = 12;
		} else if (diagonalKm <= 50) {
			zoom = 11;
		} else if (diagonalKm <= 100) {
			zoom = 10;
		} else if (diagonalKm <= 1000) {
			zoom = 8;
		} else if (diagonalKm <= 5000) {
			zoom = 6;
		} else {
			zoom = 4;
		}
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, zoom));

		aMap.addPolyline(po);
		// A green marker goes on the first point and a blue marker on the last; if the track has
		// only one point, both markers share that spot.
		if (startll != null && endll != null) {
			{
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.position(startll);
				markerOptions.visible(true);
				markerOptions.draggable(false);
				markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker_green_point));
				Marker marker = aMap.addMarker(markerOptions);
				marker.hideInfoWindow();
			}

			{
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.position(endll);
				markerOptions.visible(true);
				markerOptions.draggable(false);
				markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker_blue_point));
				Marker marker = aMap.addMarker(markerOptions);
				marker.hideInfoWindow();
			}
		}

	}

	@SuppressLint({ "SimpleDateFormat", "NewApi" })
	private void initView() {
		int[] labelIds = { R.id.txtLabel0, R.id.txtLabel1, R.id.txtLabel2, R.id.txtLabel3, R.id.txtLabel4, R.id.txtLabel5 };
		int[] valueIds = { R.id.txtValue0, R.id.txtValue1, R.id.txtValue2, R.id.txtValue3, R.id.txtValue4, R.id.txtValue5 };
		int[] unitIds = { R.id.txtUnit0, R.id.txtUnit1, R.id.txtUnit2, R.id.txtUnit3, R.id.txtUnit4, R.id.txtUnit5 };

		for (int i = 0; i < labelIds.length; i++) {
			labelList.add((TextView) row2.findViewById(labelIds[i]));
			valueList.add((TextView) row2.findViewById(valueIds[i]));
			unitList.add((TextView) row2.findViewById(unitIds[i]));
		}
	}

	private void fillLineChart(LinearLayout view) {
		// One altitude per detail, in track order, gives the chart's single line; the two trailing
		// arguments are the axis captions for distance and altitude.
		int detailCount = track.getDetails().size();
		Double[] lineValues = new Double[detailCount];
		int i = 0;
		for (TrackDetail td : track.getDetails()) {
			lineValues[i] = td.getAltitude();
			i++;
		}

		int lineColor = Color.parseColor("#FF137598");
		int fillColor = Color.parseColor("#FF51c0e8");

		LineChartTool.singleLineChart(activity, view, "", lineValues, lineColor, fillColor, "距离", "海拔");
	}

	/**
	 * 里程数量的 ViewHolder
	 */
	public final static class ViewHolder {
		public TextView txtKM;// 里程,km数
		public TextView txtSpeed;// 时间
		public TextView txtProgress;
	}

	/**
	 * Field initialisers run before the constructor body, so the speed loop there starts from this
	 * value even though the field is declared after it.
	 */
	private double maxSpeed = 1;

	private Point outSize;

	/**
	 * This does nothing if the map row was never built; otherwise it ends the MapView that
	 * setUpMap created.
	 */
	public void destroy() {
		if (mapView != null) {
			mapView.onDestroy();
		}
	}

}
