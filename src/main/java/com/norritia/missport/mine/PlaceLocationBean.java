package com.norritia.missport.mine;

import com.amap.api.maps2d.model.LatLng;
import com.norritia.missport.bean.SerialIDDef;

import java.io.Serializable;
import java.util.ArrayList;

public class PlaceLocationBean implements Serializable {
	private static final long serialVersionUID = SerialIDDef.PLACE_LOCATION;
	public String address = "";
	/**
	 * Public fields keep these defaults until a caller overwrites them.
	 */
	public double latitude = 40.001356;
	public double longitude = 116.40604;

	public LatLng getLocation() {
		return new LatLng(latitude, longitude);
	}

	/**
	 * Reads an activity's stored places, "lat,lng,address;...". Entries without exactly three comma
	 * fields are skipped, so an address that itself holds a comma is dropped. For example
	 * "31.2,121.4,Park" gives one place, while "31.2,121.4,A,B" gives none.
	 */
	public static ArrayList<PlaceLocationBean> fromCollectionPlace(String collectionPlace) {
		ArrayList<PlaceLocationBean> places = new ArrayList<PlaceLocationBean>();
		String[] arr=collectionPlace.split(";");
		for(int j=0;j<arr.length;j++){
			String[] fields=arr[j].split(",");
			if(fields.length==3){
				PlaceLocationBean bean=new PlaceLocationBean();
				bean.latitude=Double.parseDouble(fields[0]);
				bean.longitude= Double.parseDouble(fields[1]);
				bean.address=fields[2];
				places.add(bean);
			}
		}
		return places;
	}
}
