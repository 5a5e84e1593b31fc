/*
 * Screen listing sport activities. The "from" extra picks the source: from the map screen it loads
 * all activities through getActivities and hides the publish button, and from the mine screen it
 * loads the user's own list. loadActivityInfo clears the list it shares with the adapter and sends
 * the request, and the callback parses the JSON into ActivityBean rows, asks OSS for missing
 * publisher head images and refreshes the adapter. Returning RESULT_OK from the edit screen,
 * whether opened here or from a row, triggers a reload.
 */
package com.norritia.missport.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norritia.missport.R;
import com.norritia.missport.bean.ActivityBean;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.oss.OSSCaller;
import com.norritia.missport.serviceinterface.IServiceReturnProcess;
import com.norritia.missport.serviceinterface.ServiceInterfaceDef;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyActivityActivity extends Activity {
	
	/**
	 * Also used by the adapter when a row opens the edit screen, so those results come back to
	 * onActivityResult here.
	 */
	public static final int CALL_ACTIVITY_PUBLISH = 0x01;
	
	private ListView mActivityListView;
	private ArrayList<ActivityBean> mActivityList = new ArrayList<ActivityBean>();
	private SportActivityAdapter mActivityAdapter = null;

	private String from = "";
	
	 @Override  
	 protected void onCreate(Bundle savedInstanceState) {  
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_my_activity);
	        
	        // Any other value, including null when the extra is absent, shows the publish button
	        // but loads nothing, because loadActivityInfo handles only the two named sources.
	        from = getIntent().getStringExtra("from");
	        
	        RelativeLayout layBack = (RelativeLayout)findViewById(R.id.layLeft);
	        final TextView txtLeft = (TextView)findViewById(R.id.txtLeft);
	        layBack.setOnClickListener(new View.OnClickListener() {
	        	@Override
	        	public void onClick(View view) {
	        		txtLeft.performClick();
	        		finish();
	        	}
	        });
	        //发起活动按钮时显示
	        RelativeLayout layRight = (RelativeLayout)findViewById(R.id.layRight);
	        if("MapFragment".equals(from)){
	        	layRight.setVisibility(View.GONE);
	        }else{
	        	layRight.setVisibility(View.VISIBLE);
	        }
	        final TextView txtRight = (TextView)findViewById(R.id.txtRight);
	        layRight.setOnClickListener(new View.OnClickListener() {
	        	@Override
	        	public void onClick(View view) {
	        		txtRight.performClick();
	        		Intent i = new Intent(MyActivityActivity.this, SportActivityEditActivity.class);
	        		startActivityForResult(i, CALL_ACTIVITY_PUBLISH);
	        	}
	        });
	        
	        mActivityListView = (ListView)findViewById(R.id.lstMyActivity);
	        mActivityAdapter = new SportActivityAdapter(this, mActivityList);
	        mActivityListView.setAdapter(mActivityAdapter);
	        
	        loadActivityInfo();
	}
	
	/**
	 * Fires when a head image download answers; redrawing lets getView pick up the new drawable
	 * through MissGlobal.getHeadDrawable. Each download sends its own message, so several
	 * refreshes can follow one load.
	 */
	private Handler downHeadImageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mActivityAdapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * 解析活动
	 */
	private void parseActivityJson(String cResult){
		try {
			JSONArray json = new JSONArray(cResult);
			// Numeric fields use getLong or getInt and throw when absent, which stops the loop;
			// text fields go through getJsonText. accepted is optional and stays 0 when missing.
			for (int i=0;i<json.length();i++){
				JSONObject obj = json.getJSONObject(i);
				ActivityBean bean = new ActivityBean(); 
				bean.activityLength = obj.getDouble("activityLength");
				bean.collectionPlace = ServiceInterfaceDef.getJsonText(obj, "collectionPlace");
				bean.collectionTime = obj.getLong("collectionTime");
				bean.finishTime = obj.getLong("finishTime");
				bean.groupId = obj.getInt("groupId");
				bean.id = obj.getString("id");
				bean.mobile = ServiceInterfaceDef.getJsonText(obj, "mobile");
				bean.nickName = ServiceInterfaceDef.getJsonText(obj, "nickName");
				bean.publisherId = ServiceInterfaceDef.getJsonText(obj, "publisherId");
				bean.publishTime = obj.getLong("publishTime");
				bean.remark = ServiceInterfaceDef.getJsonText(obj, "remark");
				bean.startTime = obj.getLong("startTime");
				bean.status = obj.getInt("status");
				bean.title = ServiceInterfaceDef.getJsonText(obj, "title");
				bean.type = obj.getInt("type");
				if(obj.has("accepted")){
					bean.accepted = obj.getInt("accepted");
				}
				mActivityList.add(bean);
				// A download is requested only when no local head file exists for the publisher,
				// and the handler above redraws when it answers.
				if (!MissGlobal.headFileExists(bean.publisherId))
					OSSCaller.getOssData(this, "header-" + bean.publisherId, downHeadImageHandler);
			}
		} catch (JSONException e) {
			// Rows added before the bad element stay in the list, and the refresh below still
			// runs.
			System.out.println("获取用户相关的活动接口解析失败："+e.getMessage());	
			Toast.makeText(MyActivityActivity.this,getResources().getString(R.string.service_return_error), Toast.LENGTH_SHORT).show();
		}
		//刷新页面
		mActivityAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 获取用户的活动信息
	 */
	private void loadActivityInfo(){
		// Cleared before the request so a reload does not duplicate rows. The adapter shares this
		// list, so it is told at once, and parseActivityJson appends the results later.
		mActivityList.clear();
		mActivityAdapter.notifyDataSetChanged();
		// Both sources return the same array shape, so one parser serves them.
		if("MapFragment".equals(from)){
			ServiceInterfaceDef.getActivities(this,new IServiceReturnProcess() {
				@Override
				public void process(Object arg) {
					String cResult = (String)arg;
					parseActivityJson(cResult);
				}
			});
		}else if("MineFragment".equals(from)){
			ServiceInterfaceDef.getMyActivityList(this,new IServiceReturnProcess() {
				@Override
				public void process(Object arg) {
					String cResult = (String)arg;
					parseActivityJson(cResult);
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful publish or edit reloads; a cancelled edit leaves the list as it is.
		if(requestCode == CALL_ACTIVITY_PUBLISH && resultCode == Activity.RESULT_OK){
			loadActivityInfo();
		}
	}
}
