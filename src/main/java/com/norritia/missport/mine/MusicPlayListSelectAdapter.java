/*
 * Adapts the playlist editor's track list to rows showing a tick, "title  -  singer" and a
 * duration text. The adapter holds the caller's list itself, not a copy. setSelected flips a
 * bean's flag and redraws, so the caller reads the choices directly from the beans.
 */
package com.norritia.missport.mine;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritia.missport.R;

import java.util.ArrayList;

/**
 * 播放列表音乐选择适配器
 */
public class MusicPlayListSelectAdapter extends BaseAdapter {
	// 上下文
	private Context context;
	// 数据
	private ArrayList<MusicSelectBean> lst;	
	
	public MusicPlayListSelectAdapter(Context ctx, ArrayList<MusicSelectBean> musiclist) {
		this.context = ctx;
		this.lst = musiclist;
	}

	@Override
	public int getCount() {
		return this.lst.size();
	}

	@Override
	public MusicSelectBean getItem(int position) {
		return this.lst.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; selection goes by position through setSelected.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.listitem_music_select, null);
			holder = new ViewHolder();
			holder.layMusic = (LinearLayout)convertView.findViewById(R.id.layMusic);
			holder.txtSelected = (TextView)convertView.findViewById(R.id.txtSelected);
			holder.txtTitle = (TextView)convertView.findViewById(R.id.txtTitle);
			holder.txtTime = (TextView)convertView.findViewById(R.id.txtTime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		final MusicSelectBean bean = this.getItem(position);
		// Selected rows show the tick on a light grey (#FFF2F2F2). Unselected rows keep the tick's
		// space but hide it on white.
		if(bean.selected) {
			holder.txtSelected.setVisibility(View.VISIBLE);
			holder.layMusic.setBackgroundColor(Color.parseColor("#FFF2F2F2"));
		} else {
			holder.txtSelected.setVisibility(View.INVISIBLE);
			holder.layMusic.setBackgroundColor(Color.WHITE);
		}
		
		holder.txtTitle.setText(bean.title + "  -  " + bean.singer);
		holder.txtTime.setText(bean.getTimeLen());
		
		return convertView;
	}
	
	private static class ViewHolder {
		LinearLayout layMusic;
		TextView txtSelected;
		TextView txtTitle;
		TextView txtTime;
	}

	/**
	 * Called from the list's item-click listener with the tapped position. For example, tapping
	 * row 2 twice selects and then deselects the bean at index 2.
	 */
	public void setSelected(int position) {
		this.getItem(position).selected = !this.getItem(position).selected;
		this.notifyDataSetChanged();
	}
}
