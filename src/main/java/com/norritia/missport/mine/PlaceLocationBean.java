package com.norritia.missport.mine;

import com.amap.api.maps2d.model.LatLng;

import java.io.Serializable;

public class PlaceLocationBean implements Serializable {
	private static final long serialVersionUID = 40L;
	public String address = "";
	/**
	 * Public fields keep these defaults until a caller overwrites them.
	 */
	public double latitude = 40.001356;
	public double longitude = 116.40604;

	public LatLng getLocation() {
		return new LatLng(latitude, longitude);
	}
}
