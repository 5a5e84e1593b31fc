/*
 * Loads and shows the list of shares one user posted under one interest. onCreate reads the user
 * and interest from the Intent, binds a UserShareAdapter to shareList, then calls loadData. The
 * service callback parses a JSON array into ShareItem objects and starts downloads for share
 * images not yet on disk. onActivityResult edits shareList in place when a comment or single-share
 * screen returns. Shares are matched by the pair of userId and createTime throughout, and every
 * change ends with notifyDataSetChanged.
 */
package com.norritia.missport.sports;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.norritia.missport.R;
import com.norritia.missport.bean.ShareCommentBean;
import com.norritia.missport.bean.SharePraiseBean;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.oss.OSSCaller;
import com.norritia.missport.serviceinterface.IServiceReturnProcess;
import com.norritia.missport.serviceinterface.ServiceInterfaceDef;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//某人在某项目中的所有动态列表
public class UserShareListActivity extends Activity {
	private UserShareAdapter mUserShareAdapter;
	/**
	 * Backing list handed to the adapter in onCreate. loadData and onActivityResult clear, add to
	 * and remove from this same object rather than reassigning it, so the adapter keeps seeing the
	 * current items.
	 */
	private ArrayList<ShareItem> shareList = new ArrayList<ShareItem>();
	private ListView listview;
	private String mShareUserId = "";
	/**
	 * The "1" default is overwritten in onCreate by the interest_id extra.
	 */
	private String mInterestId = "1";
	/**
	 * True from the start of loadData until its callback has finished filling shareList. Image
	 * handlers skip their refresh while it is set, because the callback's own final
	 * notifyDataSetChanged covers them.
	 */
	private boolean isLoading = false;
	private String mShareUserNickname = "";
	private String mShareUserIntroduce = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_user_share_list);
		
		Intent intent = getIntent();
		mShareUserId = intent.getStringExtra("share_user_id");
		mInterestId = intent.getStringExtra("interest_id");
		mShareUserNickname = intent.getStringExtra("share_user_nick");
		mShareUserIntroduce = intent.getStringExtra("share_user_introduce");
		
		listview = (ListView)this.findViewById(R.id.listview);
		
		// Nickname and introduce text are given to the adapter here, and the same nickname is
		// copied onto every parsed item and locally added comment.
		mUserShareAdapter = new UserShareAdapter(this, mShareUserId, mShareUserNickname, mShareUserIntroduce, shareList);
		listview.setAdapter(mUserShareAdapter);
		
		loadData();
	}
	
	private void loadData(){
		// The list is emptied before the request, so a reload never mixes old and new items.
		shareList.clear();
		isLoading = true;
		
		ServiceInterfaceDef.getUserShareListOfInterest(MissGlobal.getLoginUserID(getApplicationContext()), mShareUserId, mInterestId, this, new IServiceReturnProcess() {
			@Override
			public void process(Object arg) {
				// The service result is cast to a String and expected to be a JSON array of share
				// objects.
				String cResult = (String) arg;
				
				try {
					JSONArray array = new JSONArray(cResult);
					for(int i=0; i<array.length(); i++){
						JSONObject obj = array.getJSONObject(i);
						ShareItem item = new ShareItem();
						// createTime together with userId is the key that findShareItem and the
						// delete branch of onActivityResult match on.
						item.createTime = obj.getLong("createTime");
						item.userId = ServiceInterfaceDef.getJsonText(obj, "userId");
						item.nickname = mShareUserNickname;
						item.interest = ServiceInterfaceDef.getJsonText(obj, "interest");
						item.message = ServiceInterfaceDef.getJsonText(obj, "message");
						// The files count is the number of images to look for. For 0, the image
						// loop below does not run.
						item.imageCount = obj.getInt("files");
						item.good = obj.getInt("good");
						item.badGood = obj.getInt("badGood");
						item.commentNumber = obj.getInt("commentNumber");
						
						for(int j=0; j<item.imageCount; j++){
							// Image names are numbered from 1. For userId "42", createTime 1000
							// and j = 0 the name is "share-42-1000-1", and the file looked for is
							// that name plus ".jpg" under MissGlobal.getPicPath().
							String imageName = "share-" + item.userId + "-" + item.createTime + "-" + String.valueOf((j+1));
							String fileName = MissGlobal.getPicPath() + imageName + ".jpg";
							// Only images missing from disk are requested; existing files are not
							// fetched again.
							if(!MissGlobal.fileExists(fileName))
							{
								OSSCaller.getOssData(UserShareListActivity.this, imageName, new Handler(){
									@Override
									public void handleMessage(Message msg) {
										// Refreshes only once loading has finished; a download
										// that ends during parsing relies on the notify at the end
										// of the callback.
										if(!isLoading)
											mUserShareAdapter.notifyDataSetChanged();	
									}	
								});
							}
						}
						
						// topPraise and topCmt are required: getJSONArray throws when either is
						// absent, which ends parsing through the catch below.
						JSONArray topPraise = obj.getJSONArray("topPraise");
						for(int m=0; m<topPraise.length(); m++){
							SharePraiseBean praise = new SharePraiseBean();
							praise.fromUserId = topPraise.getJSONObject(m).getString("shareUserId");
							praise.fromUserNickName = topPraise.getJSONObject(m).getString("nickName");
							praise.createTime = topPraise.getJSONObject(m).getLong("shareTime");
							item.addPraise(praise);
						}
						
						JSONArray topCmt = obj.getJSONArray("topCmt");
						for(int n=0; n<topCmt.length(); n++){
							JSONObject cmt_json = topCmt.getJSONObject(n);
							ShareCommentBean comment = new ShareCommentBean();
							comment.createTime = cmt_json.getLong("createTime");
							// contentTime ties the comment to its share's createTime.
							comment.contentTime = item.createTime;
							comment.fromUser = cmt_json.getString("fromUser");
							comment.message = cmt_json.getString("message");
							comment.nickName = cmt_json.getString("nickName");
							comment.toUser = cmt_json.getString("toUser");
							// toUserName is optional and stays unset when the key is missing.
							if(cmt_json.has("toUserName"))
								comment.toUserName = cmt_json.getString("toUserName");
							
							item.addComment(comment);
						}
						
						// The item is added only after all its fields, praises and comments
						// parsed. On a JSONException the half-built item is dropped, while items
						// added earlier stay in the list.
						shareList.add(item);
					}
				} catch (JSONException e) {
					Toast.makeText(UserShareListActivity.this, getResources().getString(R.string.service_return_error), Toast.LENGTH_SHORT).show();
				}
				
				// Runs after both success and parse failure, so items parsed before an error are
				// still shown.
				mUserShareAdapter.notifyDataSetChanged();
				isLoading = false;
			}
		});	
	}
	
	/**
	 * Linear scan that returns the first item whose userId and createTime both match, or null when
	 * none does.
	 */
	public ShareItem findShareItem(long shareTime, String userid){
		ShareItem item = null;
		for(Iterator<ShareItem> iterator = shareList.iterator(); iterator.hasNext();){
			item = iterator.next();
			if(item.userId.equals(userid) && item.createTime == shareTime){
				return item;
			}
		}
		
		return null;
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for both request codes.
        if(resultCode == Activity.RESULT_OK)
        {
        	if(requestCode == UserShareAdapter.CALL_COMMENT)
        	{
        		// Reads the key of the share that was commented on; a missing time falls back to
        		// 0.
        		long createTime = data.getLongExtra("contentCreateTime", 0);
        		String userid = data.getStringExtra("contentUserId");
        		String comment_content = data.getStringExtra("comment_content");
        		
        		// The new comment is built locally from the login user and the returned text,
        		// without reloading from the service.
        		ShareCommentBean comment = new ShareCommentBean();
        		comment.createTime = System.currentTimeMillis();
        		comment.contentTime = createTime;
        		comment.fromUser = MissGlobal.getLoginUserID(getApplicationContext());
        		comment.message = comment_content;
		    	comment.nickName = MissGlobal.getLoginUser(getApplicationContext()).nickname;
		    	comment.toUser = userid;
		    	comment.toUserName = mShareUserNickname;
	    	
		    	// If no share matches the key, the comment is dropped and the count is not
		    	// changed.
		    	ShareItem item =  findShareItem(createTime, userid);
		    	if(item != null)
		    	{
		    		item.commentNumber++;
		    		item.addComment(comment);
		    		mUserShareAdapter.notifyDataSetChanged();		    		
		    	}
        	}
        	else if(requestCode == UserShareAdapter.CALL_SINGLE_SHARE)
        	{
        		// With no result data the list is only redrawn. With data, only the "delete_share"
        		// operation changes the list.
        		if(data != null)
        		{
        			String operate = data.getStringExtra("operate");
        			if(operate.equals("delete_share"))
	        		{
        				String share_user_id = data.getStringExtra("share_user_id");
	        			long share_create_time = data.getLongExtra("share_create_time", 0);
	        			for(Iterator<ShareItem> iterator = shareList.iterator(); iterator.hasNext();){
	        				ShareItem item = iterator.next();
	        				if(item.userId.equals(share_user_id) && item.createTime == share_create_time){
	        					// The loop breaks straight after shareList.remove. Calling
	        					// iterator.next() after this structural change would throw
	        					// ConcurrentModificationException, and only the first matching
	        					// share is removed.
	        					shareList.remove(item);
	        					mUserShareAdapter.notifyDataSetChanged();
	        					break;
	        				}
	        			}
	        		}	
        		}
        		else
        		{
        			mUserShareAdapter.notifyDataSetChanged();
        		}
        		
        	}
        }
	}
}
