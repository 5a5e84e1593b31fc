// Stand-in for the old AMap location SDK (1.x API): a fix as an android.location.Location, plus
// its error (code 0 for every fix the stand-in delivers). LocationManagerProxy builds one from
// each Location that Android's LocationManager reports.
package com.amap.api.location;

import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
	private final AMapLocException aMapException = new AMapLocException();

	public AMapLocation(Location location) {
		super(location);
	}

	public AMapLocException getAMapException() {
		return aMapException;
	}
}
