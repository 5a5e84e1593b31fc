/*
 * Android service that hosts one TrackManager and exposes it to clients through the ITrackManager
 * AIDL interface. onCreate builds the TrackServiceBinder that owns the manager, and every bind
 * returns a stub that forwards calls to it. Each start command asks the manager to check for an
 * unfinished track, but only while a user is logged in. When the service is destroyed or its task
 * is removed, the manager saves the track status first.
 */
package com.norritia.missport.track.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.os.RemoteException;

import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.db.MissportDBDAO;
import com.norritia.missport.track.ITrackManager;

public class TrackService extends Service {

	private TrackServiceBinder binder;

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new stub, but all stubs share the binder built in onCreate and
		// therefore the same TrackManager.
		return new TrackManagerWrapper(binder);
	}

	@Override
	public void onDestroy() {

		binder.getTrackManager().saveTrackStatus(true);

		super.onDestroy();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The returned DAO is discarded; the call only ensures getDAO has run with this service as
		// context before TrackManager is created.
		MissportDBDAO.getDAO(this);
		binder = new TrackServiceBinder(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// only after logged in, we check the unfinished track.
		if (MissGlobal.getLoginUser(this) != null) {
			binder.getTrackManager().checkUnfinished();
		}
		
		// START_STICKY asks the system to recreate the service after it is killed, calling
		// onStartCommand again with a null intent.
		return START_STICKY;
	}
	
	@Override
	public void onTaskRemoved(Intent rootIntent) {
		
		binder.getTrackManager().saveTrackStatus(true);
		super.onTaskRemoved(rootIntent);
	}

	/**
	 * Each method forwards straight to the shared TrackManager. Calls from other processes arrive
	 * on binder threads, not on the main thread.
	 */
	private static final class TrackManagerWrapper extends ITrackManager.Stub {

		private final TrackServiceBinder binder;

		public TrackManagerWrapper(TrackServiceBinder binder) {
			this.binder = binder;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public long stopTrackRecord() throws RemoteException {
			return binder.getTrackManager().stopTrackRecord();
		}

		@Override
		public void startTrackRecord(long userId, int interestId) throws RemoteException {
			binder.getTrackManager().startTrackRecord(userId, interestId);
		}

		@Override
		public boolean isInSport() throws RemoteException {
			return binder.getTrackManager().isInSport();
		}

		@Override
		public boolean isGPSOpened() throws RemoteException {
			return binder.getTrackManager().isGPSOpened();
		}

		@Override
		public boolean isGPSAvaible() throws RemoteException {
			return binder.getTrackManager().isGPSAvaible();
		}

		@Override
		public boolean isCurrentTrackAvailable() throws RemoteException {
			return binder.getTrackManager().isCurrentTrackAvailable();
		}

		@Override
		public String[] getSummaryStatus() throws RemoteException {
			return binder.getTrackManager().getSummaryStatus();
		}

		@Override
		public Location getLastLocation() throws RemoteException {
			return binder.getTrackManager().getLastLocation();
		}

		@Override
		public String[] getCurrentTrackDetailStatus() throws RemoteException {
			return binder.getTrackManager().getCurrentTrackDetailStatus();
		}
	}
}
