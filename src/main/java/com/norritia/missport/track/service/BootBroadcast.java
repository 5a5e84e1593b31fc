/*
 * At boot, schedules a repeating wake-up alarm whose broadcast AlarmReceiver turns into a
 * TrackService start.
 */
package com.norritia.missport.track.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class BootBroadcast extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent mintent) {
		// on boot, schedule a repeating location alarm
		if(Intent.ACTION_BOOT_COMPLETED.equals(mintent.getAction())){ 
			Intent intent = new Intent(context,AlarmReceiver.class);
			intent.setAction(AlarmReceiver.LOCATION_ALARM_ACTION);
			// Starting at the current elapsed time makes the first alarm due at once. It then
			// repeats every 2*1000 = 2000 ms and wakes the device each time.
			long firstime = SystemClock.elapsedRealtime();
			AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, 2*1000, sender);
		}
	}
}
