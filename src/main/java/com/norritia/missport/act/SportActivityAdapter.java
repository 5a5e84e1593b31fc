/*
 * List adapter that renders each ActivityBean and performs the actions on it. Rows are recycled
 * through a ViewHolder kept in the view tag. Buttons depend on the user's role: the publisher can
 * cancel or edit, an invited user can accept or reject, and an accepted user can leave. Server
 * calls go through ServiceInterfaceDef, and their callbacks change the shared list or the bean and
 * then redraw. The current-activity id is read once and then kept in step locally when the user
 * picks another one.
 */
package com.norritia.missport.act;

import android.app.Activity;
import android.content.Intent;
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

public class SportActivityAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Activity mContext;
	/**
	 * The same list object the activity fills, so removing a row here also removes it from the
	 * activity's data.
	 */
	private ArrayList<ActivityBean> mList;
	/**
	 * Read once at construction; a change made elsewhere is not seen until a new adapter is built.
	 */
	private String currentActivityId = "";

	public SportActivityAdapter(Activity context, ArrayList<ActivityBean> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		this.mList = list;
		this.currentActivityId = MissGlobal.getCurrentActivityId(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public ActivityBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A holder is created only for a newly inflated row; recycled rows reuse the one in their
		// tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_activity, null);
			holder = new ViewHolder();
			holder.txtActivityType = (TextView)convertView.findViewById(R.id.txtActivityType);
			holder.txtActivityState = (TextView)convertView.findViewById(R.id.txtActivityState);
			holder.txtActivityTime = (TextView)convertView.findViewById(R.id.txtActivityTime);
			holder.txtActivitySpace = (TextView)convertView.findViewById(R.id.txtActivitySpace);
			holder.txtActivityDesc = (TextView)convertView.findViewById(R.id.txtActivityDesc);
			holder.txtIfJoin = (TextView)convertView.findViewById(R.id.txtIfJoin);
			holder.txtActivityRight = (TextView)convertView.findViewById(R.id.txtActivityRight);

			holder.txtNickName = (TextView) convertView.findViewById(R.id.txtNickName);
			holder.txtPhoneNo = (TextView) convertView.findViewById(R.id.txtPhoneNo);
			holder.txtCurrentActivity = (TextView)convertView.findViewById(R.id.txtCurrentActivity);
			
			holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ActivityBean bean = getItem(position);
		holder.txtActivityType.setText(bean.getTypeText());
		holder.txtActivityState.setText(bean.getStatusText());
		String sTime = MissGlobal.getShortDateText(bean.collectionTime);
		holder.txtActivityTime.setText(sTime);
		holder.txtActivitySpace.setText(bean.getCollectionPlaceText());
		holder.txtActivityDesc.setText(bean.remark);
		
		holder.txtNickName.setText(bean.nickName);
		holder.txtPhoneNo.setText(bean.mobile);
		// Setting the default avatar explicitly also replaces an image left over from the row this
		// view last showed.
		BitmapDrawable bd = MissGlobal.getHeadDrawable(bean.publisherId);
		if (null != bd)
			holder.imgHead.setImageDrawable(bd);
		else
			holder.imgHead.setImageResource(R.drawable.default_avatar);
		
		// Rows are matched by id, so only the activity whose id equals the stored one is labelled
		// current.
		if(currentActivityId.equals(bean.id)){
			holder.txtCurrentActivity.setText("当前");
		}else{
			holder.txtCurrentActivity.setText("设为当前");
		}
		
		// Listeners are rebound on every call so a recycled view acts on this position's bean and
		// not the one it showed before.
		holder.txtCurrentActivity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id is saved globally, then copied locally and the list redrawn so the old
				// current row loses its label.
				if(!currentActivityId.equals(bean.id)){
					//设置当前活动到全局变量
					MissGlobal.setCurrentActivityId(mContext, bean.id);
					currentActivityId = bean.id;
					notifyDataSetChanged();
				}
			}
		});
		
		//参与状态：发起者、已接受邀请、未接受邀请
		if (MissGlobal.getLoginUserID(mContext).equals(bean.publisherId)) {
			// The publisher check comes first, so a publisher's row shows cancel and edit whatever
			// accepted holds.
			holder.txtIfJoin.setText("取消活动");
			holder.txtActivityRight.setText("编辑活动");
			holder.txtActivityRight.setVisibility(View.VISIBLE);
		} else if (bean.accepted == 0){
			holder.txtIfJoin.setText("接受邀请");
			holder.txtActivityRight.setText("拒绝邀请");
			holder.txtActivityRight.setVisibility(View.VISIBLE);
		} else if (bean.accepted == 1){
			holder.txtIfJoin.setText("退出活动");
			// Accepted members get only the leave action, so the second button is hidden.
			holder.txtActivityRight.setVisibility(View.GONE);
		} 
		// The role is checked again at click time, so after an accept sets bean.accepted to 1 the
		// same button leaves the activity.
		holder.txtIfJoin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//参与状态：发起者、已接受邀请、未接受邀请
				if (MissGlobal.getLoginUserID(mContext).equals(bean.publisherId)) {
					ServiceInterfaceDef.cancelActivity(bean.id, mContext,
							new IServiceReturnProcess() {
								@Override
								public void process(Object arg) {
									// Cancel and leave drop the row locally, while accept below
									// only flips the flag and keeps the row.
									mList.remove(bean);
									notifyDataSetChanged();
								}
							});
				} else if (bean.accepted == 0){
					ServiceInterfaceDef.acceptActivityRequest(bean.id, mContext, new IServiceReturnProcess() {
						@Override
						public void process(Object arg) {
							bean.accepted = 1;
							notifyDataSetChanged();
						}
					});
				} else if (bean.accepted == 1){
					//退出活动
					ServiceInterfaceDef.removeFriendFromActivity(bean.id, MissGlobal.getLoginUserID(mContext), mContext, new IServiceReturnProcess() {
						@Override
						public void process(Object arg) {
							mList.remove(bean);
							notifyDataSetChanged();
						}
					});
				} 
			}
		});
		holder.txtActivityRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//参与状态：发起者、已接受邀请、未接受邀请
				if (MissGlobal.getLoginUserID(mContext).equals(bean.publisherId)) {
					Intent i = new Intent(mContext, SportActivityEditActivity.class);
					// The bean goes to the edit screen as an extra, and the result returns to the
					// hosting activity under CALL_ACTIVITY_PUBLISH, which reloads the list.
					i.putExtra("activity", bean);
					mContext.startActivityForResult(i, MyActivityActivity.CALL_ACTIVITY_PUBLISH);
				} else if (bean.accepted == 0){
					// Accepted rows hide this button, so only the publisher and invited cases are
					// handled.
					ServiceInterfaceDef.rejectActivityRequest(bean.id, mContext, new IServiceReturnProcess() {
						@Override
						public void process(Object arg) {
							mList.remove(bean);
							notifyDataSetChanged();
						}
					});
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView imgHead;
		TextView txtActivityType;
		TextView txtActivityState;
		TextView txtActivityTime;
		TextView txtActivitySpace;
		TextView txtActivityDesc;
		TextView txtIfJoin;
		TextView txtActivityRight;

		TextView txtNickName;
		TextView txtPhoneNo;
		TextView txtCurrentActivity;
	}
}
