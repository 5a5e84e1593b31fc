/*
 * Feeds a list of the user's contacts, each row wrapping the row layout and a second slide layout
 * in a SlideItemView. Rows show avatar, nickname, gender icon, interest tags and, when a matching
 * Easemob conversation is found in the list given to setConversations, the unread count and the
 * time of the last message. setConversations must be called before rows are drawn, because getView
 * searches that list. Tapping the avatar opens ContractInfoActivity through the owning
 * ChatFragment for a result; delete asks for confirmation, calls the service and drops the contact
 * from the list only after the service answers.
 */
package com.norritia.missport.chat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.buddy.view.slidelistview.SlideItemView;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.norritia.missport.R;
import com.norritia.missport.bean.UserContact;
import com.norritia.missport.commen.InterestDef;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.serviceinterface.IServiceReturnProcess;
import com.norritia.missport.serviceinterface.ServiceInterfaceDef;

import java.util.Iterator;
import java.util.List;

public class ContractsAdapter extends BaseAdapter
{
	
	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	private static class ViewHolder
	{
		ImageView imgHead;
		TextView txtName;
		ImageView imgSex;
		TextView txtFlag;
		TextView txtLastTalkTime;
		TextView txtUnReadCount;
		TextView txtDelete;
	}
	
	private Context context;
	/**
	 * Held by reference, so the removal in deleteEvent also changes the caller's list.
	 */
	private List<UserContact> contracts;
	/**
	 * Activities are started through the fragment so their result comes back to it.
	 */
	private ChatFragment frag;
	
	public ContractsAdapter(Context context, ChatFragment frag, List<UserContact> lst)
	{
		this.context = context;
		this.frag = frag;
		contracts = lst;
	}

	/**
	 * Null until setConversations is called; getView reaches it through getConversationByHxUser.
	 */
	private List<EMConversation> conversations;
	
	public void setConversations(List<EMConversation> conversations)
	{
		this.conversations = conversations;
	}
	
	/**
	 * Linear search by Easemob user name, run once per row drawn; returns null when no
	 * conversation matches.
	 */
	private EMConversation getConversationByHxUser(String hxUser)
	{
		for ( EMConversation conversation : conversations)
		{
			if ( conversation.getUserName().equals(hxUser))
				return conversation;
		}
		return null;
	}
	
	@Override
	public int getCount() 
	{
		return contracts.size();
	}

	@Override
	public UserContact getItem(int position) 
	{
		return contracts.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// Ids are not used; every row reports 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		if ( convertView == null )
		{
			View itemView = View.inflate(context, R.layout.listitem_contracts, null);
			View leftSlideView = View.inflate(context, R.layout.left_slide_item_view, null);
			convertView = new SlideItemView(itemView, leftSlideView, null);
			holder = new ViewHolder();
			holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.imgSex  = (ImageView) convertView.findViewById(R.id.imgSex);
			holder.txtFlag = (TextView) convertView.findViewById(R.id.txtFlag);
			holder.txtLastTalkTime = (TextView) convertView.findViewById(R.id.txtLastTalkTime);
			holder.txtDelete = (TextView) convertView.findViewById(R.id.txtDelete);
			holder.txtUnReadCount = (TextView) convertView.findViewById(R.id.txtUnReadCount);
			
			// One listener per new row; it reads the contact from the view's tag, so it stays
			// correct when the row is recycled for another contact.
			ContractClickListener clickListener = new ContractClickListener();
			holder.imgHead.setOnClickListener(clickListener);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final UserContact info = getItem(position);
		
		ContactManager.setHeaderImgInList(this, context, holder.imgHead, info.id);
		// Rebinding the tag on every call keeps ContractClickListener pointed at the contact now
		// shown.
		holder.imgHead.setTag(info);
		
		holder.txtName.setText(info.nickname);
		if ( "0".equals(info.gender))
			holder.imgSex.setBackgroundResource(R.drawable.ic_male);
		else if ( "1".equals(info.gender))
			holder.imgSex.setBackgroundResource(R.drawable.ic_female);
		else
			holder.imgSex.setBackgroundResource(R.drawable.ic_sex_unknow);
		// A leading "#" is put in front of the string getInterestString builds with "#" as its
		// second argument.
		holder.txtFlag.setText("#" + InterestDef.getInterestString(info.getInterestIds(), "#"));
		
		// Time and unread count are reset on every bind, because a recycled row would otherwise
		// keep the previous contact's values when no conversation matches.
		holder.txtLastTalkTime.setText("");
		
		holder.txtUnReadCount.setText("0");
		holder.txtUnReadCount.setVisibility(View.GONE);
		EMConversation currentConversation = getConversationByHxUser(info.getHxUserId());
		if ( currentConversation != null)
		{
			if ( currentConversation.getUnreadMsgCount() > 0)
			{
				holder.txtUnReadCount.setText("" + currentConversation.getUnreadMsgCount());
				holder.txtUnReadCount.setVisibility(View.VISIBLE);
			}
			
			// getLastMessage is only used when the conversation holds at least one message.
			if ( currentConversation.getMsgCount() != 0)
			{
				EMMessage lastMessage = currentConversation.getLastMessage();
				holder.txtLastTalkTime.setText(MissGlobal.getShortDateText(lastMessage.getMsgTime()));
			}
		}
		
		
		holder.txtDelete.setTag(convertView);
		// A new listener each bind, capturing this row's contact, so delete targets whatever the
		// row now shows.
		holder.txtDelete.setOnClickListener(new View.OnClickListener(){ public void onClick(View v) 
		{
			deleteEvent(info);
		}});
		
		return convertView;
	}
	
	/**
	 * The contact is removed locally only inside the service callback, so a failed or unanswered
	 * request leaves the list unchanged.
	 */
	private void deleteEvent(final UserContact info)
	{
		AlertDialog dlg = new AlertDialog.Builder(context).setTitle("提示").setMessage("确定要删除此联系人吗？")
			.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							ServiceInterfaceDef.removeContract(MissGlobal.getLoginUserID(context), info.id, context, new IServiceReturnProcess(){
								public void process(Object arg) 
								{
									// Removes the first contact with the same id; breaking right
									// after the removal stops the for-each before the changed list
									// could throw ConcurrentModificationException.
									for ( UserContact ci : contracts)
									{
										if ( info.id.equals(ci.id))
										{
											contracts.remove(ci);
											break;
										}
									}
									notifyDataSetChanged();
								}
							});
						}
					})
			.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						// The dialog closes on either button, so cancel needs no code.
						public void onClick(DialogInterface dialog, int whichButton) {
						}
			}).create();
		
		// Tapping outside the dialog also cancels it.
		dlg.setCanceledOnTouchOutside(true);
		dlg.show();
	}
	
	/**
	 * Starts the info screen with CALL_CONTRACT_INFO_ACTIVITY as request code, which ChatFragment
	 * uses to tell this result apart.
	 */
	class ContractClickListener implements View.OnClickListener
	{
		public void onClick(View v) 
		{
			Intent intent = new Intent(context, ContractInfoActivity.class);
			intent.putExtra("contract", (UserContact)v.getTag());
			frag.startActivityForResult(intent, ChatFragment.CALL_CONTRACT_INFO_ACTIVITY);
		}
	};

}
