/*
 * Plays a list of MusicInfoBean items in the background and is driven entirely by broadcasts. A
 * receiver registered in onCreate maps each action to play, pause, continue, stop, previous or
 * next. ACTION_SET_MUSIC_LIST supplies the list through the "music_list" extra and resets the
 * index to 0. A thread started in onCreate re-posts a custom notification every 500 ms from the
 * shared isPlay and isShowNotification flags and the current song, until onDestroy clears
 * isRunning. When a song ends, playback moves to the next one; binding is not offered, since
 * onBind returns null.
 */
package com.norritia.missport.music;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.norritia.missport.R;
import com.norritia.missport.main.MainActivity;

import java.util.ArrayList;

public class MusicService extends Service implements OnCompletionListener{
	
	public static final String ACTION_PLAY="com.norritia.missport.music.ACTION_PLAY";
	public static final String ACTION_PAUSE="com.norritia.missport.music.ACTION_PAUSE";
	public static final String ACTION_STOP="com.norritia.missport.music.ACTION_STOP";
	public static final String ACTION_CONTINUE="com.norritia.missport.music.ACTION_CONTINUE";
	public static final String ACTION_NOTIFICATION_LAST="com.norritia.missport.music.ACTION_NOTIFICATION_LAST";
	public static final String ACTION_NOTIFICATION_PLAY="com.norritia.missport.music.ACTION_NOTIFICATION_PLAY";
	public static final String ACTION_NOTIFICATION_NEXT="com.norritia.missport.music.ACTION_NOTIFICATION_NEXT";
	public static final String ACTION_NOTIFICATION_DELETE="com.norritia.missport.music.ACTION_NOTIFICATION_DELETE";
	public static final String ACTION_SET_MUSIC_LIST="com.norritia.missport.music.ACTION_SET_MUSIC_LIST";
	/** 多媒体播放的通知 */
	public static final int NOTIFICATION_MEDIA_PLAYER = 1;

