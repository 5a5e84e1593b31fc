/*
 * Screen for creating or editing the logged-in user's sport activity. On creation it chains three
 * requests: first the user's contacts, then the current activity, then that activity's members,
 * each started from the previous reply. Interest, time, places and description are edited through
 * sub-screens or a dialog, and the results come back through onActivityResult into shared fields.
 * Submitting updates the activity when activityId is set, or adds a new one when it is empty. The
 * start/end control and adding friends both need a saved activity id first.
 */
package com.norritia.missport.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norritia.missport.R;
import com.norritia.missport.bean.UserContact;
import com.norritia.missport.commen.InterestDef;
import com.norritia.missport.commen.InterestSelectActivity;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.serviceinterface.IServiceReturnProcess;
import com.norritia.missport.serviceinterface.ServiceInterfaceDef;
import com.norritia.missport.view.datetimepicker.DatePickWheelDialog;
import com.norritia.missport.widget.FullExplandListView;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SportActivityMgrActivity extends Activity {
	/**
	 * Request codes that onActivityResult uses to tell which sub-screen returned.
	 */
	private static final int SELECT_INTEREST = 1;
	private static final int UPDATE_DESCRIPTION = 2;
	private static final int SELECT_PLACE = 3;
	private static final int ADD_FRIEND = 4;
	private LinearLayout layMenu;
	private TextView txtInterest;
	private RelativeLayout layInterest;
	private TextView txtTime;
	private RelativeLayout layTime;
	private TextView txtPlace;
	private RelativeLayout layPlace;
	private TextView txtDesc;
	private RelativeLayout layDesc;
	private TextView txtStartEndActivity;
	private FullExplandListView lstFriends;
	
	/**
	 * Interest id; defaults to "1" and falls back to "1" again when the server sends an empty
	 * type.
	 */
	private String interest="1";
	private DatePickWheelDialog datetimePickDlg;
	/**
	 * Collection time in epoch milliseconds; the time dialog, the label and the submit request all
	 * read this one value.
	 */
	private long collectionTime=System.currentTimeMillis();
	/**
	 * Empty means no saved activity: submit then adds instead of updating, and hasActivity blocks
	 * starting the activity or adding friends.
	 */
	private String activityId="";
	/**
	 * Whole list is replaced when the map screen returns; submit joins it into "lat,lng,address"
	 * parts separated by ";".
	 */
	private ArrayList<PlaceLocationBean> places=new ArrayList<PlaceLocationBean>();
	private RelativeLayout layAddFriend;
	/**
	 * Stays -1 until a loaded activity sets it; the start/end handler only acts on values below 0
	 * and on 0.
	 */
	private int activityStatus=-1; // 0- start  1-stop
	/**
	 * Same list object handed to friendAdapter at creation, so the adapter's list shows what is
	 * cleared and added here.
	 */
	private ArrayList<UserContact> members=new ArrayList<UserContact>();
	/**
	 * User's contacts, filled by loadData and read only by getUnselectedFriends.
	 */
	private ArrayList<UserContact> contracts=new ArrayList<UserContact>();
	private SportActivityFriendAdapter friendAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first, because initActivityDisplay writes to the text views that
		// initView looks up.
		setContentView(R.layout.activity_sport_activity_mgr);
		initView();
		initActivityDisplay();
		// Starts the chain contacts, then activity, then members, so contracts and members are both
		// filled before getUnselectedFriends compares them.
		loadData();
	}
	/**
	 * Fetches the user's activity and fills the fields and labels from it; an empty reply resets
	 * to defaults and ends the chain, so members are not loaded.
	 */
	private void loadActivity(){
		// Cleared before the request so places from an earlier load are not appended twice.
		places.clear();
		ServiceInterfaceDef.getUserActivity(SportActivityMgrActivity.this, new IServiceReturnProcess(){
			@Override
			public void process(Object response) {
				String result=response.toString();
				if(TextUtils.isEmpty(result)){
					initActivityDisplay();
				}else{
		           try
				   {
		            	JSONObject obj=new JSONObject(result);
		            		                    			            		
		            	activityId=obj.getString("id");
		            	
	            		interest=ServiceInterfaceDef.getJsonText(obj, "type");
	            		interest=interest.equals("")?"1":interest;
	            		collectionTime=obj.getLong("collectionTime");
	            		txtDesc.setText(ServiceInterfaceDef.getJsonText(obj, "remark"));
	                    activityStatus=obj.getInt("status");
		            	String collectionPlace=obj.getString("collectionPlace");
		            	friendAdapter.setActivityId(activityId);
		            	// Sets the control label by status: below 0 offers to start, 0 offers to
		            	// end, 1 shows the activity has ended.
		            	if(activityStatus<0)txtStartEndActivity.setText("开始活动");
		            	else if(activityStatus==0)txtStartEndActivity.setText("结束活动");
		            	else if(activityStatus==1)txtStartEndActivity.setText("已结束");
		            				            		
	            		txtInterest.setText(InterestDef.getInterestString(interest, "·"));
	            		txtTime.setText(MissGlobal.getDateText(collectionTime, "M月d日 H:mm"));
	            		// Rebuilds the place list from the stored string, so the same places reach
	            		// the map screen and submit.
	            		places.addAll(PlaceLocationBean.fromCollectionPlace(collectionPlace));
	            		txtPlace.setText(getPlaces());
		            	} 
		            catch (JSONException e) {
		            	System.out.println("网络请求返回数据错误:" + e.getMessage()+"\r\n"+result);
						Toast.makeText(SportActivityMgrActivity.this, getResources().getString(R.string.service_return_error), Toast.LENGTH_SHORT).show();
		            	}
		           // Sits in the non-empty branch after the try, so members load whether the parse
		           // worked or failed.
		           loadActivityMembers();
				}
			}
		});
	}
	/**
	 * members is cleared before the request, and the list told so, so the list stays empty until the
	 * response arrives, and stays empty if there is no activity id.
	 */
	private void loadActivityMembers(){
		members.clear();
		friendAdapter.notifyDataSetChanged();
		// Without an id no request is sent and the list stays empty.
		if(!TextUtils.isEmpty(activityId))
			ServiceInterfaceDef.getUserActivityMembers(activityId, SportActivityMgrActivity.this, new IServiceReturnProcess(){
				@Override
				public void process(Object response) {
					String cResult=(String) response;
					try{
						JSONArray array=new JSONArray(cResult);
						for(int i=0;i<array.length();i++){
							JSONObject obj=array.getJSONObject(i);
							UserContact info=new UserContact();
							info.id=obj.getString("userId");
							info.nickname=obj.getString("nickName");
							members.add(info);
						}
					}catch(JSONException e){
				           System.out.println("网络请求返回数据错误:" + cResult);
				       	   Toast.makeText(SportActivityMgrActivity.this, getResources().getString(R.string.service_return_error), Toast.LENGTH_SHORT).show();
				       }
					// Setting the adapter again makes the list redraw with the refilled members.
					lstFriends.setAdapter(friendAdapter);
				}
			});
	}
	/**
	 * First step of the load chain: fetches the logged-in user's contacts into contracts, then
	 * calls loadActivity.
	 */
	private void loadData(){
		contracts.clear();
		ServiceInterfaceDef.getContracts(MissGlobal.getLoginUserID(getApplicationContext()), this, new IServiceReturnProcess(){

			@Override
			public void process(Object response) {
				String cResult=(String) response;
		        try{
		                JSONArray array=new JSONArray(cResult);
		                for(int i=0;i<array.length();i++){
		                	JSONObject obj=array.getJSONObject(i);
		                	UserContact contract=new UserContact();
		            		contract.id=obj.getString("id");
		            		contract.gender=obj.getString("gender");
		            		contract.mobile=obj.getString("mobile");
		            		contract.nickname=obj.getString("nickname");
		            		// Interest ids are given to the setter as a raw string instead of
		            		// being assigned directly.
		            		contract.setInterestIds(obj.getString("interestIds"));
		            		contract.introduction=ServiceInterfaceDef.getJsonText(obj, "introduction");
		            		contract.contactComment=ServiceInterfaceDef.getJsonText(obj, "contactComment");
		    				contract.email=ServiceInterfaceDef.getJsonText(obj, "email");
		    				contract.qq=ServiceInterfaceDef.getJsonText(obj, "qq");
		    				contract.weixin=ServiceInterfaceDef.getJsonText(obj, "weixin");
		    				contract.weibo=ServiceInterfaceDef.getJsonText(obj, "weibo");
		    				contracts.add(contract);
		                }
		            }catch(JSONException e){
		            	System.out.println("网络请求返回数据错误:" + cResult);
		            	Toast.makeText(SportActivityMgrActivity.this, getResources().getString(R.string.service_return_error), Toast.LENGTH_SHORT).show();
		            }
		        // Runs after the catch as well, so a bad contacts reply still goes on to load the
		        // activity.
		        loadActivity();
			}
		});
	}
	/**
	 * Resets only activityId, interest, time and the place and description labels; places and
	 * activityStatus are not changed.
	 */
	protected void initActivityDisplay() {
		activityId="";
		interest="1";
		txtInterest.setText(InterestDef.getInterestString(interest, "·"));
		collectionTime=System.currentTimeMillis();
		txtTime.setText(MissGlobal.getDateText(collectionTime, "M月d日 H:mm"));
		txtPlace.setText("");
		txtDesc.setText("");
	}
	private void initView() {
		RelativeLayout layBack=(RelativeLayout) findViewById(R.id.layLeft);
		final TextView txtLeft=(TextView) findViewById(R.id.txtLeft);
		layBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forwards the click to the title text view so its own click handling runs before
				// the screen closes.
				txtLeft.performClick();
				SportActivityMgrActivity.this.finish();
			}
		});
		RelativeLayout laySubmit=(RelativeLayout) findViewById(R.id.layRight);
		final TextView txtRight=(TextView) findViewById(R.id.txtRight);
		laySubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txtRight.performClick();
				// Reads the time from the label, not from collectionTime, so the check passes
				// whenever the label has text.
				final String time=txtTime.getText().toString();
				if(!TextUtils.isEmpty(time)){
					// Example: places (31.2,121.4,"A") and (30.1,120.2,"B") give
					// "31.2,121.4,A;30.1,120.2,B"; an empty list sends "".
					String place="";
					for(PlaceLocationBean bean:places){
						if(place=="")place=""+bean.latitude+","+bean.longitude+","+bean.address;
						else place=place+";"+bean.latitude+","+bean.longitude+","+bean.address;
					}
					// An existing id means the server copy is updated; otherwise a new activity is
					// added.
					if(!TextUtils.isEmpty(activityId)){
						ServiceInterfaceDef.updateUserActivity(activityId, collectionTime, place,interest, txtDesc.getText().toString(), SportActivityMgrActivity.this, new IServiceReturnProcess(){
							@Override
							public void process(Object response) {
								// RESULT_OK lets the calling screen know the activity was saved.
								setResult(RESULT_OK);
								finish();
								Toast.makeText(SportActivityMgrActivity.this, "活动已修改", Toast.LENGTH_SHORT).show();
							}
						 });
					}else{
						ServiceInterfaceDef.addUserActivity(collectionTime, place, interest, txtDesc.getText().toString(), SportActivityMgrActivity.this, new IServiceReturnProcess(){
							@Override
							public void process(Object response) {
								setResult(RESULT_OK);
								Toast.makeText(SportActivityMgrActivity.this, "活动已添加", Toast.LENGTH_SHORT).show();
								finish();
							}
						 });
					}
	            }else{
	            	Toast.makeText(SportActivityMgrActivity.this, "请给活动指定一个时间", Toast.LENGTH_SHORT).show();
	            }
				
			}
		});
		
		layMenu=(LinearLayout) findViewById(R.id.layMenu);
		txtInterest=(TextView) findViewById(R.id.txtInterest);
		layInterest=(RelativeLayout) findViewById(R.id.layInterest);
		layInterest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // 兴趣
				 InterestSelectActivity.callInterestSelectActivity(SportActivityMgrActivity.this, SELECT_INTEREST, interest, true);
			}
		});
		
		txtTime=(TextView) findViewById(R.id.txtTime);
		// Emptied here; initActivityDisplay fills it right after, and loadActivity fills it again
		// later.
		txtTime.setText("");
		layTime=(RelativeLayout) findViewById(R.id.layTime);
		layTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // 时间
				Calendar calendar= Calendar.getInstance();
				// java.sql.Date extends java.util.Date, so Calendar.setTime accepts it; the dialog
				// opens at the current collectionTime.
				Date date=new Date(collectionTime);
				calendar.setTime(date);
				datetimePickDlg=new DatePickWheelDialog.Builder(SportActivityMgrActivity.this,DatePickWheelDialog.DialogShowType.year_month_day_hour_minute,calendar)
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The confirm button copies the chosen calendar back into collectionTime
						// and the label; cancel leaves both unchanged.
						Calendar c=datetimePickDlg.getSetCalendar();
						collectionTime=c.getTimeInMillis();
						txtTime.setText(MissGlobal.getDateText(collectionTime, "M月d日 H:mm"));
						datetimePickDlg.dismiss();
					}
				})
				.setNegativeButton("取消", null)
				.setTitle("选择集合时间")
				.create();
				datetimePickDlg.show();
			}
		});
		txtPlace=(TextView) findViewById(R.id.txtPlace);
		txtPlace.setText("");
		layPlace=(RelativeLayout) findViewById(R.id.layPlace);
		layPlace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // 地点
				Intent intent=new Intent(SportActivityMgrActivity.this,SportActivityMapActivity.class);
				// The place list goes out as a Serializable extra, and the map screen sends back
				// the list that replaces it under the same key.
				intent.putExtra("places", places);
				startActivityForResult(intent, SELECT_PLACE);
			}
		});
		
		txtDesc=(TextView) findViewById(R.id.txtDesc);
		txtDesc.setText("");
		layDesc=(RelativeLayout) findViewById(R.id.layDesc);
		layDesc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // 说明
				Intent intent=new Intent(SportActivityMgrActivity.this,ActivityDescSetActivity.class);
				// The current description is passed in so the editor opens with it.
				intent.putExtra("desc", txtDesc.getText().toString());
				startActivityForResult(intent, UPDATE_DESCRIPTION);
			}
		});
		txtStartEndActivity=(TextView) findViewById(R.id.txtStartEndActivity);
		txtStartEndActivity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 开始运动
				if(hasActivity()){
					// Status moves one way only: below 0 sends "0" and relabels, 0 sends "1" and
					// closes the screen, and 1 does nothing.
					if(activityStatus<0){
						ServiceInterfaceDef.updateUserActivityState(activityId, "0", SportActivityMgrActivity.this, new IServiceReturnProcess(){
							@Override
							public void process(Object response) {
								// Local status and label change only inside the reply callback,
								// once the server has answered.
								activityStatus=0;
				            	txtStartEndActivity.setText("结束活动");
								}
							});
					}else if(activityStatus==0){
						// Ending reaches the server too; the screen closes on its reply.
						ServiceInterfaceDef.updateUserActivityState(activityId, "1", SportActivityMgrActivity.this, new IServiceReturnProcess(){
							@Override
							public void process(Object response) {
								activityStatus=1;
								SportActivityMgrActivity.this.finish();
							}
						});
					}
				}
				}
		});
		layAddFriend=(RelativeLayout) findViewById(R.id.layAddFriend);
		layAddFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 添加好友
				if(hasActivity()){
					Intent intent=new Intent(SportActivityMgrActivity.this,AddFriendToActivityActivity.class);
					// Only contacts who are not already members are offered.
					intent.putExtra("list", getUnselectedFriends());
					startActivityForResult(intent, ADD_FRIEND);
				}
			}
		});
		lstFriends=(FullExplandListView) findViewById(R.id.lstFriends);
		// The adapter wraps members with null as its third argument; loadActivity gives it the
		// activity id once that is known.
		friendAdapter=new SportActivityFriendAdapter(this, members, null);
		lstFriends.setAdapter(friendAdapter);
	}
	/**
	 * Checks each contact against every member by id equality. Example: contacts a, b, c and
	 * member b give a and c, both unselected. The work grows with contacts times members.
	 */
	protected ArrayList<AddFriendBean> getUnselectedFriends() {
		ArrayList<AddFriendBean> list=new ArrayList<AddFriendBean>();
		for(UserContact contract:contracts){
			boolean has=false;
			for(int i=0;i<members.size();i++){
				if(members.get(i).id.equals(contract.id)){
					has=true;
					break;
				}
			}
			if(!has){
				AddFriendBean bean=new AddFriendBean();
				bean.selected=false;
				bean.id=contract.id;
				bean.nickname=contract.nickname;
				list.add(bean);
			}
		}
		return list;
	}
	/**
	 * Joins the place addresses with ";" for display; an empty list gives "".
	 */
	private String getPlaces() {
		String ret="";
		for(PlaceLocationBean bean:places){
			if(ret=="")ret=bean.address;
			else ret=ret+";"+bean.address;
		}
		return ret;
	}
	/**
	 * Returns whether an activity id exists, and shows a toast asking the user to save first when
	 * it does not.
	 */
	private boolean hasActivity() {
		boolean hasId=false;
		if(TextUtils.isEmpty(activityId)){
			Toast.makeText(SportActivityMgrActivity.this, "请先保存活动，然后再开始活动", Toast.LENGTH_SHORT).show();
		}else hasId=true;
		return hasId;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed sub-screens are ignored, so the fields keep their values.
		if(resultCode==RESULT_OK){
	    	if(requestCode==SELECT_INTEREST){
	    		interest=data.getStringExtra("interestid");
	    		txtInterest.setText(InterestDef.getInterestString(interest, "·"));
	    	}else if(requestCode==UPDATE_DESCRIPTION){
	    		final String desc=data.getStringExtra("desc");
	    		txtDesc.setText(desc);
	    	}else if(requestCode==SELECT_PLACE){
	    		// Unchecked cast; the returned list replaces the field, so later submits and map
	    		// visits use it.
	    		places=(ArrayList<PlaceLocationBean>) data.getSerializableExtra("places");
	    		txtPlace.setText(getPlaces());
	    	}else if(requestCode==ADD_FRIEND){
	    		String addFriendIds=data.getStringExtra("addfriendids");
	    		// An empty id string sends no request.
	    		if(!TextUtils.isEmpty(addFriendIds)){
	    			ServiceInterfaceDef.addFriendToActivity(activityId, addFriendIds, SportActivityMgrActivity.this, new IServiceReturnProcess(){
	    				@Override
	    				public void process(Object response) {
	    					// Reloads members so the list includes the friends just added.
	    					loadActivityMembers();
	    				}
	    			});
	    		}
	    	}
		}
	}

}
