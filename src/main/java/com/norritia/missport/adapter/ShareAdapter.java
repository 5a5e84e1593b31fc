/*
 * Binds each ShareItem of a list to a reused row that shows the poster's head image, nickname,
 * message, interest tag, time, image thumbnails, praise names and comments. getView inflates a row
 * only once and caches its child views in a ViewHolder tag. On every call it rebinds all contents
 * and listeners for the item at that position. Tapping the row, a blank grid spot or the comment
 * icon opens a child page for a result, through the fragment when one was given, otherwise through
 * the context when it is a MyShareActivity. Praise taps call the service, and its callback changes
 * the ShareItem in place and refreshes the list.
 */
package com.norritia.missport.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import com.norritia.missport.bean.ImageDisplayBean;
import com.norritia.missport.bean.SharePraiseBean;
import com.norritia.missport.chat.ContactManager;
import com.norritia.missport.commen.InterestDef;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.image.BuddyImageUtils;
import com.norritia.missport.imagepager.ImagePagerActivity;
import com.norritia.missport.mine.MyShareActivity;
import com.norritia.missport.serviceinterface.IServiceReturnProcess;
import com.norritia.missport.serviceinterface.ServiceInterfaceDef;
import com.norritia.missport.sports.ShareItem;
import com.norritia.missport.sports.SingleShareActivity;
import com.norritia.missport.sports.SportCommentActivity;
import com.norritia.missport.sports.SportsFragment;
import com.norritia.missport.widget.GridViewForListView;

import java.util.ArrayList;

/**
 * <code>ShareAdapter</code>实现分享列表显示条目的适配器.
 * <p>
 * 可重复使用的分享列表显示条目适配器.
 * </p>
 */
public class ShareAdapter extends BaseAdapter {
	/* 常量 */
	/** 显示评论页面. */
	public static final int CALL_COMMENT = 11;
	/** 显示单个分享项. */
	public static final int CALL_SINGLE_SHARE = 12;
	/* 成员变量 */
	/** 运行环境. */
	private Context context;
	/** 分享列表. */
	private ArrayList<ShareItem> lst;
	/** 分享项图片的列表图片显示适配器. */
	private ShareItemImageAdapter imageAdapter;
	/** 用于启动子页面的运动页面, 为空时由 MyShareActivity 启动. */
	private SportsFragment frag = null;

	/**
	 * The list is kept by reference, so changes the caller makes to it show after
	 * notifyDataSetChanged; frag may be null.
	 */
	public ShareAdapter(Context context, SportsFragment frag, ArrayList<ShareItem> arr) {
		super();
		this.context = context;
		this.lst = arr;
		this.frag = frag;
	}

	@Override
	public int getCount() {
		return lst.size();
	}

