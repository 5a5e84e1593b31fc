/*
 * Lists the logged-in user's own shares in a pull-to-refresh list, requesting twenty at a time
 * from the service within a time window that ends at mEndTime. Each reply is parsed into share
 * items with their top praises and comments and appended to the list the adapter shows. mEndTime
 * then moves back to the oldest item, so a later load-more asks for older shares. Missing share
 * images are fetched in the background, and the handler redraws when they arrive unless a load is
 * running. Results from the comment and single-share screens patch the local list in place rather
 * than reloading it.
 */
package com.norritia.missport.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norritia.missport.R;
import com.norritia.missport.adapter.ShareAdapter;
import com.norritia.missport.bean.ShareCommentBean;
import com.norritia.missport.bean.SharePraiseBean;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.oss.OSSCaller;
import com.norritia.missport.serviceinterface.IServiceReturnProcess;
import com.norritia.missport.serviceinterface.ServiceInterfaceDef;
import com.norritia.missport.sports.ShareItem;
import com.norritia.missport.view.xlistview.XListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyShareActivity extends Activity implements XListView.IXListViewListener
{
	private XListView lstShares;

	/**
	 * Sent with every request; onRefresh resets it to 1 and no other shown code changes it, so
	 * moving through pages depends on mEndTime.
	 */
	private int mPageNumber = 1;

	/**
	 * Start and end of the requested createTime window, sent as strings; onCreate and onRefresh
	 * set them to 0 and the current time.
	 */
	private long mBeginTime = 0;
	private long mEndTime = 0;

	// 个人的分享数据
	private ArrayList<ShareItem> mShareList = new ArrayList<ShareItem>();
	private ShareAdapter mShareAdapter = null;
	/**
	 * True while a request is pending; the handler skips redraws then, because the request's
	 * finally block redraws anyway.
	 */
	private boolean isLoadData = false;

	/**
	 * Receives the messages from image downloads started while a reply is parsed.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// 这里只负责更新界面
			if (isLoadData)
			{
				return;
			}

			mShareAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_share);

		RelativeLayout layBack = (RelativeLayout) findViewById(R.id.layLeft);
		final TextView txtLeft = (TextView) findViewById(R.id.txtLeft);
		layBack.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				txtLeft.performClick();
				finish();
			}
		});

		lstShares = (XListView) findViewById(R.id.lstMyShares);
		lstShares.setXListViewListener(this);
		lstShares.setPullLoadEnable(true);

		mShareAdapter = new ShareAdapter(this, null, mShareList);
		lstShares.setAdapter(mShareAdapter);

		mBeginTime = 0;
		mEndTime = System.currentTimeMillis();

		loadData();
	}

	private void loadData()
	{
		isLoadData = true;
		ServiceInterfaceDef.getUserShareList(MissGlobal.getLoginUserID(this), String.valueOf(mBeginTime),
				String.valueOf(mEndTime), mPageNumber, 20, this, new IServiceReturnProcess()
				{
					@Override
					public void process(Object arg)
					{
						String cReturn = (String) arg;

						// Stops both indicators as soon as the reply arrives; the finally block
						// stops them again so that a parse failure also stops them.
						lstShares.stopRefresh();
						lstShares.stopLoadMore();
						try
						{
							// Any JSON error, including a missing field on one item, abandons the
							// rest of the page, and items already added stay in the list.
							JSONArray array = new JSONArray(cReturn);
							int iCount = array.length();
							// Keeps the oldest createTime seen, starting from mEndTime; e.g.
							// mEndTime 1000 with items at 900 and 800 gives 800, which becomes
							// the next mEndTime.
							long minTime = mEndTime;
							for (int i = 0; i < iCount; i++)
							{
								JSONObject obj = array.getJSONObject(i);
								ShareItem item = new ShareItem();
								item.createTime = obj.getLong("createTime");
								item.userId = ServiceInterfaceDef.getJsonText(obj, "userId");
								item.interest = ServiceInterfaceDef.getJsonText(obj, "interest");
								item.type = ServiceInterfaceDef.getJsonText(obj, "type");
								item.title = ServiceInterfaceDef.getJsonText(obj, "title");
								item.message = ServiceInterfaceDef.getJsonText(obj, "message");
								item.url = ServiceInterfaceDef.getJsonText(obj, "url");
								item.imageCount = obj.getInt("files");
								item.good = obj.getInt("good");
								item.badGood = obj.getInt("badGood");
								item.commentNumber = obj.getInt("commentNumber");
								item.nickname = ServiceInterfaceDef.getJsonText(obj, "nickname");
								item.deleted = ServiceInterfaceDef.getJsonText(obj, "deleted");
								item.bad = obj.getInt("bad");
								// Items are appended, so load-more results follow the ones already
								// shown.
								mShareList.add(item);
								if (item.createTime < minTime)
									minTime = item.createTime;

								// 加载该分享主题的赞
								JSONArray curPraises = obj.getJSONArray("topPraise");
								for (int j = 0; j < curPraises.length(); j++)
								{
									SharePraiseBean praiseBean = new SharePraiseBean();
									praiseBean.fromUserId = curPraises.getJSONObject(j).getString("shareUserId");
									praiseBean.fromUserNickName = curPraises.getJSONObject(j).getString("nickName");
									praiseBean.createTime = curPraises.getJSONObject(j).getLong("shareTime");

									item.addPraise(praiseBean);
								}

								// 加载该分享主题的评论
								JSONArray curComments = obj.getJSONArray("topCmt");
								for (int j = 0; j < curComments.length(); j++)
								{
									JSONObject curCommentObject = curComments.getJSONObject(j);

									ShareCommentBean commentBean = new ShareCommentBean();
									commentBean.createTime = curCommentObject.getLong("createTime");
									// Ties each comment to its share through the share's
									// createTime.
									commentBean.contentTime = item.createTime;
									commentBean.fromUser = curCommentObject.getString("fromUser");
									commentBean.message = curCommentObject.getString("message");
									commentBean.nickName = curCommentObject.getString("nickName");
									commentBean.toUser = curCommentObject.getString("toUser");
									// toUserName is optional in the reply; when it is absent, the
									// bean's field keeps its default.
									if (curCommentObject.has("toUserName"))
										commentBean.toUserName = curCommentObject.getString("toUserName");

									item.addComment(commentBean);
								}

								for (int j = 0; j < item.imageCount; j++)
								{
									// 这里需要设置本地文件名
									String fileString = "share-" + item.userId + "-" + item.createTime
											+ "-" + String.valueOf(j + 1);

									boolean ret = MissGlobal.fileExists(MissGlobal.getPicPath() + fileString + ".jpg");
									if (ret == false)
									{
										// 从网络下载
										OSSCaller.getOssData(MyShareActivity.this, fileString, handler);
									}
								}
							}

							lstShares.setRefreshTime(MissGlobal.getNowTimeText());
							// The window end moves back only after a page parses without error, so
							// after a failed parse the next load asks for the same window again.
							mEndTime = minTime;
							// A short page means no older shares remain, so load-more is turned
							// off until the next refresh turns it back on.
							if (iCount < 20)
							{
								lstShares.setPullLoadEnable(false);
							}
						}
						catch (Exception e)
						{
							System.out.println("网络请求返回数据错误:" + cReturn);
							Toast.makeText(MyShareActivity.this,
									MyShareActivity.this.getResources().getString(R.string.service_return_error), Toast.LENGTH_SHORT)
									.show();
						}
						finally
						{
							mShareAdapter.notifyDataSetChanged();

							lstShares.stopRefresh();
							lstShares.stopLoadMore();

							// Cleared last, after the redraw, so image messages that arrive from
							// now on redraw the list again.
							isLoadData = false;
						}
					}

				});
	}

	@Override
	public void onItemTouchClick(int pos)
	{

	}

	@Override
	public void onLeftSlide(int pos)
	{

	}

	@Override
	public void onRightSlide(int pos)
	{

	}

	@Override
	public void onRefresh()
	{
		// Resets the window to end now, empties the list and redraws it before loading, so the
		// first page replaces everything shown.
		mBeginTime = 0;
		mEndTime = System.currentTimeMillis();

		mShareList.clear();
		mShareAdapter.notifyDataSetChanged();
		mPageNumber = 1;
		lstShares.setPullLoadEnable(true);

		loadData();
	}

	@Override
	public void onLoadMore()
	{
		loadData();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK)
		{
			// A finished comment carries the share's user id and createTime, which together
			// identify the share in the list.
			if (requestCode == ShareAdapter.CALL_COMMENT && data != null)
			{
				String share_user_id = data.getStringExtra("contentUserId");
				long share_create_time = data.getLongExtra("contentCreateTime", 0);
				String comment_content = data.getStringExtra("comment_content");
				// 添加到本地的评论数据中
				for (ShareItem item : mShareList)
				{
					if (item.userId.equals(share_user_id) && item.createTime == share_create_time)
					{
						ShareCommentBean itemCommentBean = new ShareCommentBean();
						// Builds the comment locally from the logged-in user and the current time
						// instead of reloading the share.
						itemCommentBean.createTime = System.currentTimeMillis();
						itemCommentBean.contentTime = share_create_time;
						itemCommentBean.fromUser = MissGlobal.getLoginUserID(MyShareActivity.this);
						itemCommentBean.message = comment_content;
						itemCommentBean.nickName = MissGlobal.getLoginUser(MyShareActivity.this).nickname;
						itemCommentBean.toUser = share_user_id;
						itemCommentBean.toUserName = item.nickname;

						item.addComment(itemCommentBean);
						item.commentNumber++;

						mShareAdapter.notifyDataSetChanged();

						break;
					}
				}
				return;
			}
			if (requestCode == ShareAdapter.CALL_SINGLE_SHARE && data != null)
			{
				String operate = data.getStringExtra("operate");
				if (operate.equals("delete_share"))
				{
					// 当删除的时候，就从这里删除把
					String share_user_id = data.getStringExtra("share_user_id");
					long share_create_time = data.getLongExtra("share_create_time", 0);

					for (ShareItem item : mShareList)
					{
						if (item.userId.equals(share_user_id) && item.createTime == share_create_time)
						{
							// The removal inside the for-each is followed at once by break;
							// continuing the loop after a removal would make the iterator throw.
							mShareList.remove(item);
							mShareAdapter.notifyDataSetChanged();
							break;
						}
					}

					return;
				}
			}
		}
	}
}
