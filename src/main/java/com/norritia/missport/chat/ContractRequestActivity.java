/*
 * Shows the logged-in user's pending contact requests and also offers a nickname search and two
 * buttons that share an invite link. onCreate looks up the views, attaches an adapter over the
 * empty arrRequests, installs a swipe listener and starts loadRequests. The server callback
 * refills arrRequests from a JSON array and starts one head-image fetch per request, whose replies
 * go to handler; handler re-sets the adapter so rows redraw, except while isLoadData marks a load
 * as running. Callers can mark that a contact was added through accessAddNewContract, and the back
 * button then returns RESULT_OK.
 */
package com.norritia.missport.chat;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norritia.missport.R;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.oss.OSSCaller;
import com.norritia.missport.serviceinterface.IServiceReturnProcess;
import com.norritia.missport.serviceinterface.ServiceInterfaceDef;
import com.norritia.missport.wxapi.WXUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 好友请求Activity
 *
 */
public class ContractRequestActivity extends Activity {
	/**
	 * The adapter is built on this same list, so clearing and refilling it here is what the
	 * ListView shows once the adapter is set again.
	 */
	private ArrayList<ContractRequestBean> arrRequests=new ArrayList<ContractRequestBean>();  //好友请求
	private ContractsRequestAdapter requestAdapter=null;
	
	private RelativeLayout layShareToWChat,layShareToWXPYQ; //微信分享的两个按钮
	
