/*
 * Holds the service and the single TrackManager built from it, so every caller that reaches this
 * binder works with the same manager state.
 */
package com.norritia.missport.track.service;

import android.app.Service;
import android.os.Binder;

import com.norritia.missport.track.TrackManager;

public class TrackServiceBinder extends Binder {

	private final Service service;
	private final TrackManager trackManager;

	public TrackServiceBinder(Service service) {
		super();
		this.service = service;
		this.trackManager = new TrackManager(service);
	}

	public TrackManager getTrackManager() {
		return trackManager;
	}

	public Service getServiceContext() {
		return service;
	}
}
