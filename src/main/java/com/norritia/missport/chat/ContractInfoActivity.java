/*
 * Shows one contact's profile, passed in as a serialized UserContact, and lets the user edit its
 * remark and interests or remove, blacklist or report the contact. Remark and interest edits run
 * in child activities started for a result, and onActivityResult copies the values they return
 * into contractInfo and the matching labels. Remove, blacklist and report each ask for
 * confirmation, then call the server, and close the screen once the server callback runs. Every
 * path that changes the contact sets needListUpdate, which close() turns into RESULT_OK so the
 * contact list knows to reload.
 */
package com.norritia.missport.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norritia.missport.R;
import com.norritia.missport.bean.UserContact;
import com.norritia.missport.commen.InterestDef;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.serviceinterface.IServiceReturnProcess;
import com.norritia.missport.serviceinterface.ServiceInterfaceDef;

public class ContractInfoActivity extends Activity {
	/**
	 * Request codes that let onActivityResult tell the remark editor's result apart from the
	 * interest editor's.
	 */
	private final static int CALL_REMARK_CONTRACT_ACTIVITY=1;
	private final static int CALL_CHANGE_CONTRACT_INTEREST_ACTIVITY=2;
	
	private RelativeLayout layRemove,layReport,layBlacklist;
	/**
	 * Filled in fillData from the launching intent and updated in place by onActivityResult; every
	 * click handler reads the contact id from here.
	 */
	private UserContact contractInfo;
	
	private RelativeLayout layRemark,layInterest;
	private ImageView imgHead;
	private TextView txtNickName,txtSign,txtRemark,txtInterest;
	
