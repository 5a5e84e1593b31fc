/*
 * Builds the rows of one user's share list. Position 0 is a header with that user's head picture,
 * nickname and signature, plus back and add-contact buttons, and each later position shows
 * shareList entry position-1. Share rows show text, category, time, image thumbnails read from
 * local files, praisers and comments, and they offer praise toggling, commenting and opening the
 * share's detail screen. Praise changes go to the service, and on reply they are applied to the
 * ShareItem in place before redrawing. The context is cast to UserShareListActivity to finish it
 * and to start activities for a result, so it must be one.
 */
package com.norritia.missport.sports;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norritia.missport.R;
import com.norritia.missport.adapter.ShareCommentForListAdapter;
import com.norritia.missport.adapter.ShareItemImageAdapter;
import com.norritia.missport.bean.ImageDisplayBean;
import com.norritia.missport.bean.SharePraiseBean;
import com.norritia.missport.chat.ContractRequestSubmitActivity;
import com.norritia.missport.commen.InterestDef;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.imagepager.ImagePagerActivity;
import com.norritia.missport.serviceinterface.IServiceReturnProcess;
import com.norritia.missport.serviceinterface.ServiceInterfaceDef;
import com.norritia.missport.widget.GridViewForListView;

import java.util.ArrayList;

public class UserShareAdapter extends BaseAdapter
{
	private Context mContext;
	
	/**
	 * Owned by the caller; the adapter reads and updates its items but never adds or removes
	 * entries.
	 */
	private ArrayList<ShareItem> shareList;
	
	private String mUserId = "";
	
	private String mUserNick = "";
	
	private String mUserIntroduce = "";
	
	/**
	 * Reassigned on every share-row bind, so it holds the grid adapter of the row bound last,
	 * which downHandler redraws.
	 */
	private ShareItemImageAdapter imageAdapter;
	
	/**
	 * Request codes for startActivityForResult on UserShareListActivity, which receives the
	 * results.
	 */
	public static final int CALL_COMMENT = 11;//评论运动圈消息的回调
	public static final int CALL_SINGLE_SHARE = 12;//运动圈消息详情界面的回调
	
	public UserShareAdapter(Context context,String userId,String nickname,String userIntroduce,ArrayList<ShareItem> srList)
	{
		this.mContext = context;
		this.mUserId = userId;
		this.shareList = srList;
		this.mUserNick = nickname;
		this.mUserIntroduce = userIntroduce;
	}
	
	@Override
	public int getCount()
	{
		// One extra row for the header, so an empty list still shows the header.
		return shareList.size()+1;
	}

	@Override
	public Object getItem(int index)
	{
		// Rows are built straight from shareList in getView, so no item object is exposed.
		return null;
	}

	@Override
	public long getItemId(int id)
	{
		return 0;
	}

	@Override
	public View getView(int position,View convertView,ViewGroup parent)
	{
		if(position==0)
		{
			final TitleViewHolder viewHolder;
			
			// Header and share rows use different layouts but may be recycled into either
			// position, so the tag's holder type decides whether convertView can be reused.
			if(convertView!=null && (convertView.getTag() instanceof TitleViewHolder))
			{
				viewHolder = (TitleViewHolder)convertView.getTag();
			}
			else
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.view_user_head, null);
				viewHolder = new TitleViewHolder();
				
				viewHolder.imgHead = (ImageView)convertView.findViewById(R.id.imgHead);
				viewHolder.txtNickname = (TextView)convertView.findViewById(R.id.txtNickname);
				viewHolder.txtSign = (TextView)convertView.findViewById(R.id.txtSign);
				viewHolder.layBack = (RelativeLayout)convertView.findViewById(R.id.layBack);
				viewHolder.txtBack = (TextView)convertView.findViewById(R.id.txtBack);
				
				viewHolder.layAddContract = (RelativeLayout)convertView.findViewById(R.id.layAddContract);
				viewHolder.txtAddContract = (TextView)convertView.findViewById(R.id.txtAddContract);
				
				convertView.setTag(viewHolder);
			}
			
