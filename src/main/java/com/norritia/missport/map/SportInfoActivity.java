/*
 * Binds to the track service through the application and, once connected, polls the service every
 * second for the current track's detail status. A Timer thread posts an empty message to a
 * main-thread Handler, which calls updateSportStatus, so the TextViews are only touched on the UI
 * thread. Each status entry is a "label;value" string, split across one of seven label and value
 * TextView pairs. The timer is cancelled in onDestroy.
 */
package com.norritia.missport.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.widget.TextView;

import com.norritia.missport.MissportAppliation;
import com.norritia.missport.R;
import com.norritia.missport.track.ITrackManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class SportInfoActivity extends Activity
{
	ITrackManager trackManager;
	List<TextView> txtLabelViews=new ArrayList<TextView>();
	List<TextView> txtValueViews=new ArrayList<TextView>();
	Timer timer;
	
	ServiceConnection conn = new ServiceConnection()
	{
		@Override
		public void onServiceDisconnected(ComponentName name)
		{
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			trackManager = ITrackManager.Stub.asInterface(service);
			if (trackManager != null)
			{
				// A reconnection replaces the timer of the earlier connection.
				if (timer!=null)
				{
					timer.cancel();
				}
				timer=new Timer();
				// The first tick runs at once, with a delay of 0, and then every 1000 ms on the
				// Timer's own thread.
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						// Hands the update to the main thread, where updateSportStatus may safely
						// set view text.
						updateSportStatusHandler.sendEmptyMessage(0);		
					}
				}, 0, 1000);
			}
			
		}
	};
	private Handler updateSportStatusHandler = new Handler() {
        @Override  
        public void handleMessage(Message msg)  
        { 
        	updateSportStatus();
        }
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_info);
		
		// The connection callback is delivered on the main thread, which is busy running onCreate,
		// so the view lists below are filled before the first update.
		MissportAppliation.getInstance().bindTrackService(conn);
		
		txtLabelViews.add((TextView)findViewById(R.id.txtLabel0));
		txtLabelViews.add((TextView)findViewById(R.id.txtLabel1));
		txtLabelViews.add((TextView)findViewById(R.id.txtLabel2));
		txtLabelViews.add((TextView)findViewById(R.id.txtLabel3));
		txtLabelViews.add((TextView)findViewById(R.id.txtLabel4));
		txtLabelViews.add((TextView)findViewById(R.id.txtLabel5));
		txtLabelViews.add((TextView)findViewById(R.id.txtLabel6));
						
		// Added in the same order as the labels, so index i pairs txtLabelN with txtValueN.
		txtValueViews.add((TextView)findViewById(R.id.txtValue0));
		txtValueViews.add((TextView)findViewById(R.id.txtValue1));
		txtValueViews.add((TextView)findViewById(R.id.txtValue2));
		txtValueViews.add((TextView)findViewById(R.id.txtValue3));
		txtValueViews.add((TextView)findViewById(R.id.txtValue4));
		txtValueViews.add((TextView)findViewById(R.id.txtValue5));
		txtValueViews.add((TextView)findViewById(R.id.txtValue6));
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		if (timer!=null)
		{
			timer.cancel();
			timer=null;
		}
	}
	private void updateSportStatus()
	{
		if (trackManager != null)
		{
			try
			{
				String[] detailStatus=trackManager.getCurrentTrackDetailStatus();
				if (detailStatus==null)
				{
					// Without a status, the views keep whatever text they last showed.
					return;
				}
				// Reads detailStatus[0] through [6], so the array needs at least seven entries,
				// each with a ';' between label and value: "a;b" gives label a and value b.
				for (int i=0;i<txtLabelViews.size();i++)
				{
					TextView tvLable=txtLabelViews.get(i);
					TextView tvValue=txtValueViews.get(i);
					String[] labelAndValue=detailStatus[i].split(";");
					tvLable.setText(labelAndValue[0]);
					tvValue.setText(labelAndValue[1]);
				}
			} catch (RemoteException e)
			{
			}
		}
	}
}
