/*
 * Adapts a list of UserContact entries into rows. Each row shows the contact's head image,
 * nickname, and the invitation state found for that contact in a separate member list. The host
 * picks one row as removable through setDelPosition; only that row shows its delete label. Tapping
 * the label removes that entry from the list and redraws. The contact list is held by reference,
 * so removals also change the caller's list.
 */
package com.norritia.missport.mine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norritia.missport.R;
import com.norritia.missport.act.ActivityMemberBean;
import com.norritia.missport.bean.UserContact;
import com.norritia.missport.commen.MissGlobal;

import java.util.ArrayList;

public class SportActivityFriendAdapter extends BaseAdapter	{
	private Context context;
	private ArrayList<UserContact> arr;
	private ArrayList<ActivityMemberBean> members;
	/**
	 * Index of the row whose delete label is visible; -1 means no row.
	 */
	private int delPosition = -1;
	private String activityId = "";
	
	public SportActivityFriendAdapter(Context context, ArrayList<UserContact> lst, ArrayList<ActivityMemberBean> members){
		arr = lst;
		this.context = context;	 
		this.members = members;
	}


	public void setActivityId(String activityid) {
		this.activityId = activityid;
	}
	
	@Override
	public int getCount() {
		return arr.size();
	}

	@Override
	public UserContact getItem(int position) {
		return arr.get(position);
		
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled. A layout is inflated and its views cached in a ViewHolder tag only
		// when convertView is null; otherwise the cached holder is reused.
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_activity_friend, null);
			holder = new ViewHolder();
			holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.txtDeleted = (TextView) convertView.findViewById(R.id.txtDeleted);
			holder.txtAccepted = (TextView) convertView.findViewById(R.id.txtAccepted);
		    convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		final UserContact bean = this.getItem(position);
		// When there is no head drawable for this id, the default contact icon is used.
		BitmapDrawable bd = MissGlobal.getHeadDrawable(bean.id);
		if (bd != null)
			holder.imgHead.setBackgroundDrawable(bd);
		else
			holder.imgHead.setBackgroundResource(R.drawable.ic_contract);
		
		holder.txtName.setText(bean.nickname);
		
		// Reset first so a recycled row without a matching member shows no status. The first
		// member with the same id decides the text: accepted 0 gives blue "pending" text, 1 gives
		// green "accepted", and any other value leaves it blank. Example: a member with accepted=1
		// shows the green label.
		holder.txtAccepted.setText("");
		// show the invitation state of the first matching member
		if(this.members != null){
			for(ActivityMemberBean member : this.members){
				if(bean.id.equals(member.id)){
					if(member.accepted == 0){
						holder.txtAccepted.setText("待处理");
						holder.txtAccepted.setTextColor(context.getResources().getColor(R.color.app_blue));
					}else if(member.accepted == 1){
						holder.txtAccepted.setText("已接受");
						holder.txtAccepted.setTextColor(Color.GREEN);
					}
					break;
				}
			}
		}
		
		if(delPosition==position){
			holder.txtDeleted.setVisibility(View.VISIBLE);
		}else{
			holder.txtDeleted.setVisibility(View.GONE);
		}
		
		holder.txtDeleted.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removal happens only when a row is marked. delPosition then returns to -1, so
				// the redraw hides every delete label.
				if (delPosition >= 0) {
					arr.remove(delPosition);
					delPosition = -1;
					notifyDataSetChanged();
				}
			}
		});
		
		return convertView;
	}

	private static class ViewHolder{
		public ImageView imgHead;
		public TextView txtName;
		public TextView txtDeleted;
		private TextView txtAccepted;
	}

	/**
	 * Applies on the next getView pass; passing -1 hides all delete labels.
	 */
	public void setDelPosition(int pos) {
		this.delPosition = pos;
	}
}
