// Stand-in for the old AMap location SDK (1.x API): an android.location.LocationListener that
// also takes AMapLocation fixes. LocationManagerProxy calls onLocationChanged(AMapLocation) for
// each fix and passes on the provider callbacks.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
