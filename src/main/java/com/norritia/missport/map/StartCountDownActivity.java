/*
 * Shows a 3, 2, 1 countdown, then GO, and then closes itself. A Timer fires once a second after a
 * one-second delay and posts a message, so countDown runs on the main thread.
 */
package com.norritia.missport.map;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.norritia.missport.R;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class StartCountDownActivity extends Activity
{
	private TextView textView;
	private Timer timer;
	private int count=3;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_count_down);
		textView=(TextView)findViewById(R.id.txtTitle);
		// Matches the starting value of count; no tick is needed to show it.
		textView.setText("3");
		timer=new Timer();
		timer.scheduleAtFixedRate(new TimerTask() 
        {  
            @Override  
            public void run() 
            {  
                Message message = new Message();    
                message.what = 0;    
                countDownHandler.sendMessage(message);    
            }  
        }, 1000, 1000);
	}
	/**
	 * Each tick decrements count: 3 goes to 2, then 1, then 0 shows GO, and -1 cancels the timer
	 * and finishes, about four seconds after start.
	 */
	private void countDown()
	{
		count--;
		if (count==0)
		{
			textView.setText("GO");
		}
		else if (count>0)
		{
			textView.setText(Integer.toString(count));
		}	
		else
		{
			timer.cancel();
			finish();
		}
	}
	private Handler countDownHandler = new Handler() 
	{
        @Override  
        public void handleMessage(Message msg)  
        { 
        	countDown();
        }
	};
}
