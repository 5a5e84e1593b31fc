/*
 * Binds a list of playlist beans to rows that show a name, a selection marker and a delete
 * control. The adapter keeps a reference to the caller's list, not a copy, so rows deleted here
 * also leave the caller's list, and setDefault changes the selected flags in place before
 * redrawing.
 */
package com.norritia.missport.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritia.missport.R;
import com.norritia.missport.db.MissportDBDAO;

import java.util.ArrayList;

public class MusicPlaylistAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * The list object passed in by the activity; every read and removal goes straight to it.
	 */
	private ArrayList<MusicPlayListBean> lst;

	public MusicPlaylistAdapter(Context context, ArrayList<MusicPlayListBean> musicPlayList)
	{
		this.context = context;
		this.lst = musicPlayList;
	}

	@Override
	public int getCount()
	{
		return lst.size();
	}

	@Override
	public MusicPlayListBean getItem(int position)
	{
		return lst.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0l;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// Only a new row is inflated and has its children looked up; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_music_playlist, null);
			holder = new ViewHolder();
			holder.layMusicPlayList = (LinearLayout) convertView.findViewById(R.id.layMusicPlayList);
			holder.txtSelected = (TextView) convertView.findViewById(R.id.txtSelected);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.txtDelete = (TextView) convertView.findViewById(R.id.txtDelete);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		MusicPlayListBean bean=getItem(position);
		// INVISIBLE rather than GONE keeps the marker's space, so names stay aligned whether or
		// not a row is selected.
		if(bean.selected)holder.txtSelected.setVisibility(View.VISIBLE);
		else holder.txtSelected.setVisibility(View.INVISIBLE);
		holder.txtName.setText(bean.playlistName);
		
		holder.txtDelete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Deletes the playlist by name from the database first, then drops it from the
				// in-memory list and redraws.
				MissportDBDAO dao=MissportDBDAO.getDAO(context.getApplicationContext());
				dao.deleteMusicList(getItem(position).playlistName);
				
				lst.remove(position);
				MusicPlaylistAdapter.this.notifyDataSetChanged();
			}
		});
		
		return convertView;
	}
	
	/**
	 * Toggles the row at position and clears every other row, so at most one stays selected: flags
	 * [true,false,false] with setDefault(1) give [false,true,false], and setDefault(0) gives all
	 * false.
	 */
	public void setDefault(int position)
	{
		for(int i=0;i<lst.size();i++)
		{
			if(i==position)
			{
				getItem(i).selected=!getItem(i).selected;
			}
			else
			{
				getItem(i).selected=false;
			}
		}
		this.notifyDataSetChanged();
	}

	private static class ViewHolder
	{
		LinearLayout layMusicPlayList;
		TextView txtSelected;
		TextView txtName;
		TextView txtDelete;
	}
}
