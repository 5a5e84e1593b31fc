/*
 * Binds a list of ActivityBean entries to rows of listitem_my_activity, reusing row views through
 * a ViewHolder kept in each view's tag. Each row shows the activity's type, state, short date,
 * place and remark, plus the publisher's nick name, phone and head image. The row whose id matches
 * the cached current activity id gets its marker shown, and each row offers a leave action and a
 * set-current action. The current id is read from MissGlobal once in the constructor, then updated
 * in the field when set-current is tapped; leaving removes the bean from the same list the caller
 * passed in and redraws.
 */
package com.norritia.missport.map;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritia.missport.R;
import com.norritia.missport.bean.ActivityBean;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.serviceinterface.IServiceReturnProcess;
import com.norritia.missport.serviceinterface.ServiceInterfaceDef;

import java.util.ArrayList;

public class MyActivityAdapter extends BaseAdapter
{
	/**
	 * The caller's own list, stored without copying, so removals made after leaving an activity
	 * are visible to the caller too.
	 */
	private ArrayList<ActivityBean> lst;
	private Context context;
	/**
	 * Compared with each bean.id to decide which row shows the current-activity marker; the
	 * constructor replaces this empty default.
	 */
	private String currentActivityId="";
	private class ViewHolder
	{
		TextView txtActivityType;
		TextView txtActivityState;
		TextView txtActivityTime;
		TextView txtActivitySpace;
		TextView txtActivityDesc;
		TextView txtLeaveActivity;
		TextView txtSetCurrent;
		TextView txtNickName;
		TextView txtPhoneNo;
		TextView txtIsCurrentActivity;
		ImageView imgHead;
	}
	public MyActivityAdapter(Context context,ArrayList<ActivityBean> arr)
	{
		this.context=context;
		this.lst=arr;
		currentActivityId=MissGlobal.getCurrentActivityId(context);
	}
	
	@Override
	public int getCount()
	{
		return lst.size();
	}

	@Override
	public ActivityBean getItem(int position)
	{
		return lst.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		// Views are looked up only when a row is first inflated; recycled rows take their holder
		// back from the tag, so every field set below must be set in all cases.
		if (convertView == null) 
		{
			convertView=LayoutInflater.from(context).inflate(R.layout.listitem_my_activity, null);
			holder=new ViewHolder();
			holder.txtActivityType=(TextView)convertView.findViewById(R.id.txtActivityType);
			holder.txtActivityState=(TextView)convertView.findViewById(R.id.txtActivityState);
			holder.txtActivityTime=(TextView)convertView.findViewById(R.id.txtActivityTime);
			holder.txtActivitySpace=(TextView)convertView.findViewById(R.id.txtActivitySpace);
			holder.txtActivityDesc=(TextView)convertView.findViewById(R.id.txtActivityDesc);
			holder.txtLeaveActivity=(TextView)convertView.findViewById(R.id.txtLeaveActivity);
			holder.txtSetCurrent=(TextView)convertView.findViewById(R.id.txtSetCurrent);
			holder.txtNickName=(TextView)convertView.findViewById(R.id.txtNickName);
			holder.txtPhoneNo=(TextView)convertView.findViewById(R.id.txtPhoneNo);
			holder.txtIsCurrentActivity=(TextView)convertView.findViewById(R.id.txtIsCurrentActivity);
			holder.imgHead=(ImageView)convertView.findViewById(R.id.imgHead);
			
			holder.txtActivityType.setText("");
			holder.txtActivityState.setText("");
			holder.txtActivityTime.setText("");
			holder.txtActivitySpace.setText("");
			holder.txtActivityDesc.setText("");
			holder.txtNickName.setText("");
			holder.txtPhoneNo.setText("");
			holder.txtIsCurrentActivity.setVisibility(View.INVISIBLE);
			convertView.setTag(holder);
		}
		else
		{
			holder=(ViewHolder)convertView.getTag();
		}
		final ActivityBean bean=getItem(position);
		
		holder.txtActivityType.setText(bean.getTypeText());
		holder.txtActivityState.setText(bean.getStatusText());
		holder.txtActivityTime.setText(MissGlobal.getShortDateText(bean.collectionTime));
		holder.txtActivitySpace.setText(bean.getCollectionPlaceText());
		holder.txtActivityDesc.setText(bean.remark);
		// Both branches set visibility because a recycled row may still carry the marker from the
		// item it showed before.
		if (currentActivityId.equals(bean.id))
		{
			holder.txtIsCurrentActivity.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.txtIsCurrentActivity.setVisibility(View.INVISIBLE);
		}
		
		holder.txtNickName.setText(bean.nickName);
		
		holder.txtPhoneNo.setText(bean.mobile);

		BitmapDrawable bd=MissGlobal.getHeadDrawable(bean.publisherId);
		// With no drawable found, imgHead shows the default head, not the one of the row's last bind.
		if (bd!=null)
		{
			holder.imgHead.setImageDrawable(bd);
		}
		else
		{
			holder.imgHead.setImageResource(R.drawable.default_avatar);
		}
		// The publisher sees the cancel label with set-current hidden, while others see the leave
		// label with set-current shown; both branches run, so a recycled row never keeps the other
		// state.
		if (MissGlobal.getLoginUserID(context).equals(bean.publisherId))
		{
			holder.txtLeaveActivity.setText("取消活动");
			holder.txtSetCurrent.setVisibility(View.GONE);
		}
		else
		{
			holder.txtLeaveActivity.setText("退出活动");
			holder.txtSetCurrent.setVisibility(View.VISIBLE);
		}
		// Listeners are replaced on every bind so they capture this position's bean rather than
		// the bean a recycled row showed earlier.
		holder.txtLeaveActivity.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only a user who is not the publisher sends the removal request for this
				// activity.
				if (!MissGlobal.getLoginUserID(context).equals(bean.publisherId))
				{
					
					ServiceInterfaceDef.removeFriendFromActivity(bean.id, MissGlobal.getLoginUserID(context), 
							MyActivityAdapter.this.context, new IServiceReturnProcess()
							{
								
								@Override
								public void process(Object arg)
								{
									// Runs when the service call reports back; the row disappears
									// once the bean is removed from the shared list and the list
									// is redrawn.
									lst.remove(bean);
									notifyDataSetChanged();
								}
							});
				}
			}
		});
		
		holder.txtSetCurrent.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Saves the id through MissGlobal and also updates the cached field, so the redraw
				// moves the marker to this row without reading MissGlobal again.
				MissGlobal.setCurrentActivityId(context,bean.id);
				currentActivityId=bean.id;
				notifyDataSetChanged();
			}
		});
		
		
		return convertView;
	}
}
