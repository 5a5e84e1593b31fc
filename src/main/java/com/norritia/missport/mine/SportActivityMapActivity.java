package com.norritia.missport.mine;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.OnMapClickListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.norritia.missport.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 在地图上选择活动的集合地点：点地图加一个地点（一个标记和列表中的一行），点列表中的一行删掉它。
 * 进来时带 "places"（ArrayList<PlaceLocationBean>），完成时以 RESULT_OK 把 "places" 交回调用者；返回不交结果。
 */
public class SportActivityMapActivity extends Activity implements OnMapClickListener {
	private MapView mapView;
	private AMap aMap;
	private ListView lstMarkers;
	private ArrayList<PlaceLocationBean> places;
	private ArrayList<Marker> markers = new ArrayList<Marker>();
	private PlaceAdapter adapter;

	/**
	 * 地址在后台线程里查出后，通知这里刷新列表
	 */
	private Handler addressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_activity_map);

		places = (ArrayList<PlaceLocationBean>) getIntent().getSerializableExtra("places");
		if (places == null) {
			places = new ArrayList<PlaceLocationBean>();
		}

		RelativeLayout layBack = (RelativeLayout) findViewById(R.id.layLeft);
		final TextView txtLeft = (TextView) findViewById(R.id.txtLeft);
		layBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txtLeft.performClick();
				finish();
			}
		});
		RelativeLayout layDone = (RelativeLayout) findViewById(R.id.layRight);
		final TextView txtRight = (TextView) findViewById(R.id.txtRight);
		layDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txtRight.performClick();
				Intent intent = new Intent();
				intent.putExtra("places", places);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		mapView = (MapView) findViewById(R.id.mapview);
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		aMap.setOnMapClickListener(this);
		for (PlaceLocationBean place : places) {
			markers.add(aMap.addMarker(new MarkerOptions().position(place.getLocation()).title(place.address)));
		}
		// 有地点时从第一个地点看起，没有时从默认位置看起
		PlaceLocationBean first = places.isEmpty() ? new PlaceLocationBean() : places.get(0);
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(first.getLocation(), 15));

		lstMarkers = (ListView) findViewById(R.id.lstMarkers);
		adapter = new PlaceAdapter();
		lstMarkers.setAdapter(adapter);
		lstMarkers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				places.remove(position);
				markers.remove(position).remove();
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onMapClick(LatLng latLng) {
		final PlaceLocationBean place = new PlaceLocationBean();
		place.latitude = latLng.latitude;
		place.longitude = latLng.longitude;
		// 地址查到之前先用坐标，地址里不能有 "," 和 ";"：它们是地点串的分隔符
		place.address = String.format(Locale.US, "%.5f %.5f", place.latitude, place.longitude);
		places.add(place);
		markers.add(aMap.addMarker(new MarkerOptions().position(latLng).title(place.address)));
		adapter.notifyDataSetChanged();
		new Thread() {
			@Override
			public void run() {
				try {
					List<Address> list = new Geocoder(SportActivityMapActivity.this, Locale.CHINA)
							.getFromLocation(place.latitude, place.longitude, 1);
					if (list != null && !list.isEmpty() && list.get(0).getAddressLine(0) != null) {
						place.address = list.get(0).getAddressLine(0).replaceAll("[,;]", " ");
						addressHandler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					System.out.println("查询地址失败：" + e.getMessage());
				}
			}
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	private class PlaceAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return places.size();
		}

		@Override
		public PlaceLocationBean getItem(int position) {
			return places.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(SportActivityMapActivity.this).inflate(R.layout.listitem_marker_address, null);
			}
			((TextView) convertView.findViewById(R.id.txtAddress)).setText(getItem(position).address);
			return convertView;
		}
	}
}