	@Override
	public ShareItem getItem(int position) {
		return lst.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when the list offers no recycled view; its child views are looked
		// up once and stored in the tag, so later calls skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listitem_share, null);
			holder = new ViewHolder();
			holder.layShareItem = (LinearLayout) convertView.findViewById(R.id.layShareItem);
			holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
			holder.txtNickName = (TextView) convertView.findViewById(R.id.txtNickName);
			holder.txtMessage = (TextView) convertView.findViewById(R.id.txtMessage);
			holder.gvImages = (GridViewForListView) convertView.findViewById(R.id.gvImages);
			holder.txtInterest = (TextView) convertView.findViewById(R.id.txtInterest);
			holder.txtCreateTime = (TextView) convertView.findViewById(R.id.txtCreateTime);
			holder.imgComment = (ImageView) convertView.findViewById(R.id.imgComment);
			holder.txtGood = (TextView) convertView.findViewById(R.id.txtGood);
			holder.txtPraiseCount = (TextView) convertView.findViewById(R.id.txtPraiseCount);
			holder.txtCommentCount = (TextView) convertView.findViewById(R.id.txtCommentCount);
			holder.layPraiseAndComments = (LinearLayout) convertView.findViewById(R.id.layPraiseAndComments);
			holder.layPraise = (LinearLayout) convertView.findViewById(R.id.layPraise);
			holder.layComment = (RelativeLayout) convertView.findViewById(R.id.layComments);
			holder.txtClickGoodUsers = (TextView) convertView.findViewById(R.id.txtClickGoodUsers);
			holder.lstComments = (ListView) convertView.findViewById(R.id.lstComments);
			holder.split_comment = convertView.findViewById(R.id.split_comment);
			convertView.setTag(holder);
		} else {
			// A recycled row still carries an earlier item's content, so every text, visibility
			// and listener below is set again on each call.
			holder = (ViewHolder) convertView.getTag();
		}
		// The item is final so the listeners and service callbacks below can capture it; they
		// change this same object.
		final ShareItem item = getItem(position);
		ContactManager.setHeaderImgInList(this, context, holder.imgHead, item.userId);
		holder.txtNickName.setText(item.nickname);
		// A null or empty message hides the text view instead of leaving a blank line.
		if (TextUtils.isEmpty(item.message)) {
			holder.txtMessage.setVisibility(View.GONE);
		} else {
			holder.txtMessage.setVisibility(View.VISIBLE);
			holder.txtMessage.setText(item.message);
		}
		holder.layShareItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startSingleShareActivity(item);
			}
		});
		holder.imgComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SportCommentActivity.class);
				intent.putExtra("contentCreateTime", item.createTime);
				intent.putExtra("contentUserId", item.userId);
				// With no fragment and a context that is not a MyShareActivity, the tap starts
				// nothing.
				if (frag != null) {
					frag.startActivityForResult(intent, CALL_COMMENT);
				} else if (context instanceof MyShareActivity) {
					((MyShareActivity) context).startActivityForResult(intent, CALL_COMMENT);
				}
			}
		});
		// A badGood of 0 picks the unpraised background; the tap handler below treats a positive
		// value as praised and sets the flag to 0 or 1.
		if (item.badGood == 0) {
			holder.txtGood.setBackgroundResource(R.drawable.selector_good);
		} else {
			holder.txtGood.setBackgroundResource(R.drawable.selector_praise_white);
		}

		holder.txtGood.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (item.badGood > 0) {
					// The local flag, count and praise list change only inside the service
					// callback, and removePraise drops the entry of the login user's id.
					ServiceInterfaceDef.cancelPraise(item.createTime, item.userId, context, new IServiceReturnProcess() {
						public void process(Object obj) {
							item.badGood = 0;
							item.good--;
							item.removePraise(MissGlobal.getLoginUserID(context));
							ShareAdapter.this.notifyDataSetChanged();
						}
					});
				} else {
					ServiceInterfaceDef.praise(item.createTime, item.userId, context, new IServiceReturnProcess() {
						public void process(Object obj) {
							item.badGood = 1;
							item.good++;
							// At most 8 praise entries are kept locally: with 8 listed and good at
							// 12, a praise makes good 13 but adds no name.
							if (item.getPraise().size() < 8) {
								SharePraiseBean praisebean = new SharePraiseBean();
								praisebean.createTime = System.currentTimeMillis();
								praisebean.fromUserId = MissGlobal.getLoginUserID(context);
								praisebean.fromUserNickName = MissGlobal.getLoginUser(context).nickname;
								item.addPraise(praisebean);
							}

							ShareAdapter.this.notifyDataSetChanged();
						}
					});
				}
			}
		});

		holder.txtCreateTime.setText(MissGlobal.getDateTimeReadText(item.createTime));
		String interest_text = InterestDef.getInterestText(item.interest);
		if (!TextUtils.isEmpty(interest_text)) {
			// A non-empty interest text gets a leading #, and an empty one stays empty so the view
			// shows nothing.
			interest_text = "#" + interest_text;
		}
		holder.txtInterest.setText(interest_text);
		final ArrayList<String> lstShareImages = new ArrayList<String>();
		ArrayList<ImageDisplayBean> images = new ArrayList<ImageDisplayBean>();
		for (int i = 0; i < item.imageCount; i++) {
			// Tags join the poster's id, creation time and a 1-based index, e.g. userId 5,
			// createTime 1000 and imageCount 2 give share-5-1000-1 and share-5-1000-2; the
			// thumbnail file is that tag plus .jpg in the picture path.
			String image_tag = "share-" + item.userId + "-" + item.createTime + "-" + String.valueOf(i + 1);
			String file = MissGlobal.getPicPath() + image_tag + ".jpg";
			// The pager gets the -detail form of each tag, one per image, so its indexes match
			// grid positions.
			lstShareImages.add(image_tag + "-detail");
			ImageDisplayBean bean = new ImageDisplayBean();
			// A missing file or a failed decode falls back to the placeholder with an empty tag,
			// so the grid always has exactly imageCount cells.
			if (MissGlobal.fileExists(file)) {
				Bitmap bm = BuddyImageUtils.getCenterSquareScaleBitmap(file);
				if (bm != null) {
					bm = MissGlobal.squareImage(bm);
					bean.drawable = MissGlobal.bitmapToDrawble(bm, context);
					bean.tag = image_tag;
				} else {
					BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.drawable.bg_image_1);
					bean.drawable = bd;
					bean.tag = "";
				}
			} else {
				BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.drawable.bg_image_1);
				bean.drawable = bd;
				bean.tag = "";
			}
			images.add(bean);
		}
		// A new image adapter is built on each call and stored in the field, which therefore holds
		// the adapter of the row bound last.
		imageAdapter = new ShareItemImageAdapter(context, images);
		holder.gvImages.setAdapter(imageAdapter);
		holder.gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ImagePagerActivity.class);

				intent.putExtra("imageNames", lstShareImages);
				intent.putExtra("currentIndex", position);
				context.startActivity(intent);
			}
		});
		// Touching grid space with no image opens the share, as a row tap does.
		holder.gvImages.setOnTouchBlankPositionListener(new GridViewForListView.OnTouchBlankPositionListener() {
			@Override
			public boolean onTouchBlankPosition() {
				startSingleShareActivity(item);
				return false;
			}
		});
		// All praise and comment sections are hidden first and then shown by what this item has:
		// the outer block when either exists, the divider only when both do.
		holder.layPraiseAndComments.setVisibility(View.GONE);
		holder.layPraise.setVisibility(View.GONE);
		holder.layComment.setVisibility(View.GONE);
		holder.split_comment.setVisibility(View.GONE);
		if (item.getPraise().size() > 0) {
			holder.layPraiseAndComments.setVisibility(View.VISIBLE);
			holder.layPraise.setVisibility(View.VISIBLE);
			holder.txtClickGoodUsers.setText(item.getPraiseUsers());
		}
		if (item.getComments().size() > 0) {
			holder.layPraiseAndComments.setVisibility(View.VISIBLE);
			holder.layComment.setVisibility(View.VISIBLE);
			ShareCommentForListAdapter adpter = new ShareCommentForListAdapter(context, item.getComments());
			holder.lstComments.setAdapter(adpter);
		}
		if (item.getPraise().size() > 0 && item.getComments().size() > 0) {
			holder.split_comment.setVisibility(View.VISIBLE);
		}
		// The counts come from good and commentNumber, not from the list sizes, so 12 praises may
		// show with only 8 names.
		holder.txtPraiseCount.setText(String.format("%d 赞", item.good));
		holder.txtCommentCount.setText(String.format("%d 评论", item.commentNumber));
		return convertView;
	}

	/**
	 * Child views of one row, found once at inflation and kept as that row's tag.
	 */
	private static class ViewHolder {
		LinearLayout layShareItem;
		ImageView imgHead;
		TextView txtNickName;
		TextView txtMessage;
		GridViewForListView gvImages;
		TextView txtInterest;
		TextView txtCreateTime;
		ImageView imgComment;
		TextView txtGood;
		TextView txtPraiseCount;
		TextView txtCommentCount;
		LinearLayout layPraiseAndComments;
		LinearLayout layPraise;
		RelativeLayout layComment;
		TextView txtClickGoodUsers;
		ListView lstComments;
		View split_comment;
	}

	/**
	 * Passes the ShareItem as an extra and starts SingleShareActivity for a result with
	 * CALL_SINGLE_SHARE, by the same fragment-or-MyShareActivity choice as the comment page;
	 * otherwise nothing starts.
	 */
	private void startSingleShareActivity(ShareItem shareItem) {
		Intent intent = new Intent(context, SingleShareActivity.class);
		intent.putExtra("shareitem", shareItem);
		if (frag != null) {
			frag.startActivityForResult(intent, CALL_SINGLE_SHARE);
		} else if (context instanceof MyShareActivity) {
			((MyShareActivity) context).startActivityForResult(intent, CALL_SINGLE_SHARE);
		}
	}
}
