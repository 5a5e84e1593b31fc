/*
 * Application subclass that keeps itself in a static field for global access, initialises the chat
 * SDK helper, creates the storage directories and makes sure the track service is running.
 * onCreate fixes the order: the instance is stored first, so getInstance and getGlobleResources
 * return it from then on, then directories are made, then the service is either noted as already
 * running or started.
 */
package com.norritia.missport;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;

import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.hx.MissHXSDKHelper;
import com.norritia.missport.track.service.TrackService;

import java.io.File;

public class MissportAppliation extends Application {
    
	/**
	 * Assigned only in onCreate, so the static getters return or dereference null if called before
	 * the application is created.
	 */
	private static MissportAppliation self;
	public static MissportAppliation getInstance() {
		return self;
	}
	public static MissHXSDKHelper hxSDKHelper = new MissHXSDKHelper();
	public static Resources getGlobleResources() {
		return self.getResources();
	}
	private boolean startedTrackService;
	public boolean getStartedTrackService() {
		return startedTrackService;
	}
	
	public boolean bindTrackService(ServiceConnection conn) {
		Intent trackBindIntent = new Intent("com.norritia.missport.ACTION_TRACK_BIND");
		trackBindIntent.setPackage(getPackageName());
		// BIND_ABOVE_CLIENT tells the system this app regards the track service as more important
		// than itself.
		return bindService(trackBindIntent, conn, BIND_ABOVE_CLIENT);
	}
	public void initPaths() {
		File trackPath = new File(MissGlobal.getTrackPath());
		// mkdirs also creates any missing parent directories of each path.
		if (!trackPath.exists()) trackPath.mkdirs();
		File picPath = new File(MissGlobal.getPicPath());
		if (!picPath.exists()) picPath.mkdirs();
		File screenShotDir = new File(MissGlobal.getScreenShotPath());
        if(!screenShotDir.exists()){
            screenShotDir.mkdirs();
        }
	}
	@Override
	public void onCreate() {
		super.onCreate();
		self = this;
        hxSDKHelper.onInit(this);
		initPaths();
		
		boolean serviceStarted = MissGlobal.isServiceRunning(this, TrackService.class.getName());
        if(serviceStarted)
        	startedTrackService = true;//Started
        else
        {
		    startTrackService();
        }
    }
	public boolean startTrackService() {
		Intent trackManagerIntent = new Intent("com.norritia.missport.ACTION_TRACK_START");
		trackManagerIntent.setPackage(getPackageName());
		ComponentName cn = startService(trackManagerIntent);
		// startService returns null when no service matches the intent, so the flag is true only
		// when a component was resolved.
		startedTrackService = cn != null;
		return getStartedTrackService();
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}
	
}
