/*
 * Lets the user edit the remark for one contact. It reads contractId and the current remark from
 * the intent and pre-fills the text box. The right title button sends the new remark to the
 * service and, once it answers, returns the text under "remark" with RESULT_OK; the back button
 * finishes without setting a result, so the caller gets RESULT_CANCELED.
 */
package com.norritia.missport.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norritia.missport.R;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.serviceinterface.IServiceReturnProcess;
import com.norritia.missport.serviceinterface.ServiceInterfaceDef;

public class RemarkContractActivity extends Activity
{
	/**
	 * Replaced in onCreate; getStringExtra yields null if the intent lacks the extra.
	 */
	private String contractId = "";
	private EditText edtRemark;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remark_contract);
		
		contractId = getIntent().getStringExtra("contractId");
		
		edtRemark = (EditText) findViewById(R.id.edtRemark);
		edtRemark.setText(getIntent().getStringExtra("remark"));
		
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
		
		RelativeLayout layChange = (RelativeLayout) findViewById(R.id.layRight);
		layChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				ServiceInterfaceDef.remarkContract(MissGlobal.getLoginUserID(getApplicationContext()), contractId, edtRemark.getText().toString(), RemarkContractActivity.this, new IServiceReturnProcess(){
					public void process(Object arg) 
					{
						Intent intent=new Intent();
						Bundle bundle=new Bundle();
						// The text is read again when the service answers, so edits made while
						// waiting are what the caller receives.
						bundle.putString("remark",edtRemark.getText().toString());
						intent.putExtras( bundle);
						setResult(RESULT_OK, intent);
						finish();
					}		
				});
			}
		});
	}
}
