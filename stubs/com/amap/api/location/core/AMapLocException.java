// Stand-in for the old AMap location SDK (1.x API): the error carried by every AMapLocation.
// Error code 0 means a usable fix; the stand-in delivers only fixes from Android's
// LocationManager, so their code is 0.
package com.amap.api.location.core;

public class AMapLocException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int errorCode;

	public AMapLocException() {
		this(0, "success");
	}

	public AMapLocException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