	private TextView txtRequests; //好友请求标题
	private ListView lstRequests;
	private EditText edtMobileNo;
	/**
	 * Set by accessAddNewContract; the back button turns it into RESULT_OK.
	 */
	private boolean mAccessAddNewContract=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract_request);
		
		initView(); //初始化界面
		
		requestAdapter=new ContractsRequestAdapter(this, arrRequests);
		lstRequests.setAdapter(requestAdapter); //打开界面先空的
		
		lstRequests.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					xStart = (int) event.getX();
					yStart = (int) event.getY();
					break;
				case MotionEvent.ACTION_UP:
					int xEnd = (int) event.getX();
					int yEnd = (int) event.getY();

					int start = lstRequests.pointToPosition(xStart, yStart);
					int end = lstRequests.pointToPosition(xEnd, yEnd);
					// pointToPosition returns -1 when the point is on no row, so a swipe that
					// starts outside the rows or ends on a different row changes nothing.
					if (start >= 0 && start == end) {
						// Example: down at x=300 and up at x=250 gives -50, which is below -40, so
						// that row shows its delete button; up at x=280 gives -20 and clears any
						// button shown.
						if (xEnd - xStart < -40) { //向左滑动超过40，则显示该请求的删除按钮
							requestAdapter.setDelPosition(start);
							requestAdapter.notifyDataSetChanged();
						} else {
							requestAdapter.setDelPosition(-1);
							requestAdapter.notifyDataSetChanged();
						}
					}
					break;
				}
				// Returning false leaves the event to the ListView, so scrolling and row clicks
				// keep working.
				return false;
			}
		});
		
		loadRequests();
	}
	
	/**
	 * Down-event coordinates, kept between the ACTION_DOWN and ACTION_UP calls of the touch
	 * listener.
	 */
	private int xStart, yStart;
	
	/**
	 * 调用方接口，标记已添加新联系人，返回时通知调用方重新获取联系人列表
	 */
	public void accessAddNewContract(){
		mAccessAddNewContract=true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		//从申请入口进入时，隐藏下面的区域
		Bundle bundle = this.getIntent().getExtras();
		if (bundle!=null){
			boolean fromApply = bundle.getBoolean("fromApply", false);
			if (fromApply){
				findViewById(R.id.layHide1).setVisibility(View.GONE);
				findViewById(R.id.layHide2).setVisibility(View.GONE);
				findViewById(R.id.layHide3).setVisibility(View.GONE);
				findViewById(R.id.layHide4).setVisibility(View.GONE);
				findViewById(R.id.layHide5).setVisibility(View.GONE);
				findViewById(R.id.layHide6).setVisibility(View.GONE);
				findViewById(R.id.layHide7).setVisibility(View.GONE);
				findViewById(R.id.layHide8).setVisibility(View.GONE);
				findViewById(R.id.layHide9).setVisibility(View.GONE);
			}
		}
	}
	
	private boolean isLoadData=false; //正在加载数据判断，加载期间handler不重新设置listview的adapter
	/**
	 * 加载所有未审核的好友请求
	 */
	private void loadRequests(){
		// Set before the call and cleared only after parsing in the callback, so image replies
		// that arrive meanwhile do not re-set the adapter mid-fill.
		isLoadData=true;
		ServiceInterfaceDef.getRequests(MissGlobal.getLoginUserID(this.getApplicationContext()), this, new IServiceReturnProcess() {
			@Override
			public void process(Object arg) {
				String cResult=(String)arg;
				// The list is cleared before parsing; if parsing fails partway, requests added
				// before the error stay and a toast reports the error.
				arrRequests.clear();  //填充请求列表
				try {
					JSONArray array=new JSONArray(cResult);
					// An empty array only changes the heading, and the list stays empty.
					if (array.length()<=0){
						txtRequests.setText("没有未处理的好友请求");
					}else{
						txtRequests.setText("待处理好友请求");
						
						for (int i=0;i<array.length();i++){
							JSONObject json=array.getJSONObject(i);
							
							ContractRequestBean bean=new ContractRequestBean();
							bean.userId = ServiceInterfaceDef.getJsonText(json, "userId");
							bean.contactId = ServiceInterfaceDef.getJsonText(json, "contactId");
							bean.setInterestIds(ServiceInterfaceDef.getJsonText(json, "interestIds"));
							bean.status = ServiceInterfaceDef.getJsonText(json, "status");
							bean.comment = ServiceInterfaceDef.getJsonText(json, "comment");
							bean.nickName = ServiceInterfaceDef.getJsonText(json, "nickName");
							bean.applyTime = ServiceInterfaceDef.getJsonText(json, "applyTime");
							
							arrRequests.add(bean);
							
							// One head-image fetch per request, keyed "header-" plus the
							// requester's userId; each reply reaches handler.
							OSSCaller.getOssData(ContractRequestActivity.this, "header-"+bean.userId, handler);
						}
					}
				} catch (Exception e) {
					System.out.println("网络请求返回数据错误:"+cResult);
					Toast.makeText(ContractRequestActivity.this, getResources().getString(R.string.service_return_error), Toast.LENGTH_SHORT).show();
				} 
				
				isLoadData=false;
				// Re-setting the adapter rebuilds the rows from arrRequests, after a successful
				// parse and after an error alike.
				lstRequests.setAdapter(requestAdapter);
			}
		});
	}

	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Any message re-sets the adapter so the rows redraw; during a load this is skipped,
			// and the setAdapter at the end of loadRequests covers it.
			if (!isLoadData)
				lstRequests.setAdapter(requestAdapter);
		}
	};
	
	private void initView(){
		initTitle();
		
		edtMobileNo=(EditText)this.findViewById(R.id.edtMobileNo);
		edtMobileNo.setText("");
		
		RelativeLayout layClear=(RelativeLayout)this.findViewById(R.id.layClear);
		layClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				edtMobileNo.setText("");
			}
		});
		
		Button btnSearch=(Button)this.findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String condition=edtMobileNo.getText().toString();
				// Empty text only shows a toast; otherwise ContractSearchResultActivity runs the
				// search with this activity as its context.
				if (TextUtils.isEmpty(condition)){
					Toast.makeText(ContractRequestActivity.this, "请输入要找的人的昵称", Toast.LENGTH_SHORT).show();
				}else{
					ContractSearchResultActivity.findAndOpenContactSearchResult(condition, ContractRequestActivity.this);
				}
			}
		});
		
		txtRequests=(TextView)this.findViewById(R.id.txtRequests);
		txtRequests.setText("没有未处理的好友请求");
		lstRequests=(ListView)this.findViewById(R.id.lstRequests);
		
		layShareToWChat=(RelativeLayout)findViewById(R.id.layHide6);
		layShareToWChat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The invite link carries the logged-in user's ID as the invitation code, and the
				// title uses that user's nickname.
				String url="http://www.sportsocial.example/app/invite.jsp?invitation_code="+
				        MissGlobal.getLoginUserID(ContractRequestActivity.this.getApplicationContext());
				String title=MissGlobal.getLoginUser(ContractRequestActivity.this.getApplicationContext()).nickname+"邀请您试用《Missport》";
				String description="一款新的运动社交App《Missport》火热公测...";
				
				// The last argument is 1 here and 2 in the other share button; title, description
				// and link are built the same way in both.
				WXUtils.shareWebpageToWx(ContractRequestActivity.this, title, description, url, 1);
			}
		});
		
		layShareToWXPYQ=(RelativeLayout)findViewById(R.id.layHide8);
		layShareToWXPYQ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title=MissGlobal.getLoginUser(ContractRequestActivity.this.getApplicationContext()).nickname+"邀请您试用《Missport》";
				String description="一款新的运动社交App《Missport》火热公测...";
				String url="http://www.sportsocial.example/app/invite.jsp?invitation_code="+
				        MissGlobal.getLoginUserID(ContractRequestActivity.this.getApplicationContext());
				
				WXUtils.shareWebpageToWx(ContractRequestActivity.this, title, description, url, 2);
			}
		});
	}
	
	private void initTitle(){
		RelativeLayout layBack=(RelativeLayout)findViewById(R.id.layLeft);
		final TextView txtLeft=(TextView)findViewById(R.id.txtLeft);
		layBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txtLeft.performClick();
				// RESULT_OK only if accessAddNewContract was called on this instance; otherwise
				// the caller gets the default RESULT_CANCELED.
				if (mAccessAddNewContract){
					setResult(RESULT_OK);
				}
				finish();
			}
		});
	}
}
