/*
 * Lists incoming contact requests, each with accept, reject and ignore buttons. Each button sends
 * its request to the service and, once it answers, removes it from this adapter's list and from
 * ContactManager, resets delPosition and redraws. delPosition marks at most one row whose reject
 * panel is shown; setDelPosition sets it from outside and every answer resets it to -1. Accepting
 * also calls accessAddNewContract on the hosting activity, so context must be a
 * ContractRequestActivity.
 */
package com.norritia.missport.chat;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritia.missport.R;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.serviceinterface.IServiceReturnProcess;
import com.norritia.missport.serviceinterface.ServiceInterfaceDef;

import java.util.ArrayList;

public class ContractsRequestAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<ContractRequestBean> requests;
	/**
	 * -1 means no row shows its reject panel; any other value is the list position that does.
	 */
	private int delPosition = -1; 
	
	public ContractsRequestAdapter(Context context, ArrayList<ContractRequestBean> lst)
	{
		this.context = context;
		requests = lst;
	}
	
	public int getCount() 
	{
		return requests.size();
	}

	@Override
	public ContractRequestBean getItem(int position) 
	{
		return requests.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		if(convertView == null) 
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_requests, null);
			holder = new ViewHolder();
			holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
			holder.txtNickName = (TextView) convertView.findViewById(R.id.txtNickName);
			holder.txtSayHello = (TextView) convertView.findViewById(R.id.txtSayHello);
			holder.btnAccess = (Button) convertView.findViewById(R.id.btnAccess);
			holder.btnReject = (Button) convertView.findViewById(R.id.btnReject);
			holder.layReject = (LinearLayout) convertView.findViewById(R.id.layReject);
			holder.btnIgnore = (Button) convertView.findViewById(R.id.btnIgnore);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		final ContractRequestBean requestBean = getItem(position);
		
		// The avatar is only set when a drawable is already available for the requester.
		BitmapDrawable bd = MissGlobal.getHeadDrawable(requestBean.userId);
		if ( bd != null)
			holder.imgHead.setBackground(bd);
        
		holder.txtNickName.setText(requestBean.nickName);
		holder.txtSayHello.setText(requestBean.comment);
		
		
		// The request rides in the button's tag and is read back on click, so the listener acts on
		// whatever request the row shows at that moment.
		holder.btnAccess.setTag(requestBean);
		holder.btnAccess.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final ContractRequestBean request = (ContractRequestBean)v.getTag();
				ServiceInterfaceDef.acceptRequest(request.contactId, request.userId, context, new IServiceReturnProcess()
				{
					public void process(Object arg) 
					{
						// ArrayList.remove(Object) drops the first element equal to this request.
						requests.remove(request);
						ContactManager.getInstance().removeRequest(request);
						delPosition = -1;
						notifyDataSetChanged();
						
						((ContractRequestActivity)context).accessAddNewContract();
					}
				});
			}
		});
		
		// Only the row at delPosition shows the reject panel; every other row, recycled ones
		// included, is set back to GONE.
		if (delPosition == position)
		{
			holder.layReject.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.layReject.setVisibility(View.GONE);
		}
		holder.btnReject.setTag(requestBean);
		holder.btnReject.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				final ContractRequestBean request = (ContractRequestBean)v.getTag();
				ServiceInterfaceDef.rejectRequest(request.contactId, request.userId, context, new IServiceReturnProcess()
				{
					public void process(Object arg) {
						requests.remove(request);
						ContactManager.getInstance().removeRequest(request);
						delPosition = -1;
						notifyDataSetChanged();
					}
				});				
			}
		});
		
		holder.btnIgnore.setTag(requestBean);
		holder.btnIgnore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				final ContractRequestBean request = (ContractRequestBean)v.getTag();
				ServiceInterfaceDef.ignoreRequest(request.contactId, request.userId, context, new IServiceReturnProcess()
				{
					public void process(Object arg) 
					{
						requests.remove(request);
						ContactManager.getInstance().removeRequest(request);
						delPosition = -1;
						notifyDataSetChanged();
					}
				});
			}
		});
		
		return convertView;
	}
	
	private static class ViewHolder
	{
		ImageView imgHead;
		TextView txtNickName;
		TextView txtSayHello;
		Button btnAccess;
		Button btnReject;
		LinearLayout layReject;
		Button btnIgnore;
	}

	/**
	 * Only stores the value; the caller must call notifyDataSetChanged for the panels to change.
	 */
	public void setDelPosition(int pos)
	{
		delPosition = pos;
	}
}
