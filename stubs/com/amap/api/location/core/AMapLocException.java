// Stand-in for the old AMap location SDK (1.x API): the error carried by every AMapLocation.
// Error code 0 means a usable fix; the stand-in delivers only fixes from Android's
// LocationManager, so their code is 0.
package com.amap.api.location.core;

public class AMapLocException extends Exception {
	private static final long serialVersionUID = 1L;

	public AMapLocException() {
		super("success");
	}

	public int getErrorCode() {
		// Always 0, unlike AMap, which reports the failure's code.
		return 0;
	}
}
