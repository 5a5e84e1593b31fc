/*
 * Shows the profile of one contact found by a nickname search and lets the user go on to send a
 * friend request. The static entry point queries the service, parses the JSON reply into a
 * UserContact and starts this activity with it under the "contract" extra, which onCreate reads
 * back before filling the views. The avatar download is started through OSSCaller with the
 * handler, and any message the handler receives makes it look up the head drawable by contact id.
 * The add-friend button forwards the contact's id and nickname to ContractRequestSubmitActivity.
 */
package com.norritia.missport.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norritia.missport.R;
import com.norritia.missport.bean.UserContact;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.oss.OSSCaller;
import com.norritia.missport.serviceinterface.IServiceReturnProcess;
import com.norritia.missport.serviceinterface.ServiceInterfaceDef;

import org.json.JSONException;
import org.json.JSONObject;

// 添加好友搜索结果
public class ContractSearchResultActivity extends Activity 
{
	/**
	 * Runs the search for the nickname and opens the result screen from the given activity when
	 * the service answers; a reply that is not valid JSON is printed and shown as a toast instead.
	 */
	public static void findAndOpenContactSearchResult(String nickname, final Activity activity)
	{
		ServiceInterfaceDef.queryContract(nickname, activity, new IServiceReturnProcess(){
			public void process(Object arg) 
			{
				// Casting assumes the service hands back the raw reply as a String.
				String cResult = (String)arg;
				try
				{
					JSONObject obj = new JSONObject(cResult);
					UserContact contract = new UserContact();
					contract.loadFromJSon(obj);
					Intent intent = new Intent(activity, ContractSearchResultActivity.class);
					// The key "contract" must match the one onCreate reads with
					// getSerializableExtra.
					intent.putExtra("contract", contract);
					activity.startActivity(intent);
				}
				catch (JSONException e) 
				{
					System.out.println("网络请求返回数据错误:" + cResult);
					Toast.makeText(activity, activity.getResources().getString(R.string.service_return_error), Toast.LENGTH_SHORT).show();
					return;
				}				
			}
		});
	}
	
	/**
	 * Set in onCreate from the intent; the handler and both title-bar listeners read it.
	 */
	private UserContact contractInfo;
	
	private ImageView imgHead;
	private ImageView imgSex;
	private TextView txtNickName;
	private TextView txtIntroduction;
	
	/**
	 * Built on the thread that creates the activity, so handleMessage runs there and may touch
	 * imgHead; if no drawable is found yet, the view is left as it was.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			BitmapDrawable bd = MissGlobal.getHeadDrawable(contractInfo.id);
			if ( bd != null)
				imgHead.setBackgroundDrawable(bd);
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract_search_result);
		// Must be read before initView, which dereferences the contact.
		contractInfo = (UserContact)getIntent().getSerializableExtra("contract");
		initView();
	}
	
	private void initView()
	{
		initTitle();
		
		imgHead = (ImageView) findViewById(R.id.imgHead);
		imgSex  = (ImageView) findViewById(R.id.imgSex);
		txtNickName = (TextView) findViewById(R.id.txtNickName);
		txtIntroduction = (TextView) findViewById(R.id.txtIntroduction);
		
		txtIntroduction.setText("");
		// The handler is passed so the avatar download for key "header-" plus the contact id can
		// post back to it.
		OSSCaller.getOssData(this, "header-" + contractInfo.id, handler);
		txtNickName.setText(contractInfo.nickname);
		
		// Comparing from the literal side keeps a null gender from throwing; "0" gives the male
		// icon, "1" the female one, anything else, null included, the unknown icon.
		if ( "0".equals(contractInfo.gender))
			imgSex.setBackgroundResource(R.drawable.ic_male);
		else if ( "1".equals(contractInfo.gender))
			imgSex.setBackgroundResource(R.drawable.ic_female);
		else
			imgSex.setBackgroundResource(R.drawable.ic_sex_unknow);
		
		txtIntroduction.setText(contractInfo.introduction);
	}
	
	private void initTitle()
	{
		RelativeLayout layBack = (RelativeLayout) findViewById(R.id.layLeft);
		final TextView txtLeft = (TextView) findViewById(R.id.txtLeft); 
		layBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// The label is clicked first so any click behaviour set on it also runs before the
				// screen closes.
				txtLeft.performClick();
				finish();
			}
		});
		
		RelativeLayout layAddFriend = (RelativeLayout) findViewById(R.id.layRight);
		final TextView txtRight = (TextView) findViewById(R.id.txtRight);
		layAddFriend.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{				
				txtRight.performClick();
				// Only the id and nickname are passed on, not the whole contact.
				Intent intent = new Intent(ContractSearchResultActivity.this, ContractRequestSubmitActivity.class);
				intent.putExtra("contract_userid", contractInfo.id);
				intent.putExtra("contract_nickname", contractInfo.nickname);
				startActivity(intent);
			}
		});
		
		// INVISIBLE rather than GONE keeps the title bar layout unchanged when no contact came
		// with the intent.
		if ( contractInfo == null)
			layAddFriend.setVisibility(View.INVISIBLE);
	}
	
}