	private boolean needListUpdate=false; //删除拉黑举报等操作时，如果需要返回联系人列表更新数据，则为true
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract_info);
		// initView must run first, because fillData writes into the TextViews and ImageView that
		// initView looks up.
		initView();
		fillData();
	}
	
	private void fillData(){
		// The "contract" extra is required; the cast expects the caller to have put a UserContact
		// there.
		contractInfo=(UserContact)getIntent().getSerializableExtra("contract");
		
		txtNickName.setText(contractInfo.nickname);
		txtSign.setText(contractInfo.introduction);
		txtRemark.setText(contractInfo.contactComment);
		// Interest IDs are turned into names joined with "·"; onActivityResult makes the same call
		// to refresh this label after an interest edit.
		txtInterest.setText(InterestDef.getInterestString(contractInfo.getInterestIds(), "·"));
		
		BitmapDrawable bd=MissGlobal.getHeadDrawable(contractInfo.id);
		// When no head drawable is found for this contact id, the layout's default background
		// stays.
		if (bd!=null){
			imgHead.setBackground(bd);
		}
	}
	
	private void initView(){
		initTitle();
		
		imgHead=(ImageView)findViewById(R.id.imgHead);
		txtNickName=(TextView)findViewById(R.id.txtNickName);
		txtSign=(TextView)findViewById(R.id.txtSign);
		txtRemark=(TextView)findViewById(R.id.txtRemark);
		txtInterest=(TextView)findViewById(R.id.txtInterest);
		
		layRemark=(RelativeLayout)findViewById(R.id.layRemark);
		layRemark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ContractInfoActivity.this,RemarkContractActivity.class);
				intent.putExtra("contractId", contractInfo.id);
				// The editor starts from the remark as currently shown, so a remark changed by an
				// earlier edit is what it receives; the new value comes back under "remark".
				intent.putExtra("remark", txtRemark.getText().toString());
				startActivityForResult(intent, CALL_REMARK_CONTRACT_ACTIVITY);
			}
		});
		
		layInterest=(RelativeLayout)findViewById(R.id.layInterest);
		layInterest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ContractInfoActivity.this,ChangeContractInterestActivity.class);
				intent.putExtra("contractId", contractInfo.id);
				// The edited interest IDs come back as a string under "interestIds" and are stored
				// through setInterestIds.
				intent.putExtra("interestIds", contractInfo.getInterestIds());
				startActivityForResult(intent, CALL_CHANGE_CONTRACT_INTEREST_ACTIVITY);
			}
		});
		
		layRemove=(RelativeLayout)this.findViewById(R.id.layRemove);
		layRemove.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog dlg = new AlertDialog.Builder(ContractInfoActivity.this)
				.setTitle("提示")
				.setMessage("确定要删除此联系人吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Nothing changes locally until the server callback runs; only then is
							// the list flagged for reload and the screen closed.
							ServiceInterfaceDef.removeContract(
									MissGlobal.getLoginUserID(getApplicationContext()),
									contractInfo.id,
									ContractInfoActivity.this, new IServiceReturnProcess() {
										public void process(Object arg) {
											needListUpdate=true;
											close();
										}}); //服务器调用
						}})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						// Cancel only dismisses the dialog, and a tap outside it does the same
						// because setCanceledOnTouchOutside is true.
						public void onClick(DialogInterface dialog, int which) {
							
						}})
				.create();
				dlg.setCanceledOnTouchOutside(true);
				dlg.show();
			}
		});

		layBlacklist=(RelativeLayout)this.findViewById(R.id.layBlacklist);
		layBlacklist.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog dlg = new AlertDialog.Builder(ContractInfoActivity.this)
				.setTitle("提示")
				.setMessage("确定要拉黑此联系人吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Same confirm-then-call pattern as remove, using blackContract
							// instead.
							ServiceInterfaceDef.blackContract(
									MissGlobal.getLoginUserID(getApplicationContext()),
									contractInfo.id,
									ContractInfoActivity.this, new IServiceReturnProcess() {
										public void process(Object arg) {
											needListUpdate=true;
											close();
										}}); //服务器调用
						}})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
						}})
				.create();
				dlg.setCanceledOnTouchOutside(true);
				dlg.show();
			}
		});

		layReport=(RelativeLayout)this.findViewById(R.id.layReport);
		layReport.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog dlg = new AlertDialog.Builder(ContractInfoActivity.this)
				.setTitle("提示")
				.setMessage("确定要举报此联系人吗？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Same pattern again with reportContract, so reporting also flags the
							// list for reload and closes the screen.
							ServiceInterfaceDef.reportContract(
									MissGlobal.getLoginUserID(getApplicationContext()),
									contractInfo.id,
									ContractInfoActivity.this, new IServiceReturnProcess() {
										public void process(Object arg) {
											needListUpdate=true;
											close();
										}}); //服务器调用
						}})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
						}})
				.create();
				dlg.setCanceledOnTouchOutside(true);
				dlg.show();
			}
		});
	}
	
	private void initTitle(){
		RelativeLayout layBack=(RelativeLayout)findViewById(R.id.layLeft);
		final TextView txtLeft=(TextView)findViewById(R.id.txtLeft);
		layBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// performClick runs txtLeft's own click handling before close() decides the result
				// and finishes.
				txtLeft.performClick();
				close();
			}
		});
	}
	
	/**
	 * RESULT_OK is set only after a remove, blacklist, report, remark or interest change has
	 * returned. Any other exit keeps the default RESULT_CANCELED, so the caller skips reloading.
	 */
	private void close(){
		if (needListUpdate)
			this.setResult(RESULT_OK);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK, whatever the request code, flags the list for reload; a cancelled editor
		// changes nothing here.
		if (resultCode==RESULT_OK){
			needListUpdate=true;
			if (requestCode==CALL_REMARK_CONTRACT_ACTIVITY){
				// On RESULT_OK the editor must return extras holding a "remark" string; it
				// replaces the local copy so the next edit starts from it.
				contractInfo.contactComment=data.getExtras().getString("remark");
				txtRemark.setText(contractInfo.contactComment);
			}else if (requestCode==CALL_CHANGE_CONTRACT_INTEREST_ACTIVITY){
				// Stored first so that getInterestIds in the next line builds the label from the
				// new value.
				contractInfo.setInterestIds(data.getExtras().getString("interestIds"));
				txtInterest.setText(InterestDef.getInterestString(contractInfo.getInterestIds(), "·"));
			}
		}
	}
}