	private MusicReceiver mMusicReceiver;// service的广播接收者对象
	/**
	 * One player for the whole life of the service, released in onDestroy.
	 */
	private MediaPlayer mediaPlayer = new MediaPlayer();
	private boolean isPlay = false;// 播放状态信号  true则正在播放   false则暂停或停止
	/**
	 * True after the index moves or playback stops; the notification play button then calls play()
	 * to reload the current song instead of resuming with start().
	 */
	private boolean isChanged = false;
	/** Notification对象 */
	private Notification notification;
	/** NotificationManager对象 */
	private NotificationManager notificationManager;//管理通知栏
	private ArrayList<MusicInfoBean> mMusicList = null;
	/**
	 * Changed only by the list broadcast, which sets it to 0, and by playNext and playPrevious,
	 * which keep it within 0 to size-1.
	 */
	private int mCurrentPlayIndex = 0;
	/**
	 * The notification loop posts only while this is true; play() sets it, and stopping or
	 * deleting the notification clears it.
	 */
	private boolean isShowNotification = false;
	private volatile boolean isRunning = true;// 通知线程运行信号  onDestroy后为false，线程退出
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		try {// 动态注册广播
			mMusicReceiver = new MusicReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_PLAY);
			filter.addAction(ACTION_PAUSE);
			filter.addAction(ACTION_STOP);
			filter.addAction(ACTION_CONTINUE);
			filter.addAction(ACTION_NOTIFICATION_LAST);
			filter.addAction(ACTION_NOTIFICATION_PLAY);
			filter.addAction(ACTION_NOTIFICATION_NEXT);
			filter.addAction(ACTION_NOTIFICATION_DELETE);
			filter.addAction(ACTION_SET_MUSIC_LIST);
			registerReceiver(mMusicReceiver, filter);
			mediaPlayer.setOnCompletionListener(this);
			// Starts the notification loop before any list exists; nothing is posted until play()
			// sets isShowNotification.
			showNotification();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		// Cleared first so the notification loop ends within one 500 ms sleep.
		isRunning = false;
		cancelMediaPlayer();
		mediaPlayer.release();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	
	public void play(String path) {
		mediaPlayer.reset();// 把各项参数恢复到初始状态
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mediaPlayer.setDataSource(path);
			// prepare() is synchronous, so this call blocks until the file is ready or fails; on
			// failure isChanged keeps its old value.
			mediaPlayer.prepare(); // 进行缓冲
		} catch (Exception e) {
			e.printStackTrace();
			isPlay = false;// 无法打开或缓冲，不播放
			return;
		}
		mediaPlayer.start();// 播放
		isPlay = true;
		// Marks the prepared song as current, so a later toggle after pause resumes with
		// continuePlay.
		isChanged = false;
		isShowNotification = true;
	}
	
	public void pause() {
		mediaPlayer.pause();
		isPlay = false;
	}
	
	public void continuePlay() {
		mediaPlayer.start();
		isPlay = true;
	}
	
	public void stopPlay() {
		mediaPlayer.stop();
		isPlay = false;
		// Example: stop, then a notification play tap sees isChanged and reloads the song through
		// play() instead of calling start().
		isChanged = true;// 停止后须重新缓冲，再播放时从头播放当前歌曲
	}

	/**
	 * 停止播放音乐，取消通知
	 */
	private void cancelMediaPlayer() {
		mediaPlayer.stop();
		isShowNotification = false;
		// The receiver is unregistered here and onDestroy is the only caller, so this runs once
		// per service instance.
		unregisterReceiver(mMusicReceiver);// 取消广播
		notificationManager.cancel(NOTIFICATION_MEDIA_PLAYER);
	}
	
	/**
	 * 创建自定义布局
	 */
	@SuppressWarnings("deprecation")
	private void showNotification() {
		new Thread(){  
            @Override  
            public void run(){
            	notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);  
                
                notification = new Notification();
                notification.icon = R.drawable.ic_launcher;//图标必须设置，显示在通知的左侧
                notification.tickerText = "正在播放音乐";    
                notification.contentView = new RemoteViews(getPackageName(), R.layout.notification_media_player);//自定义视图  

                //Intent接收被设置的PendingIntent的Intent，启动关联的Activity  
                Intent intent = new Intent(MusicService.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context;
                // CLEAR_TOP brings an existing MainActivity to the front.
                notification.contentIntent = PendingIntent.getActivity(MusicService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);//必须设置
                //通知被清除事件
                Intent delteIntent = new Intent(ACTION_NOTIFICATION_DELETE);
                // Clearing the notification broadcasts ACTION_NOTIFICATION_DELETE, which stops the
                // player.
                notification.deleteIntent = PendingIntent.getBroadcast(MusicService.this, 0, delteIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                
                //上一首
                Intent previousButtonIntent = new Intent(ACTION_NOTIFICATION_LAST);
                // All three buttons use request code 0, but their actions differ, so each one gets
                // its own PendingIntent.
                PendingIntent previousButtonPendingIntent = PendingIntent.getBroadcast(MusicService.this, 0, previousButtonIntent, 0);
                notification.contentView.setOnClickPendingIntent(R.id.layLast, previousButtonPendingIntent);
               
                //播放暂停
                Intent playButtonIntent = new Intent(ACTION_NOTIFICATION_PLAY);
                PendingIntent playButtonPendingIntent = PendingIntent.getBroadcast(MusicService.this, 0, playButtonIntent, 0);
                notification.contentView.setOnClickPendingIntent(R.id.layPP, playButtonPendingIntent);
                
                //下一首
                Intent nextButtonIntent = new Intent(ACTION_NOTIFICATION_NEXT);
                PendingIntent nextButtonPendingIntent = PendingIntent.getBroadcast(MusicService.this, 0, nextButtonIntent, 0);
                notification.contentView.setOnClickPendingIntent(R.id.layNext, nextButtonPendingIntent);
                
                // Each pass refreshes the song text whenever a list is set, but posts only while
                // isShowNotification holds, with the play/pause icon taken from isPlay.
                while (isRunning) {
                	try{ Thread.sleep(500); }catch(Exception ex){  }  
                	if(mMusicList!=null && mMusicList.size()>0){
            			notification.contentView.setTextViewText(R.id.notifi_song, mMusicList.get(mCurrentPlayIndex).title);
                	    notification.contentView.setTextViewText(R.id.notifi_artist, mMusicList.get(mCurrentPlayIndex).singer);
        			}
                	
                	if(isShowNotification){
                		if(isPlay)
                			notification.contentView.setImageViewResource(R.id.txtPlayPause, android.R.drawable.ic_media_pause);
                		else
                			notification.contentView.setImageViewResource(R.id.txtPlayPause, android.R.drawable.ic_media_play);
                		notificationManager.notify(NOTIFICATION_MEDIA_PLAYER, notification);//发出通知  
                	}
                }
            }  
        }.start();
	}

	// 寻找下一首音频
	public void playNext(){
		// Does not wrap: at the last song it does nothing. When paused, it only moves the index,
		// and the next toggle plays the new song because isChanged is set.
		if(mMusicList!=null && mCurrentPlayIndex<mMusicList.size()-1){
			isChanged = true;
			mCurrentPlayIndex ++;
			if(isPlay)
				play(mMusicList.get(mCurrentPlayIndex).address);
		}
	}
	
	//寻找上一首音频
	public void playPrevious(){
		if(mMusicList!=null && mCurrentPlayIndex>0){
			isChanged = true;
			mCurrentPlayIndex --;
			if(isPlay)
				play(mMusicList.get(mCurrentPlayIndex).address);
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Songs advance in list order, and playback ends after the last one.
		playNext();
	}
	
	private class MusicReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Every action except DELETE and SET_MUSIC_LIST is ignored until a list has been
				// set.
				if (ACTION_PLAY.equals(intent.getAction())) {
					// Always restarts the song at the current index from its beginning.
					if(mMusicList!=null)
						play(mMusicList.get(mCurrentPlayIndex).address);
				}else if (ACTION_PAUSE.equals(intent.getAction())) {
					if(mMusicList!=null)
						pause();
				}else if (ACTION_STOP.equals(intent.getAction())) {
					if(mMusicList!=null)
						stopPlay();
				}else if (ACTION_CONTINUE.equals(intent.getAction())) {
					if(mMusicList!=null)
						continuePlay();
				}else if (ACTION_NOTIFICATION_PLAY.equals(intent.getAction())) {
					if(mMusicList!=null){
						if(isPlay)
							pause();
						else
							if(isChanged)
								play(mMusicList.get(mCurrentPlayIndex).address);
							else
								continuePlay();
					}
				}else if (ACTION_NOTIFICATION_LAST.equals(intent.getAction())) {
					if(mMusicList!=null)
						playPrevious();
				}else if (ACTION_NOTIFICATION_NEXT.equals(intent.getAction())) {
					if(mMusicList!=null)
						playNext();
				}else if (ACTION_NOTIFICATION_DELETE.equals(intent.getAction())) {
					// The receiver stays registered, so later broadcasts still work, and play()
					// brings the notification back.
					mediaPlayer.stop();
					isShowNotification = false;
					notificationManager.cancel(NOTIFICATION_MEDIA_PLAYER);
				}else if (ACTION_SET_MUSIC_LIST.equals(intent.getAction())){
					// Replacing the list does not stop a song that is playing; it keeps going
					// until the next play, previous or next.
					mCurrentPlayIndex = 0;
					mMusicList = (ArrayList<MusicInfoBean>) intent.getSerializableExtra("music_list");
				}
			} catch (Exception e) {
				// An empty list makes get(mCurrentPlayIndex) throw IndexOutOfBoundsException,
				// which is printed here and dropped.
				e.printStackTrace();
			}
		}
	}
	
}
