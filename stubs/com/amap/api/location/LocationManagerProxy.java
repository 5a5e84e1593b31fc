// Stand-in for the old AMap location SDK (1.x API): location requests handed on to Android's
// android.location.LocationManager. Provider "lbs" (AMap's network location) maps to
// NETWORK_PROVIDER, "gps" to GPS_PROVIDER, any other name is passed as is; setGpsEnable(true)
// adds GPS_PROVIDER updates for every listener. Each android Location is wrapped in an
// AMapLocation and given to AMapLocationListener.onLocationChanged(AMapLocation), on the Looper
// of the requesting thread (the main Looper when it has none). Under Robolectric a test feeds
// fixes with shadowOf(locationManager).simulateLocation(location).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {
	private static final String TAG = "LocationManagerProxy";
	/** AMap's name of its network (cell / Wi-Fi) location provider. */
	private static final String AMAP_NETWORK = "lbs";

	private final LocationManager locationManager;
	private final Map<AMapLocationListener, Registration> registrations = new LinkedHashMap<>();
	private boolean gpsEnabled;

	private LocationManagerProxy(Context context) {
		Context app = context.getApplicationContext();
		locationManager = (LocationManager) (app != null ? app : context)
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/** A new proxy over the LocationManager of the context's application. */
	public static LocationManagerProxy getInstance(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
		return new LocationManagerProxy(context);
	}

	/**
	 * Asks for updates from provider at most every minTime ms / minDistance m; a second request
	 * for the same listener replaces the first.
	 */
	public synchronized void requestLocationData(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		if (listener == null) {
			throw new IllegalArgumentException("listener is null");
		}
		removeUpdates(listener);
		Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
		Registration reg = new Registration(listener, toAndroidProvider(provider), minTime, minDistance,
				looper);
		registrations.put(listener, reg);
		reg.main = register(reg, reg.provider);
		if (gpsEnabled && !LocationManager.GPS_PROVIDER.equals(reg.provider)) {
			reg.gps = register(reg, LocationManager.GPS_PROVIDER);
		}
	}

	/** Adds (true) or drops (false) GPS updates for every listener, now and for later requests. */
	public synchronized void setGpsEnable(boolean enable) {
		gpsEnabled = enable;
		for (Registration reg : registrations.values()) {
			if (LocationManager.GPS_PROVIDER.equals(reg.provider)) {
				continue;
			}
			if (enable && reg.gps == null) {
				reg.gps = register(reg, LocationManager.GPS_PROVIDER);
			} else if (!enable && reg.gps != null) {
				locationManager.removeUpdates(reg.gps);
				reg.gps = null;
			}
		}
	}

	public synchronized void removeUpdates(AMapLocationListener listener) {
		Registration reg = registrations.remove(listener);
		if (reg == null) {
			return;
		}
		if (reg.main != null) {
			locationManager.removeUpdates(reg.main);
		}
		if (reg.gps != null) {
			locationManager.removeUpdates(reg.gps);
		}
	}

	/** Stops every update of this proxy. */
	public synchronized void destroy() {
		for (AMapLocationListener l : new ArrayList<>(registrations.keySet())) {
			removeUpdates(l);
		}
		gpsEnabled = false;
	}

	private static String toAndroidProvider(String provider) {
		if (provider == null || AMAP_NETWORK.equals(provider)) {
			return LocationManager.NETWORK_PROVIDER;
		}
		return provider;
	}

	private Forwarder register(Registration reg, String provider) {
		Forwarder f = new Forwarder(reg.listener);
		try {
			locationManager.requestLocationUpdates(provider, reg.minTime, reg.minDistance, f, reg.looper);
			return f;
		} catch (SecurityException | IllegalArgumentException e) {
			Log.e(TAG, "cannot request updates from " + provider, e);
			return null;
		}
	}

	private static final class Registration {
		final AMapLocationListener listener;
		final String provider;
		final long minTime;
		final float minDistance;
		final Looper looper;
		Forwarder main;
		Forwarder gps;

		Registration(AMapLocationListener listener, String provider, long minTime, float minDistance,
				Looper looper) {
			this.listener = listener;
			this.provider = provider;
			this.minTime = minTime;
			this.minDistance = minDistance;
			this.looper = looper;
		}
	}

	/** The android listener registered for one AMapLocationListener and one provider. */
	private static final class Forwarder implements LocationListener {
		private final AMapLocationListener target;

		Forwarder(AMapLocationListener target) {
			this.target = target;
		}

		@Override
		public void onLocationChanged(Location location) {
			target.onLocationChanged(new AMapLocation(location));
		}

		@Override
		public void onLocationChanged(List<Location> locations) {
			for (Location l : locations) {
				onLocationChanged(l);
			}
		}

		@Override
		public void onProviderEnabled(String provider) {
			target.onProviderEnabled(provider);
		}

		@Override
		public void onProviderDisabled(String provider) {
			target.onProviderDisabled(provider);
		}

		@Override
		@SuppressWarnings("deprecation")
		public void onStatusChanged(String provider, int status, Bundle extras) {
			target.onStatusChanged(provider, status, extras);
		}
	}
}
