package com.norritia.missport.map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritia.missport.R;
import com.norritia.missport.bean.UserContact;

import java.util.List;
import java.util.Map;

/**
 * Rows of the map filter: 0 gender header, 1 all, 2 male, 3 female, 4 friends header, then one
 * row per contact. gender is -1 all, 0 male, 1 female; globleGender is the filter in force.
 */
public class MapUserFilterListAdapter extends BaseAdapter
{
	public static int globleGender=-1;
	public int gender=globleGender;
	private Context context;
	private List<UserContact> contacts;
	/**
	 * Pending watching values by contact id; a contact without one shows its current state.
	 */
	private Map<String,Boolean> watchingStatus;
	private static final int[] ROW_LAYOUTS={R.layout.listitem_filter_group1,R.layout.listitem_filter_all,
		R.layout.listitem_filter_male,R.layout.listitem_filter_female,R.layout.listitem_filter_group2,
		R.layout.listitem_filter_friend};

	public MapUserFilterListAdapter(Context context,List<UserContact> contacts,Map<String,Boolean> watchingStatus)
	{
		this.context=context;
		this.contacts=contacts;
		this.watchingStatus=watchingStatus;
	}

	@Override
	public int getCount()
	{
		return 5+contacts.size();
	}

	@Override
	public Object getItem(int position)
	{
		return position<5?null:contacts.get(position-5);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		return ROW_LAYOUTS.length;
	}

	@Override
	public int getItemViewType(int position)
	{
		return Math.min(position,5);
	}

	@Override
	public boolean isEnabled(int position)
	{
		return position!=0 && position!=4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		int type=getItemViewType(position);
		if (convertView==null)
		{
			convertView=LayoutInflater.from(context).inflate(ROW_LAYOUTS[type], null);
		}
		if (type==0 || type==4)
		{
			return convertView;
		}
		boolean checked;
		if (type<5)
		{
			checked=(gender==type-2);
		}
		else
		{
			UserContact uc=contacts.get(position-5);
			((TextView)convertView.findViewById(R.id.txtNickName)).setText(uc.nickname);
			Boolean status=watchingStatus.get(uc.id);
			checked=(status!=null)?status.booleanValue():uc.isOnWatching();
		}
		ImageView imgCheck=(ImageView)convertView.findViewById(R.id.imgCheck);
		imgCheck.setVisibility(checked?View.VISIBLE:View.INVISIBLE);
		return convertView;
	}
}
