/*
 * Shows one shared post with its images, praises and comments, and lets the user praise it,
 * comment on it, report it or delete it. onCreate wires the views in initView and fills the fixed
 * header in initData. loadComments then fetches comments and, in its callback, chains to
 * loadPraises, so updatePraiseAndCommentView runs only after both lists are filled. The static
 * mShareItem is the model that every handler reads and changes, while arrComments and arrPraises
 * back the comment list and the line of praiser names. One popup menu serves both the post and a
 * tapped comment; popupType and selectedComment say which of them the report and delete entries
 * act on.
 */
package com.norritia.missport.sports;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norritia.missport.R;
import com.norritia.missport.adapter.ShareAdapter;
import com.norritia.missport.adapter.ShareCommentAdapter;
import com.norritia.missport.adapter.ShareItemImageAdapter;
import com.norritia.missport.bean.ImageDisplayBean;
import com.norritia.missport.bean.ShareCommentBean;
import com.norritia.missport.bean.SharePraiseBean;
import com.norritia.missport.chat.ContactManager;
import com.norritia.missport.commen.InterestDef;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.image.BuddyImageUtils;
import com.norritia.missport.imagepager.ImagePagerActivity;
import com.norritia.missport.serviceinterface.IServiceReturnProcess;
import com.norritia.missport.serviceinterface.ServiceInterfaceDef;
import com.norritia.missport.widget.GridViewForListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingleShareActivity extends Activity {
	/**
	 * Static, so the value outlives this activity; onCreate replaces it only when the launching
	 * intent carries a "shareitem" extra, otherwise the item already held is shown.
	 */
	public static ShareItem mShareItem = null;

	private GridViewForListView gvImages;
	private TextView txtInterest;
	private TextView txtCreateTime;
	private ImageView imgComment, imgHead;
	private TextView txtGood;

	private RelativeLayout layComments;
	private ListView lstComments;

	private PopupWindow popupWindow;
	private TextView txtDel, tvSplit;
	private LinearLayout layMenu;

	private TextView txtClickGoodUsers, txtNickName, txtMessage, txtPraiseCount, txtCommentCount;
	private ShareItemImageAdapter imageAdapter;

	private ArrayList<ShareCommentBean> arrComments = new ArrayList<ShareCommentBean>();
	private ArrayList<SharePraiseBean> arrPraises = new ArrayList<SharePraiseBean>();

	private ShareCommentAdapter commentAdapter = null;

	private LinearLayout layGoods;
	private View split_comment;
	private LinearLayout layPraiseAndComments;

	/**
	 * 0:操作分享 1:操作评论
	 */
	private int popupType = 0;

	/**
	 * 用户选中的评论
	 */
	private ShareCommentBean selectedComment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_share);
		ShareItem item = (ShareItem) this.getIntent().getSerializableExtra("shareitem");
		if (item != null)
			mShareItem = item;
		// initView must run first, because initData and the load callbacks use the view fields it
		// assigns.
		initView();
		initData();
		loadComments();
	}

	/**
	 * Names handed to the image pager, one per image index, placeholders included, so a grid
	 * position maps straight to an entry here.
	 */
	private ArrayList<String> lstShareImages;

	/**
	 * Fills the author, text, time and interest tag, and builds the image grid from locally stored
	 * files. The praise and comment areas stay hidden until the loads finish.
	 */
	private void initData() {
		ContactManager.setHeaderImgInView(this, imgHead, mShareItem.userId);
		txtNickName.setText(mShareItem.nickname);
		if (TextUtils.isEmpty(mShareItem.message))
			txtMessage.setVisibility(View.GONE);
		else
		{
			txtMessage.setVisibility(View.VISIBLE);
			txtMessage.setText(mShareItem.message);
		}
		
		txtCreateTime.setText(MissGlobal.getDateTimeReadText(mShareItem.createTime));
		String interestText = InterestDef.getInterestText(mShareItem.interest);
		// A non-empty interest label gets a leading hash, e.g. a label Running shows as #Running;
		// an empty label is set as it is.
		if (!TextUtils.isEmpty(interestText))
			interestText = "#" + interestText;
		txtInterest.setText(interestText);

		layComments.setVisibility(View.GONE);
		layGoods.setVisibility(View.GONE);
		split_comment.setVisibility(View.GONE);
		layPraiseAndComments.setVisibility(View.GONE);

		String pictureName;
		lstShareImages = new ArrayList<String>();
		ArrayList<ImageDisplayBean> images = new ArrayList<ImageDisplayBean>();
		for (int i = 0; i < mShareItem.imageCount; i++) {
			// The base name joins the author id, the post's create time and a 1-based index, e.g.
			// user u1, time 1000 and two images give share-u1-1000-1 and share-u1-1000-2.
			pictureName = "share-" + mShareItem.userId + "-" + mShareItem.createTime + "-" + String.valueOf(i + 1);
			lstShareImages.add(pictureName + "-detail");

			String filename = MissGlobal.getPicPath() + pictureName + ".jpg";
			// Only pictures already present under the picture path are drawn, cropped to a centred
			// square; the others get the bg_image placeholder.
			if (MissGlobal.fileExists(filename)) {
				Bitmap img = BuddyImageUtils.getCenterSquareScaleBitmap(filename);
				img = MissGlobal.squareImage(img);

				ImageDisplayBean bean = new ImageDisplayBean();
				bean.drawable = MissGlobal.bitmapToDrawble(img, this);

				bean.tag = pictureName;
				images.add(bean);
			} else {
				BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.bg_image);
				ImageDisplayBean imageDisplay = new ImageDisplayBean();
				imageDisplay.drawable = bitmapDrawable;

				// An empty tag marks a placeholder, which the click handler below ignores.
				imageDisplay.tag = "";
				images.add(imageDisplay);
			}
		}

		imageAdapter = new ShareItemImageAdapter(this, images);
		gvImages.setAdapter(imageAdapter);
		// adapter里每张图片
		gvImages.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// A placeholder opens nothing. Otherwise the pager gets the whole name list and
				// the tapped position, and these line up because lstShareImages holds an entry for
				// every grid cell.
				String tag = imageAdapter.getItem(position).tag;

				if (TextUtils.isEmpty(tag))
					return;

				Intent intent = new Intent(SingleShareActivity.this, ImagePagerActivity.class);
				// 图片名列表
				intent.putExtra("imageNames", lstShareImages);
				// 用户点击的图片在原始数组中的下标
				intent.putExtra("currentIndex", position);
				SingleShareActivity.this.startActivity(intent);
			}

		});
	}

	private void initView() {
		RelativeLayout layBack = (RelativeLayout) this.findViewById(R.id.layLeft);
		final TextView txtLeft = (TextView) this.findViewById(R.id.txtLeft);
		layBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				txtLeft.performClick();
				// Back reports RESULT_OK with no data, so the caller gets no operate extra.
				SingleShareActivity.this.setResult(RESULT_OK);
				SingleShareActivity.this.finish();
			}
		});
		RelativeLayout layRight = (RelativeLayout) this.findViewById(R.id.layRight);
		final TextView txtRight = (TextView) this.findViewById(R.id.txtRight);
		layRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				txtRight.performClick();

				// The menu opened from the title bar acts on the post itself.
				popupType = 0;
				showPopupMenu();
			}
		});

		imgHead = (ImageView) this.findViewById(R.id.imgHead);
		txtNickName = (TextView) this.findViewById(R.id.txtNickName);
		txtMessage = (TextView) this.findViewById(R.id.txtMessage);
		gvImages = (GridViewForListView) this.findViewById(R.id.gvImages);
		txtInterest = (TextView) this.findViewById(R.id.txtInterest);
		txtCreateTime = (TextView) this.findViewById(R.id.txtCreateTime);
		imgComment = (ImageView) this.findViewById(R.id.imgComment);
		txtGood = (TextView) this.findViewById(R.id.txtGood);
		txtPraiseCount = (TextView) this.findViewById(R.id.txtPraiseCount);
		txtPraiseCount.setText("");
		txtCommentCount = (TextView) this.findViewById(R.id.txtCommentCount);
		txtCommentCount.setText("");

		txtClickGoodUsers = (TextView) this.findViewById(R.id.txtClickGoodUsers);
		txtClickGoodUsers.setText("");

		imgComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SingleShareActivity.this, SportCommentActivity.class);
				intent.putExtra("contentCreateTime", mShareItem.createTime);
				intent.putExtra("contentUserId", mShareItem.userId);
				// The comment screen answers under ShareAdapter.CALL_COMMENT, and onActivityResult
				// then adds the comment and reloads.
				startActivityForResult(intent, ShareAdapter.CALL_COMMENT);
			}
		});

		txtGood.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A badGood above zero means the logged-in user has already praised, so a tap
				// withdraws the praise. The local model changes only inside the server callback.
				if (mShareItem.badGood > 0) {
					ServiceInterfaceDef.cancelPraise(mShareItem.createTime, mShareItem.userId, SingleShareActivity.this, new IServiceReturnProcess() {

						@Override
						public void process(Object arg) {
							mShareItem.badGood = 0;
							mShareItem.good--;
							mShareItem.removePraise(MissGlobal.getLoginUserID(SingleShareActivity.this));
							// Both the model's praise list and arrPraises, which feeds the line of
							// names, drop the user.
							removePraise(MissGlobal.getLoginUserID(SingleShareActivity.this));

							updatePraiseAndCommentView();
						}
					});
				} else
					ServiceInterfaceDef.praise(mShareItem.createTime, mShareItem.userId, SingleShareActivity.this, new IServiceReturnProcess() {

						@Override
						public void process(Object arg) {
							mShareItem.badGood = 1;
							// The counter always goes up, but the user is added to the local
							// praise list only while fewer than 8 praises are cached. The name
							// list can therefore be shorter than the count; the view is redrawn
							// either way.
							mShareItem.good++;
							if (mShareItem.getPraise().size() < 8)
							{
								SharePraiseBean praise = new SharePraiseBean();
								praise.createTime = System.currentTimeMillis();
								praise.fromUserId = MissGlobal.getLoginUserID(SingleShareActivity.this);
								praise.fromUserNickName = MissGlobal.getLoginUser(SingleShareActivity.this).nickname;
								mShareItem.addPraise(praise);
								
								arrPraises.add(praise);
							}
							updatePraiseAndCommentView();
						}
					});
			}
		});

		layGoods = (LinearLayout) this.findViewById(R.id.layPraise);
		layGoods.setVisibility(View.GONE);
		layComments = (RelativeLayout) this.findViewById(R.id.layComments);
		layComments.setVisibility(View.GONE);
		split_comment = this.findViewById(R.id.split_comment);
		layPraiseAndComments = (LinearLayout) this.findViewById(R.id.layPraiseAndComments);
		layPraiseAndComments.setVisibility(View.GONE);

		lstComments = (ListView) this.findViewById(R.id.lstComments);
		commentAdapter = new ShareCommentAdapter(this, arrComments);
		lstComments.setAdapter(commentAdapter);
		lstComments.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a comment stores it as the selection and opens the same menu in comment
				// mode.
				selectedComment = commentAdapter.getItem(position);
				popupType = 1;
				showPopupMenu();
			}
		});

		layMenu = (LinearLayout) this.findViewById(R.id.layMenu);
		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mv = mLayoutInflater.inflate(R.layout.ppw_single_share_activity, null);
		TextView txtReport = (TextView) mv.findViewById(R.id.txtReport);
		txtReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// The report key is "0-" plus author id and create time for the post, e.g.
				// 0-u1-1000, or "1-" plus commenter id and comment time for a comment. If neither
				// case applies, the key stays empty and nothing is sent.
				String key = "";
				if (popupType == 0)
					key = "0-" + mShareItem.userId + "-" + mShareItem.createTime;
				else if (popupType == 1 && selectedComment != null)
					key = "1-" + selectedComment.fromUser + "-" + selectedComment.createTime;
				if (!key.equals(""))
				{
					ServiceInterfaceDef.shareReport(key, SingleShareActivity.this, new IServiceReturnProcess() {
						@Override
						public void process(Object arg) {
							Toast.makeText(SingleShareActivity.this, "感谢您的举报，请留意我们的审核处理", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
		txtDel = (TextView) mv.findViewById(R.id.txtDel);
		tvSplit = (TextView) mv.findViewById(R.id.tvSplit);

		txtDel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();

				if (popupType == 0)
					ServiceInterfaceDef.deleteShare(mShareItem.createTime, SingleShareActivity.this, new IServiceReturnProcess() {

						@Override
						public void process(Object arg) {
							// After deletion the caller learns which post went away, by author id
							// and create time, and the screen closes.
							Intent intent = new Intent();
							intent.putExtra("operate", "delete_share");
							intent.putExtra("share_user_id", mShareItem.userId);
							intent.putExtra("share_create_time", mShareItem.createTime);
							SingleShareActivity.this.setResult(RESULT_OK, intent);
							SingleShareActivity.this.finish();
						}
					});
				else if (popupType == 1 && selectedComment != null) {
					ServiceInterfaceDef.deleteShareComment(selectedComment.message, selectedComment.createTime, SingleShareActivity.this, new IServiceReturnProcess() {

						@Override
						public void process(Object arg) {
							// The comment leaves the model, its count and the adapter's list, and
							// the selection is cleared so the menu cannot act on it again.
							mShareItem.removeComment(selectedComment);
							mShareItem.commentNumber--;
							arrComments.remove(selectedComment);
							selectedComment = null;
							commentAdapter.notifyDataSetChanged();

							updatePraiseAndCommentView();
						}
					});
				}
			}
		});

		TextView txtCancel = (TextView) mv.findViewById(R.id.txtCancel);
		txtCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// The popup is built once here and only shown in showPopupMenu; being focusable and
		// outside-touchable lets a tap outside it dismiss it.
		popupWindow = new PopupWindow(mv, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
	}

	// The delete entry is offered for my share (popupType 0) or my comment (popupType 1), decided
	// each time the menu opens.
	private void showPopupMenu() {
		if (popupType == 0) {
			if (mShareItem.userId.equals(MissGlobal.getLoginUserID(this))) {
				txtDel.setVisibility(View.VISIBLE);
				tvSplit.setVisibility(View.VISIBLE);
			} else {
				txtDel.setVisibility(View.GONE);
				tvSplit.setVisibility(View.GONE);
			}
		} else if (popupType == 1 && selectedComment != null) {
			if (selectedComment.fromUser.equals(MissGlobal.getLoginUserID(this))) {
				txtDel.setVisibility(View.VISIBLE);
				tvSplit.setVisibility(View.VISIBLE);
			} else {
				txtDel.setVisibility(View.GONE);
				tvSplit.setVisibility(View.GONE);
			}
		}
		// Shown at the bottom of the window that holds layMenu.
		popupWindow.showAtLocation(layMenu, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Everything is hidden first, then each part is shown by its own count. For example, 3
	 * comments and 0 praises show the comments and the shared container but not the divider, which
	 * needs both counts above zero.
	 */
	private void updatePraiseAndCommentView() {
		layComments.setVisibility(View.GONE);
		layGoods.setVisibility(View.GONE);
		split_comment.setVisibility(View.GONE);
		layPraiseAndComments.setVisibility(View.GONE);

		if (mShareItem.commentNumber > 0) {
			layComments.setVisibility(View.VISIBLE);
			layPraiseAndComments.setVisibility(View.VISIBLE);
		}
		if (mShareItem.good > 0) {
			layGoods.setVisibility(View.VISIBLE);
			layPraiseAndComments.setVisibility(View.VISIBLE);
		}
		if (mShareItem.commentNumber > 0 && mShareItem.good > 0)
			split_comment.setVisibility(View.VISIBLE);

		updatePraiseView();
		updateCommentView();
	}

	private void updatePraiseView() {
		// The praise button's background shows whether the current user has praised.
		if (mShareItem.badGood == 0)
			txtGood.setBackgroundResource(R.drawable.selector_good);
		else
			txtGood.setBackgroundResource(R.drawable.selector_praise_white);

		// The count comes from mShareItem.good, not from the number of cached names.
		txtPraiseCount.setText(String.format("共有%d个赞", mShareItem.good));
		txtClickGoodUsers.setText(getPraiseUsers());
	}

	/**
	 * Joins the cached praiser nicknames with commas, e.g. A and B give A,B; an empty list gives
	 * an empty string.
	 */
	public String getPraiseUsers() {
		String result = "";
		for (SharePraiseBean bean : arrPraises) {
			if (result.equals(""))
				result = bean.fromUserNickName;
			else
				result += "," + bean.fromUserNickName;
		}
		
		return result;
	}
	
	public void removePraise(String userId)
	{
		// Removes only the first entry for the user; the break leaves the for-each loop right
		// after the removal, before it would step on over the changed list.
		for (SharePraiseBean bean : arrPraises)
		{
			if (userId.equals(bean.fromUserId))
			{
				arrPraises.remove(bean);
				break;
			}
		}
	}

	private void updateCommentView() {
		commentAdapter.notifyDataSetChanged();
		txtCommentCount.setText(String.format("共有%d条评论", mShareItem.commentNumber));
	}
	
	private void loadPraises()
	{
		// Cleared before the request so that the reply replaces earlier praises rather than adding
		// to them.
		arrPraises.clear();
		ServiceInterfaceDef.getSharePraise(System.currentTimeMillis(), mShareItem.createTime, mShareItem.userId, this, new IServiceReturnProcess() {
			@Override
			public void process(Object arg) {
				String cResult = (String) arg;
				try {
					JSONArray array = new JSONArray(cResult);
					int iCount = array.length();
					for (int i = 0; i < iCount; i++) {
						JSONObject obj = array.getJSONObject(i);
						
						SharePraiseBean praise = new SharePraiseBean();
						praise.createTime = obj.getLong("createTime");
						praise.fromUserId = obj.getString("commentUserId");
						praise.fromUserNickName = ServiceInterfaceDef.getJsonText(obj, "nickName");
						arrPraises.add(praise);
					}
				} catch (Exception e) {
					System.out.println("网络请求返回数据错误:" + cResult);
					Toast.makeText(SingleShareActivity.this, getResources().getString(R.string.service_return_error), Toast.LENGTH_SHORT).show();
				}

				// The view is refreshed even after a parse error, using whatever entries were read
				// before it.
				updatePraiseAndCommentView();
			}
		});
	}

	private void loadComments() {
		// Cleared up front and refilled from the reply, so the reload in onActivityResult does not
		// list a comment twice.
		arrComments.clear();
		ServiceInterfaceDef.getShareComment(mShareItem.userId, System.currentTimeMillis(), mShareItem.createTime, mShareItem.userId, this, new IServiceReturnProcess() {
			@Override
			public void process(Object arg) {
				String cResult = (String) arg;
				try {
					JSONArray array = new JSONArray(cResult);
					int iCount = array.length();
					for (int i = 0; i < iCount; i++) {
						JSONObject obj = array.getJSONObject(i);
						ShareCommentBean comment = new ShareCommentBean();
						comment.contentTime = obj.getLong("contentTime");
						comment.fromUser = ServiceInterfaceDef.getJsonText(obj, "fromUser");
						comment.toUser = ServiceInterfaceDef.getJsonText(obj, "toUser");
						comment.message = ServiceInterfaceDef.getJsonText(obj, "message");
						comment.createTime = obj.getLong("createTime");
						comment.nickName = ServiceInterfaceDef.getJsonText(obj, "nickName");
						comment.toUserName = ServiceInterfaceDef.getJsonText(obj, "toUserName");
						arrComments.add(comment);
					}
				} catch (Exception e) {
					System.out.println("网络请求返回数据错误:" + cResult);
					Toast.makeText(SingleShareActivity.this, getResources().getString(R.string.service_return_error), Toast.LENGTH_SHORT).show();
				}
				
				// Praises load only after the comments return, so the view update at the end of
				// loadPraises sees both lists.
				loadPraises();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the comment screen counts; its extras carry the post's
		// time, the author and the text.
		if (resultCode == RESULT_OK && requestCode == ShareAdapter.CALL_COMMENT) {
			// The count rises locally at once, while the comment list itself is fetched again by
			// loadComments.
			mShareItem.commentNumber++;

			long createTime = data.getLongExtra("contentCreateTime", 0);
			String userid = data.getStringExtra("contentUserId");
			String comment_content = data.getStringExtra("comment_content");
			ShareCommentBean comment = new ShareCommentBean();
			comment.createTime = System.currentTimeMillis();
			comment.contentTime = createTime;
			comment.fromUser = MissGlobal.getLoginUserID(this);
			comment.message = comment_content;
			comment.nickName = MissGlobal.getLoginUser(this).nickname;
			comment.toUser = userid;
			comment.toUserName = mShareItem.nickname;
			mShareItem.addComment(comment);
			loadComments();
		}
	}
}
