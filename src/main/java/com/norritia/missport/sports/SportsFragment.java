/*
 * Shows a pull-to-refresh feed of shares in an XListView. It fetches pages of 20 from the
 * share-list service and parses each JSON entry, with its top praises and top comments, into
 * ShareItem objects held in mShareList, which the ShareAdapter renders. Paging runs backwards in
 * time: onRefresh clears the list and sets mEndTime to now, and each load then lowers mEndTime to
 * the oldest createTime it received. Images not yet on disk are requested through OSSCaller, and
 * results returned from the comment and detail screens patch mShareList in place.
 */
package com.norritia.missport.sports;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.norritia.missport.R;
import com.norritia.missport.adapter.ShareAdapter;
import com.norritia.missport.bean.ShareCommentBean;
import com.norritia.missport.bean.SharePraiseBean;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.oss.OSSCaller;
import com.norritia.missport.serviceinterface.IServiceReturnProcess;
import com.norritia.missport.serviceinterface.ServiceInterfaceDef;
import com.norritia.missport.view.xlistview.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SportsFragment extends Fragment implements XListView.IXListViewListener
{
	private View contentView;
	
	private XListView lstShares;
	
	private int mPageNumber = 1;
	
	/**
	 * Lower time bound sent to the service; onRefresh resets it to 0.
	 */
	private long mBeginTime = 0;
	
	/**
	 * Upper time bound for the next page; it starts at the refresh time and moves down to the
	 * oldest createTime of each loaded page.
	 */
	private long mEndTime = 0;
	
	/**
	 * The adapter is built on this same list, so changes here show after notifyDataSetChanged.
	 */
	private ArrayList<ShareItem> mShareList = new ArrayList<ShareItem>();

	private ShareAdapter mShareAdapter = null;
	
	/**
	 * True while a request is in flight; the handler skips redraws then, because the finally block
	 * in loadData redraws once the page is done.
	 */
	private boolean isLoadData = false;
	
	/**
	 * Redraws the list on any message, such as one tied to an image request, unless a page load is
	 * running.
	 */
	private static final class UpdateListItemHandler extends Handler
	{
		SportsFragment sportsFragment;
		
		UpdateListItemHandler(SportsFragment sportsFrag)
		{
			sportsFragment = sportsFrag;
		}

		@Override
		public void handleMessage(Message msg)
		{
			if(!sportsFragment.isLoadData)
			{
				sportsFragment.mShareAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Passed to OSSCaller with each image request.
	 */
	private Handler handler = new UpdateListItemHandler(this);
	
	private void initView()
	{
		lstShares = (XListView)contentView.findViewById(R.id.lstShares);
		
		// Pull-up loading starts enabled; loadData turns it off once a page comes back short.
		lstShares.setPullLoadEnable(true);
		lstShares.setXListViewListener(this);
	}
	
	private void loadData()
	{
		isLoadData = true;
		// Requests up to 20 shares for the logged-in user between mBeginTime and mEndTime; the
		// callback receives the reply as a JSON array string.
		ServiceInterfaceDef.getShareList(MissGlobal.getLoginUserID(getActivity()), 
																		 String.valueOf(mBeginTime), 
																		 String.valueOf(mEndTime), 
																								 mPageNumber, 
																								 20, 
																								 getActivity(), 
		                                  new IServiceReturnProcess(){

			@Override
			public void process(Object returnObject)
			{
				String cReturn = (String)returnObject;
				
				try
				{
					JSONArray jsonArray = new JSONArray(cReturn);
					
					int iCount = jsonArray.length();
					
					// Tracks the oldest createTime seen. Example: mEndTime 1000 and items at 900,
					// 950, 800 leave minTime at 800, the upper bound for the next load.
					long minTime = mEndTime;
					
					for(int i=0;i<iCount;i++)
					{
						JSONObject jsOb = jsonArray.getJSONObject(i);
						
						ShareItem shareItem = new ShareItem();
						shareItem.createTime = jsOb.getLong("createTime");
						shareItem.userId = ServiceInterfaceDef.getJsonText(jsOb, "userId");
						shareItem.interest = ServiceInterfaceDef.getJsonText(jsOb, "interest");
						shareItem.type = ServiceInterfaceDef.getJsonText(jsOb, "type");
						shareItem.title = ServiceInterfaceDef.getJsonText(jsOb, "title");
						shareItem.message = ServiceInterfaceDef.getJsonText(jsOb, "message");
						shareItem.url = ServiceInterfaceDef.getJsonText(jsOb, "url");
						shareItem.imageCount = jsOb.getInt("files");
						shareItem.good = jsOb.getInt("good");
						shareItem.badGood = jsOb.getInt("badGood");
						shareItem.commentNumber = jsOb.getInt("commentNumber");
						shareItem.nickname = ServiceInterfaceDef.getJsonText(jsOb, "nickname");
						shareItem.deleted = ServiceInterfaceDef.getJsonText(jsOb, "deleted");
						shareItem.bad = jsOb.getInt("bad");

						//读取点赞信息
						JSONArray jsonPraiseArray = jsOb.getJSONArray("topPraise");
						// Each topPraise entry becomes a SharePraiseBean; a missing array or field
						// throws and lands in the catch below.
						for(int j=0;j<jsonPraiseArray.length();j++)
						{
							SharePraiseBean praiseBean = new SharePraiseBean();
							praiseBean.fromUserId = jsonPraiseArray.getJSONObject(j).getString("shareUserId");
							praiseBean.fromUserNickName = jsonPraiseArray.getJSONObject(j).getString("nickName");
							praiseBean.createTime = jsonPraiseArray.getJSONObject(j).getLong("shareTime");
							
							shareItem.addPraise(praiseBean);
						}
						
						JSONArray jsonCommentArray = jsOb.getJSONArray("topCmt");
						for(int j=0;j<jsonCommentArray.length();j++)
						{
							JSONObject commentOb = jsonCommentArray.getJSONObject(j);
							ShareCommentBean commentBean = new ShareCommentBean();
							commentBean.createTime = commentOb.getLong("createTime");
							// A comment's contentTime is its share's createTime, which ties the
							// comment to that share.
							commentBean.contentTime = shareItem.createTime;
							commentBean.fromUser = commentOb.getString("fromUser");
							commentBean.message = commentOb.getString("message");
							commentBean.nickName = commentOb.getString("nickName");
							commentBean.toUser = commentOb.getString("toUser");
							// toUserName is optional in the reply; when it is absent, the bean
							// keeps its default.
							if(commentOb.has("toUserName"))
							{
								commentBean.toUserName = commentOb.getString("toUserName");
							}
							
							shareItem.addComment(commentBean);
						}

						mShareList.add(shareItem);
						
						if(shareItem.createTime < minTime)
						{
							minTime = mEndTime = shareItem.createTime;
						}
						
						//下载本地不存在的图片
						for(int m=0;m<shareItem.imageCount;m++)
						{
							// Image files are named share-<userId>-<createTime>-<n>, with n
							// counting from 1; imageCount 2 gives suffixes -1 and -2.
							String fileName = "share-"+shareItem.userId+"-"+shareItem.createTime+"-"+String.valueOf(m+1);
							
							String fileFullPath = MissGlobal.getPicPath()+fileName+".jpg";
							// Only images missing from the picture directory are requested.
							if(!MissGlobal.fileExists(fileFullPath))
							{
								OSSCaller.getOssData(getActivity(), fileName, handler);
							}
						}
					}
					
					mEndTime = minTime;
					//如果返回数据少于20条，表示没有更多数据
					if(iCount < 20)
					{
						// Stays off until the next onRefresh turns it back on.
						lstShares.setPullLoadEnable(false);
					}
				}
				catch(Exception e)
				{
					// A parse error keeps any shares already added from this page, and mEndTime
					// has already moved past them.
					System.out.println("网络请求返回数据错误:"+e.getMessage()+"\r\n"+cReturn);
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.service_return_error), Toast.LENGTH_SHORT).show();
				}
				finally
				{
					// Runs on success and failure alike, so the list redraws, both spinners stop
					// and isLoadData clears even after a parse error.
					mShareAdapter.notifyDataSetChanged();
					lstShares.stopRefresh();
					lstShares.stopLoadMore();
					
					isLoadData = false;
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		//如果有运动圈变化消息，需要针对每一条消息进行相应的处理
		if(resultCode == Activity.RESULT_OK)
		{
			//在运动圈中评论了一条帖子
			if(requestCode == ShareAdapter.CALL_COMMENT)
			{
				if(data!=null)
				{
					String share_user_id = data.getStringExtra("contentUserId");
					long share_create_time = data.getLongExtra("contentCreateTime", 0L);
					String comment_content = data.getStringExtra("comment_content");
					
					for(ShareItem share_item : mShareList)
					{
						// Shares are identified by author id plus createTime; the first match gets
						// a local copy of the new comment, so the list updates without reloading.
						if(share_item.userId.equals(share_user_id) && share_item.createTime==share_create_time)
						{
							//评论消息添加到帖子中
							ShareCommentBean shareComment = new ShareCommentBean();
							shareComment.createTime = System.currentTimeMillis();
							shareComment.contentTime = share_create_time;
							shareComment.fromUser = MissGlobal.getLoginUserID(getActivity());
							shareComment.message = comment_content;
							shareComment.nickName = MissGlobal.getLoginUser(getActivity()).nickname;
							shareComment.toUser = share_user_id;
							shareComment.toUserName = share_item.nickname;
							share_item.addComment(shareComment);
							// Kept in step with the appended comment so the count text matches.
							share_item.commentNumber++;
							
							//刷新界面
							mShareAdapter.notifyDataSetChanged();
							
							break;
						}
					}
				}
			}
			else if(requestCode == ShareAdapter.CALL_SINGLE_SHARE)//在单独的分享详情界面时，有删除分享的动作
			{
				if(data!=null)
				{
					String operateType = data.getStringExtra("operate");
					
					if(operateType.equals("delete_share"))
					{
						String share_user_id = data.getStringExtra("share_user_id");
						long share_create_time = data.getLongExtra("share_create_time", 0L);
						
						for(ShareItem share_item : mShareList)
						{
							if(share_item.userId.equals(share_user_id) && share_item.createTime==share_create_time)
							{
								// Removing inside the for-each is followed at once by break;
								// continuing the iteration after a remove would throw
								// ConcurrentModificationException.
								mShareList.remove(share_item);
								
								//刷新界面
								mShareAdapter.notifyDataSetChanged();
								
								break;
							}
						}
					}
				}
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
	{
		// The view and adapter are built once and reused across later onCreateView calls.
		if(contentView==null)
		{
			contentView = inflater.inflate(R.layout.fragment_sports, null);
			
			initView();
			
			mShareAdapter = new ShareAdapter(getActivity(), this, mShareList);
			lstShares.setAdapter(mShareAdapter);
		}
		
		ViewGroup parent = (ViewGroup)contentView.getParent();
		// A reused view may still sit in its previous container, and a View can have only one
		// parent, so it is detached before being returned.
		if(parent!=null)
		{
			parent.removeView(contentView);
		}
		
		lstShares.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id)
			{
				
			}
		});
		
		//每次创建界面时都重新加载数据
		onRefresh();
		
		return contentView;
	}
	
	@Override
	public void onRefresh()
	{
		// Restarts from the newest shares: the window becomes 0 to now, and the list is emptied
		// before loading.
		mBeginTime = 0;
		mEndTime = System.currentTimeMillis();
		
		mShareList.clear();
		mPageNumber=1;
		
		//每次下拉刷新时，都必须允许上拉刷新
		lstShares.setPullLoadEnable(true);
		
		loadData();
	}

	@Override
	public void onLoadMore()
	{
		// Continues below the oldest share loaded so far, since loadData has already lowered
		// mEndTime.
		loadData();
	}
	
	/**
	 * The listener's touch and swipe callbacks take no action here.
	 */
	@Override
	public void onItemTouchClick(int itemIndex)
	{
	}

	@Override
	public void onLeftSlide(int itemIndex)
	{
	}

	@Override
	public void onRightSlide(int itemIndex)
	{
	}

}
