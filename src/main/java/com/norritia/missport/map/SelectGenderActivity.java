/*
 * Shows a filter list made of gender choices followed by the user's contacts. Tapping rows 1 to 3
 * sets the adapter's gender, and tapping a contact row toggles a pending watching flag kept in
 * watchingStatus by contact id. OK copies the gender to a static field, sends the contacts whose
 * pending flag differs from their current one to the server, and shows a progress dialog. On
 * success SettingChangedHandler applies the flags, notifies selectorClicek and closes the screen;
 * on failure it shows a toast and leaves the screen open. Contacts load asynchronously, and any
 * message to ContactLoadedHandler refreshes the adapter.
 */
package com.norritia.missport.map;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norritia.missport.R;
import com.norritia.missport.bean.UserContact;
import com.norritia.missport.chat.ContactManager;
import com.norritia.missport.serviceinterface.CustomProgressDialog;
import com.norritia.missport.serviceinterface.ServiceInterfaceDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectGenderActivity extends Activity
{
	private ListView list;
	private MapUserFilterListAdapter adapter;
	private final ContactLoadedHandler handler=new ContactLoadedHandler(this);
	/**
	 * Static, so it stays set across instances; it is called with the chosen gender only after a
	 * successful save.
	 */
	public static ISelectorClicek selectorClicek;
	public interface ISelectorClicek
	{
		void onGenderSelected(int gender);
	}
	private final static class ContactLoadedHandler  extends Handler
	{
		private SelectGenderActivity selectGenderActivity;
		public ContactLoadedHandler(SelectGenderActivity selectGenderActivity)
		{
			this.selectGenderActivity=selectGenderActivity;
		}
        @Override  
        public void handleMessage(Message msg)
        {
        	selectGenderActivity.adapter.notifyDataSetChanged();
        }
	}
	/**
	 * Pending flags for the contacts the user has tapped; contacts missing from the map keep their
	 * isOnWatching value. The same map is handed to the adapter.
	 */
	private  Map<String,Boolean> watchingStatus=new HashMap<String,Boolean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.dialog_gender_filter);
	    
		List<UserContact> contacts=ContactManager.getInstance().getContacts();
		adapter=new MapUserFilterListAdapter(this,contacts,watchingStatus);
		list=(ListView)this.findViewById(R.id.lstFilter);
		list.setAdapter(adapter);
		RelativeLayout leftLay=(RelativeLayout)findViewById(R.id.layLeft);		
		final TextView txtLeft=(TextView)findViewById(R.id.txtLeft);
		leftLay.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Closes without calling handleOK, so pending toggles and the gender choice are
				// dropped.
				txtLeft.performClick();
				finish();
			}
		});
		
		RelativeLayout rightLay=(RelativeLayout)findViewById(R.id.layRight);		
		final TextView txtRight=(TextView)findViewById(R.id.txtRight);
		rightLay.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				txtRight.performClick();
				handleOK();
			}
		});

		list.setOnItemClickListener(new ListItemClickListener());
		ContactManager.getInstance().loadContact(this,handler,false);
	}
	protected void handleOK()
	{
		// Copied before the server call, so the static gender changes even if saving the watching
		// flags fails.
		MapUserFilterListAdapter.globleGender=adapter.gender;
	    ContactManager manager=ContactManager.getInstance();
		List<UserContact> contacts=manager.getContacts();
		List<UserContact> changedList=new ArrayList<UserContact>();
		for (int i=0;i<contacts.size();i++)
		{
			UserContact uc=contacts.get(i);
			Boolean newValue=watchingStatus.get(uc.id);
			// A null value means the contact was never tapped. A contact tapped twice ends up back
			// at its old value, so it is not sent: for example, watching true, first tap stores
			// false, second tap stores true.
			if (newValue!=null 
					&& newValue.booleanValue()!=uc.isOnWatching())
			{
				uc.setIsOnWatching(newValue);
				changedList.add(uc);
			}
		}
		CustomProgressDialog.showDialog(this);
		// A new handler for each request carries the exact list it must apply on success.
		SettingChangedHandler handler=new SettingChangedHandler();
		handler.selectGenderActivity=this;
		handler.changedList=changedList;
		ServiceInterfaceDef.updateWatchingStatus(getApplicationContext(),changedList, handler);		
		// The request is built: the contacts keep their old values until the server confirms, so
		// after a failure the next OK finds and sends the changes again.
		for (UserContact uc : changedList)
		{
			uc.setIsOnWatching(!uc.isOnWatching());
		}
	}
	private final static class SettingChangedHandler extends Handler
    {
		SelectGenderActivity selectGenderActivity;
		List<UserContact> changedList;
        @Override  
        public void handleMessage(Message msg)
        {
        	CustomProgressDialog.hideDialog();
        	if (msg.what==0x00)//success
        	{
        		for (UserContact uc : changedList)
        		{
        			// watchingStatus still holds the values that were sent, since nothing changes
        			// it while the dialog is shown.
        			uc.setIsOnWatching(selectGenderActivity.watchingStatus.get(uc.id));
        		}
        		if (selectorClicek!=null)
        		{
        			selectorClicek.onGenderSelected(MapUserFilterListAdapter.globleGender);
        		}
        		selectGenderActivity.finish();
        	}
        	else
        	{//failed
        		Toast.makeText(selectGenderActivity, "设置查看好友出错", Toast.LENGTH_LONG).show();
        	}
        }
    };
	private final class ListItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
		{
			// Position 0 and position 4 return without a refresh; positions 1, 2 and 3 set gender
			// to -1, 0 and 1. Contacts start at position 5, so position 7 maps to contacts.get(2).
			if (pos==1)
			{
				adapter.gender=-1;
			}
			else if (pos==2)
			{
				adapter.gender=0;
			}
			else if (pos==3)
			{
				adapter.gender=1;
			}
			else if (pos<5)
			{
				return;
			}
			else 
			{
				int index=pos-5;
				List<UserContact> contacts=ContactManager.getInstance().getContacts();
				UserContact uc=contacts.get(index);
				// The first tap flips the contact's stored value; later taps flip the pending
				// value already in the map.
				Boolean status=watchingStatus.get(uc.id);
				if (status==null)
				{
					status=uc.isOnWatching();
				}
				watchingStatus.put(uc.id, !status);
			}
			adapter.notifyDataSetChanged();
		}
		
	}
}
