package com.norritia.missport.track.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

	public static final String LOCATION_ALARM_ACTION = "locating.alarm.action";
	@Override
	public void onReceive(final Context context, Intent intent) {

		// Boot completion and the repeating location alarm start TrackService with the track-start
		// action. Any other broadcast does nothing here.
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
				|| LOCATION_ALARM_ACTION.equals(intent.getAction())) {
			Intent startServiceIntent = new Intent("com.norritia.missport.ACTION_TRACK_START");
			startServiceIntent.setClass(context, TrackService.class);
			context.startService(startServiceIntent);
		}
	}

	public static void startMissportApp(Context context) {

		Intent appli = context.getPackageManager().getLaunchIntentForPackage("com.norritia.missport");
		context.startActivity(appli);
	}
}
