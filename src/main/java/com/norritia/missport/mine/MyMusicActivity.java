/*
 * Shows the saved playlists, a switch for music playback and a button that opens a screen for
 * adding playlists. Playlists are read from the database into a list that the adapter shares, and
 * are read again when the add screen returns RESULT_OK. Tapping a row toggles it as the default
 * through the adapter, then writes the new flag for that playlist name back to the database.
 */
package com.norritia.missport.mine;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norritia.missport.R;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.db.MissportDBDAO;
import com.norritia.missport.widget.SwitchView;

import java.util.ArrayList;

public class MyMusicActivity extends Activity
{
	/**
	 * Request code for the add-playlist screen, matched in onActivityResult.
	 */
	private static final int ADD_MUSIC_LIST=1;
	private SwitchView svPlay;
	private ListView lstPlayList;
	private MusicPlaylistAdapter adapter;
	
	private ArrayList<MusicPlayListBean> musicPlaylist=new ArrayList<MusicPlayListBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_music);
		
		RelativeLayout layBack = (RelativeLayout) findViewById(R.id.layLeft);
		final TextView txtLeft = (TextView) findViewById(R.id.txtLeft);
		layBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				txtLeft.performClick();
				finish();
			}
		});
		
		ImageView imgAddMusicPlayList=(ImageView) findViewById(R.id.imgAddMusicPlayList);
		imgAddMusicPlayList.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent=new Intent(MyMusicActivity.this,MusicPlayListActivity.class);
				startActivityForResult(intent, ADD_MUSIC_LIST);
			}
		});
		
		svPlay = (SwitchView) findViewById(R.id.svPlayMusic);
		// The switch starts from the stored playback setting, and each toggle stores the new
		// value.
		svPlay.setState(MissGlobal.getPlayMusic(MyMusicActivity.this));
		svPlay.setOnStateChangedListener(new SwitchView.OnStateChangedListener()
		{
			@Override
			public void toggleToOn()
			{
				svPlay.toggleSwitch(4);
				MissGlobal.setPlayMusic(MyMusicActivity.this, true);
			}

			@Override
			public void toggleToOff()
			{
				svPlay.toggleSwitch(1);
				MissGlobal.setPlayMusic(MyMusicActivity.this, false);
			}
		});
		
		this.lstPlayList = (ListView) findViewById(R.id.lstPlayList);
		adapter = new MusicPlaylistAdapter(MyMusicActivity.this, musicPlaylist);
		lstPlayList.setAdapter(adapter);
		lstPlayList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// setDefault runs first, so the selected value read on the next line is already
				// the toggled one that gets stored.
				adapter.setDefault(position);
				
				MissportDBDAO dao=MissportDBDAO.getDAO(getApplicationContext());
				dao.changeMusicDefaultList(musicPlaylist.get(position).playlistName, musicPlaylist.get(position).selected);
			}
		});
		
		loadMusicPlayList();
	}
	
	private void loadMusicPlayList()
	{
		// Clearing the shared list first keeps a reload from duplicating rows already shown.
		musicPlaylist.clear();
		MissportDBDAO dao=MissportDBDAO.getDAO(getApplicationContext());
		Cursor cursor=dao.queryMusicList();
		if(cursor.getCount()>0)
		{
			while(cursor.moveToNext())
			{
				String listName = cursor.getString(cursor.getColumnIndex("listName"));
				final int defaultList = cursor.getInt(cursor.getColumnIndex("defaultList"));
				
				MusicPlayListBean playList = new MusicPlayListBean();
				playList.playlistName = listName;
				// A defaultList value of 1 marks the stored default; any other value reads as not
				// selected.
				playList.selected = (defaultList == 1);
				
				musicPlaylist.add(playList);
			}
		}
		// The cursor is closed even when it held no rows; the count check only skips the loop.
		cursor.close();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode==RESULT_OK)
		{
			// Only a successful return from the add screen triggers a reload; a cancelled one
			// leaves the list as it is.
			if(requestCode==ADD_MUSIC_LIST)
			{
				loadMusicPlayList();
			}
		}
		
	}

	
}
