package com.norritia.missport.map;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norritia.missport.R;
import com.norritia.missport.commen.MissGlobal;

import java.util.ArrayList;

/**
 * The strip of met-by-chance (oy) users' heads beside the map; each row is a user id.
 */
public class OyUserHeadAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<String> userIds;

	public OyUserHeadAdapter(Context context,ArrayList<String> userIds)
	{
		this.context=context;
		this.userIds=userIds;
	}

	public void updateList(ArrayList<String> userIds)
	{
		this.userIds=userIds;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return userIds.size();
	}

	@Override
	public String getItem(int position)
	{
		return userIds.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView==null)
		{
			convertView=LayoutInflater.from(context).inflate(R.layout.listitem_map_oy_user, null);
		}
		ImageView imgHead=(ImageView)convertView.findViewById(R.id.imgOyUserHead);
		BitmapDrawable bd=MissGlobal.getHeadDrawable(getItem(position));
		if (bd!=null)
		{
			imgHead.setImageDrawable(bd);
		}
		else
		{
			imgHead.setImageResource(R.drawable.default_avatar);
		}
		return convertView;
	}
}
