/*
 * Lets the user send a contact request to the user named in the launching intent, with chosen
 * interest tags and a greeting. The target's nickname becomes the title, and the right-hand title
 * button validates the form before it calls requestContract. The server callback shows a toast and
 * opens MainActivity.
 */
package com.norritia.missport.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norritia.missport.R;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.main.MainActivity;
import com.norritia.missport.serviceinterface.IServiceReturnProcess;
import com.norritia.missport.serviceinterface.ServiceInterfaceDef;
import com.norritia.missport.view.interestselector.InterestGridView;

/**
 * 好友请求提交Activity
 *
 */
public class ContractRequestSubmitActivity extends Activity {
	private String contract_userid="";
	private String contract_nickname="";
	
	private EditText edtSayHello;
	private InterestGridView gvIntrest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract_request_submit);
		
		// Both extras come from the caller: the nickname is only shown as the title, and the user
		// id is the target of the request.
		contract_userid=this.getIntent().getStringExtra("contract_userid");
		contract_nickname=this.getIntent().getStringExtra("contract_nickname");
		
		initView();
	}

	private void initView(){
		TextView txtTitle=(TextView)findViewById(R.id.txtTitle);
		txtTitle.setText(contract_nickname);
		
		RelativeLayout layBack=(RelativeLayout)findViewById(R.id.layLeft);
		final TextView txtLeft=(TextView)findViewById(R.id.txtLeft);
		layBack.setOnClickListener(new View.OnClickListener() {  //返回
			@Override
			public void onClick(View v) {
				txtLeft.performClick();
				
				finish();
			}
		});
		
		// The right-hand title button acts as the submit button.
		RelativeLayout laySubmit=(RelativeLayout)findViewById(R.id.layRight);
		final TextView txtRight=(TextView)findViewById(R.id.txtRight);
		laySubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txtRight.performClick();
				
				String interestIds=gvIntrest.getSelectedInterestIds();
				// At least one interest must be picked; an empty selection stops here before the
				// greeting is checked.
				if (TextUtils.isEmpty(interestIds)){
					Toast.makeText(ContractRequestSubmitActivity.this, "请给对方添加个标签吧", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// An empty greeting blocks sending with a warning; TextUtils.isEmpty does not
				// trim, so a greeting of only spaces still gets through.
				if (TextUtils.isEmpty(edtSayHello.getText().toString())){
					Toast.makeText(ContractRequestSubmitActivity.this, "不打招呼，对方可能不理你哦", Toast.LENGTH_SHORT).show();
				}else{
					//提交到服务器，成功后打开主界面
					ServiceInterfaceDef.requestContract(MissGlobal.getLoginUserID(getApplicationContext()), 
						contract_userid, interestIds, edtSayHello.getText().toString(),
						ContractRequestSubmitActivity.this, new IServiceReturnProcess() {
				            @Override
			                public void process(Object arg) {
				            	// The callback tells the user the request now awaits approval and
				            	// starts MainActivity; this activity does not call finish here.
				            	Toast.makeText(ContractRequestSubmitActivity.this.getApplicationContext(), "好友请求已发送，等待对方验证中...", Toast.LENGTH_LONG).show();
				            	Intent intent=new Intent(ContractRequestSubmitActivity.this,MainActivity.class);
				            	startActivity(intent);
			                }
					});
				}
			}
		});
		
		// These are looked up after the listeners are attached, which works because the submit
		// listener reads them only when clicked.
		edtSayHello=(EditText)findViewById(R.id.edtSayHello);
		gvIntrest=(InterestGridView)findViewById(R.id.gvIntrest);
	}
}