			// Fires the text view's own click, then closes the hosting UserShareListActivity.
			viewHolder.layBack.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
					viewHolder.txtBack.performClick();
					((UserShareListActivity)mContext).finish();
				}
			});
			
			viewHolder.layAddContract.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
					// Opens the add-contact screen for the user shown, passing that user's id and
					// nickname.
					viewHolder.txtAddContract.performClick();
					
					//==启动联系人请求添加界面==
					Intent intent = new Intent(mContext, ContractRequestSubmitActivity.class);
					intent.putExtra("contract_userid", mUserId);
					intent.putExtra("contract_nickname", mUserNick);
					mContext.startActivity(intent);
				}
			});
			
			// Keeps the layout's default picture when no head drawable exists for this user.
			BitmapDrawable bd = MissGlobal.getHeadDrawable(mUserId);
			if(bd!=null)
			{
				viewHolder.imgHead.setImageDrawable(bd);
			}
			
			viewHolder.txtNickname.setText(mUserNick);
			
			viewHolder.txtSign.setText(String.format("签名：%s", mUserIntroduce));
			
			return convertView;
		}
		else
		{
			final ShareItemViewHolder viewHolder;
			
			if(convertView!=null && (convertView.getTag() instanceof ShareItemViewHolder))
			{
				viewHolder = (ShareItemViewHolder)convertView.getTag();
			}
			else
			{
				convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_share, null);
				viewHolder = new ShareItemViewHolder();
				
				viewHolder.layShareItem = (LinearLayout)convertView.findViewById(R.id.layShareItem);
				viewHolder.imgHead = (ImageView)convertView.findViewById(R.id.imgHead);
				viewHolder.txtNickName = (TextView)convertView.findViewById(R.id.txtNickName);
				viewHolder.txtMessage = (TextView)convertView.findViewById(R.id.txtMessage);
				viewHolder.gvImages = (GridViewForListView)convertView.findViewById(R.id.gvImages);
				viewHolder.txtInterest = (TextView)convertView.findViewById(R.id.txtInterest);
				viewHolder.txtCreateTime = (TextView)convertView.findViewById(R.id.txtCreateTime);
				viewHolder.imgComment = (ImageView)convertView.findViewById(R.id.imgComment);
				viewHolder.txtGood = (TextView)convertView.findViewById(R.id.txtGood);
				viewHolder.txtPraiseCount = (TextView)convertView.findViewById(R.id.txtPraiseCount);
				viewHolder.txtCommentCount = (TextView)convertView.findViewById(R.id.txtCommentCount);
				
				viewHolder.layPraiseAndComments = (LinearLayout)convertView.findViewById(R.id.layPraiseAndComments);
				viewHolder.layPraise = (LinearLayout)convertView.findViewById(R.id.layPraise);
				viewHolder.layComment = (RelativeLayout)convertView.findViewById(R.id.layComments);
				viewHolder.txtClickGoodUsers = (TextView)convertView.findViewById(R.id.txtClickGoodUsers);
				viewHolder.lstComments = (ListView)convertView.findViewById(R.id.lstComments);
				viewHolder.split_comment = convertView.findViewById(R.id.split_comment);
				
				convertView.setTag(viewHolder);
			}
			
			// Shifted by one because position 0 is the header.
			final ShareItem item = shareList.get(position-1);
			
			//设置头像
			BitmapDrawable bd = MissGlobal.getHeadDrawable(item.userId);
			if(bd!=null)
			{
				viewHolder.imgHead.setBackgroundDrawable(bd);
			}
			
			viewHolder.txtNickName.setText(item.nickname);
			// An empty or null message hides the text view; the else branch must show it again,
			// because a recycled row may have hidden it.
			if(TextUtils.isEmpty(item.message))
			{
				viewHolder.txtMessage.setVisibility(View.GONE);
			}
			else
			{
				viewHolder.txtMessage.setVisibility(View.VISIBLE);
				viewHolder.txtMessage.setText(item.message);
			}
			
			//进入帖子的详情界面
			viewHolder.layShareItem.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
					// Listeners are reset on each bind so the captured item matches the row's
					// current share.
					startSingleShareActivity(item);
				}
			});
			
			//运动圈评论
			viewHolder.imgComment.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
					// The comment screen identifies the share by createTime and author id; its
					// result returns to UserShareListActivity under CALL_COMMENT.
					Intent intent = new Intent(mContext, SportCommentActivity.class);
					intent.putExtra("contentCreateTime", item.createTime);
					intent.putExtra("contentUserId", item.userId);
					((UserShareListActivity)mContext).startActivityForResult(intent, CALL_COMMENT);
				}
			});
			
			// badGood 0 means the logged-in user has not praised this share; any other value shows
			// the praised background.
			if(item.badGood==0)
			{
				viewHolder.txtGood.setBackgroundResource(R.drawable.selector_good);
			}
			else
			{
				viewHolder.txtGood.setBackgroundResource(R.drawable.selector_praise_white);
			}
			viewHolder.txtGood.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v)
				{
					// Toggles praise: a positive badGood cancels it, and otherwise a praise is
					// sent.
					if(item.badGood>0)
					{
						ServiceInterfaceDef.cancelPraise(item.createTime, item.userId, mContext, new IServiceReturnProcess(){
							@Override
							public void process(Object obj)
							{
								// Applied only when the service replies: good drops by one, the
								// user's entry leaves the praiser list, and the row redraws.
								item.badGood = 0;
								item.good = item.good-1;
								item.removePraise(MissGlobal.getLoginUserID(mContext));
								notifyDataSetChanged();
							}
						});
					}
					else
					{
						ServiceInterfaceDef.praise(item.createTime, item.userId, mContext, new IServiceReturnProcess(){
							@Override
							public void process(Object obj)
							{
								item.badGood = 1;
								// Example: good 8 with 8 listed praisers becomes 9, while the
								// praiser list stays at 8 names.
								item.good = item.good+1;
								
								//点赞成功时，要最多添加８个赞在赞列表里
								if(item.getPraise().size() < 8)
								{
									SharePraiseBean praiseBean = new SharePraiseBean();
									praiseBean.createTime = System.currentTimeMillis();
									praiseBean.fromUserId = MissGlobal.getLoginUserID(mContext);
									praiseBean.fromUserNickName = MissGlobal.getLoginUser(mContext).nickname;
									
									item.addPraise(praiseBean);
								}
								
								notifyDataSetChanged();
							}
						});
					}
				}
			});
			
			viewHolder.txtCreateTime.setText(MissGlobal.getDateTimeReadText(item.createTime));
			// An interest code with no text leaves the label empty; otherwise it reads #<text>.
			String interest = InterestDef.getInterestText(item.interest);
			if(!TextUtils.isEmpty(interest))
			{
				interest = "#"+interest;
			}
			viewHolder.txtInterest.setText(interest);
			
			// Both lists are filled in the same loop, so grid index i refers to the same image in
			// each.
			final ArrayList<String> lstShareImages  = new ArrayList<String>();
			
			final ArrayList<ImageDisplayBean> images = new ArrayList<ImageDisplayBean>();
			
			for(int i=0;i<item.imageCount;i++)
			{	
				// Names follow share-<userId>-<createTime>-<n>, with n from 1; imageCount 3 gives
				// -1, -2 and -3.
				String imageName = "share-"+item.userId+"-"+item.createTime+"-"+String.valueOf(i+1);
				
				//准备进入图片显示界面时的集合
				String detailName = imageName+"-detail";
				// The pager receives names with a -detail suffix, not the thumbnail files.
				lstShareImages.add(detailName);
				
				String fileName = MissGlobal.getPicPath()+imageName+".jpg";
				
				ImageDisplayBean bean = new ImageDisplayBean();
				
				if(MissGlobal.fileExists(fileName))
				{
					// Decoded bitmaps are cropped square before display; a file that fails to
					// decode falls back to the placeholder, like a missing one.
					Bitmap bm = BitmapFactory.decodeFile(fileName);
					if(bm!=null)
					{
						bm = MissGlobal.squareImage(bm);
						
						bean.drawable = MissGlobal.bitmapToDrawble(bm, mContext);
						bean.tag = imageName;
					}
					else
					{
						BitmapDrawable defaultImageDrawable = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.bg_image);
						bean.drawable = defaultImageDrawable;
						// An empty tag marks a placeholder, and the click listener below ignores
						// such cells.
						bean.tag = "";
					}
				}
				else
				{
					BitmapDrawable defaultImageDrawable = (BitmapDrawable)mContext.getResources().getDrawable(R.drawable.bg_image);
					bean.drawable = defaultImageDrawable;
					bean.tag = "";
				}
				
				images.add(bean);
			}
			
			imageAdapter = new ShareItemImageAdapter(mContext, images);
			viewHolder.gvImages.setAdapter(imageAdapter);

			viewHolder.gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> gridView,View view,int index,long itemId)
				{
					ImageDisplayBean bean = images.get(index);
					// Only cells with a decoded image open the pager, which starts at the tapped
					// index.
					if(!TextUtils.isEmpty(bean.tag))
					{
						Intent intent = new Intent(mContext, ImagePagerActivity.class);
						intent.putExtra("imageNames", lstShareImages);//传入的是图片名称，而不是图片本身
						intent.putExtra("currentIndex", index);
						mContext.startActivity(intent);
					}
				}
			});
			
			//点击图片区域的空白处时，相当于点击了整个item区域
			viewHolder.gvImages.setOnTouchBlankPositionListener(new GridViewForListView.OnTouchBlankPositionListener(){
				@Override
				public boolean onTouchBlankPosition()
				{
					// A tap on empty grid space opens the detail screen, the same as tapping the
					// row.
					startSingleShareActivity(item);
					return false;
				}
			});
			
			// Everything is hidden first because a recycled row may still show sections from its
			// previous share; each part is then shown only when it has content.
			viewHolder.layPraiseAndComments.setVisibility(View.GONE);
			viewHolder.layPraise.setVisibility(View.GONE);
			viewHolder.layComment.setVisibility(View.GONE);
			viewHolder.split_comment.setVisibility(View.GONE);
			
			if(item.getPraise().size() > 0)
			{
				viewHolder.layPraiseAndComments.setVisibility(View.VISIBLE);
				viewHolder.layPraise.setVisibility(View.VISIBLE);
				viewHolder.txtClickGoodUsers.setText(item.getPraiseUsers());
			}
			
			if(item.getComments().size() > 0)
			{
				viewHolder.layPraiseAndComments.setVisibility(View.VISIBLE);
				viewHolder.layComment.setVisibility(View.VISIBLE);
				
				ShareCommentForListAdapter adapter = new ShareCommentForListAdapter(mContext, item.getComments());
				viewHolder.lstComments.setAdapter(adapter);
			}
			
			// The divider appears only when both praisers and comments are shown.
			if(item.getPraise().size() > 0 && item.getComments().size() > 0)
			{
				viewHolder.split_comment.setVisibility(View.VISIBLE);
			}
			
			// Totals come from good and commentNumber rather than from the listed praisers and
			// comments.
			viewHolder.txtPraiseCount.setText(String.format("共有%d个赞", item.good));
			viewHolder.txtCommentCount.setText(String.format("共有%d条评论", item.commentNumber));
			
			return convertView;
		}
	}
	
	/**
	 * Hands the item to the detail screen through the static SingleShareActivity.mShareItem, which
	 * is set before the start; the result returns under CALL_SINGLE_SHARE.
	 */
	private void startSingleShareActivity(ShareItem item)
	{
		Intent intent = new Intent(mContext, SingleShareActivity.class);
		SingleShareActivity.mShareItem = item;
		((UserShareListActivity)mContext).startActivityForResult(intent, CALL_SINGLE_SHARE);
	}
	
	/**
	 * Caches a share row's child views so a recycled row skips findViewById.
	 */
	private static class ShareItemViewHolder
	{
		LinearLayout layShareItem; 
		ImageView imgHead;//头像
		TextView txtNickName;//用户的昵称
		TextView txtMessage;//用户输入的文字信息
		GridViewForListView gvImages;//用户上传的图片列表
		TextView txtInterest;//分享所属的类别
		Bitmap headBitmap;
		TextView txtCreateTime;
		ImageView imgComment;
		
		TextView txtGood;
		TextView txtPraiseCount;//总点赞数
		TextView txtCommentCount;//总评论数
		
		LinearLayout layPraiseAndComments;
		LinearLayout layPraise;
		RelativeLayout layComment;
		TextView txtClickGoodUsers;
		ListView lstComments;
		
		View split_comment;
	}
	
	/**
	 * Caches the header row's child views in the same way.
	 */
	private static class TitleViewHolder
	{
		ImageView imgHead;//头像
		TextView txtNickname;//用户昵称
		TextView txtSign;//用户签名
		Bitmap headBitmap;
		RelativeLayout layBack;//返回点击区域
		TextView txtBack;//返回中的文字点击区域
		
		RelativeLayout layAddContract;//添加联系人点击区域
		TextView txtAddContract;//添加联系人中的文字点击区域
	}
	
	/**
	 * Redraws the image grid of the row bound last, through imageAdapter.
	 */
	private Handler downHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			imageAdapter.notifyDataSetChanged();
		}
	};
}
