/*
 * Builds the "mine" tab: the logged-in user's head image, nickname and signature. It also has rows
 * that open the user's shares, music, tracks, feedback, activities and settings, clear cached
 * files, show the terms or log out. The inflated view is kept in a field and reused across
 * onCreateView calls, so listeners are wired only on the first call, while user info is reloaded
 * on every call. The head image arrives separately: initSelfInfo passes the handler to OSSCaller,
 * and the handler pulls the drawable from MissGlobal when a message comes. A RESULT_OK return from
 * SelfInfoActivity reloads the info.
 */
package com.norritia.missport.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norritia.missport.R;
import com.norritia.missport.act.MyActivityActivity;
import com.norritia.missport.bean.UserInfo;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.oss.OSSCaller;
import com.norritia.missport.selectimage.BimpCollection;
import com.norritia.missport.share.ShareUtils;
import com.norritia.missport.user.LoginActivity;
import com.norritia.missport.user.TermOfServiceActivity;

import java.io.File;

public class MineFragment extends Fragment {
	/**
	 * This request code is what onActivityResult matches to refresh the header after a profile
	 * edit.
	 */
	private static final int CALL_SELF_INFO_ACTIVITY = 1;
	
	/**
	 * Kept across view recreation; a non-null value means every view field below is already bound.
	 */
	private View contentView;
	
	// 昵称
	private TextView txtNickName;
	// 头像
	private ImageView imgHead;
	// 签名
	private TextView txtSign;
	// 我的分享
	private RelativeLayout layMyShare;
	// 我的音乐
	private RelativeLayout layMyMusic;
	// 我的轨迹
	private RelativeLayout layMyTrack;
	// 分享到
	private RelativeLayout layShareTo;
	// 意见反馈
	private RelativeLayout layFeedback;
	
	// 清理缓存
	private RelativeLayout layClearCache;
	
	// 退出
	private RelativeLayout layQuit;
	
	// self
	private MineFragment self;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflate and wiring run only once per fragment instance; later calls reuse the same
		// views and listeners.
		if(contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_mine, null);
			this.txtNickName =(TextView)contentView.findViewById(R.id.txtNickname);
			this.imgHead = (ImageView)contentView.findViewById(R.id.imgHead);
			this.imgHead.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Started through the fragment, so the result comes back to this fragment's
					// onActivityResult.
					self.startActivityForResult(new Intent(MineFragment.this.getActivity(), SelfInfoActivity.class), CALL_SELF_INFO_ACTIVITY);
				}
			});
			this.txtSign = (TextView)contentView.findViewById(R.id.txtSign);
			MineItemClick click = new MineItemClick();
			this.layMyShare = (RelativeLayout)contentView.findViewById(R.id.layMyShare);
			this.layMyMusic = (RelativeLayout)contentView.findViewById(R.id.layMyMusic);
			this.layMyTrack = (RelativeLayout)contentView.findViewById(R.id.layMyTrack);
			this.layShareTo = (RelativeLayout)contentView.findViewById(R.id.layShareTo);
			this.layFeedback = (RelativeLayout)contentView.findViewById(R.id.layFeedback);
			this.layMyShare.setOnClickListener(click);
			this.layMyMusic.setOnClickListener(click);
			this.layMyTrack.setOnClickListener(click);
			this.layShareTo.setOnClickListener(click);
			this.layFeedback.setOnClickListener(click);
			contentView.findViewById(R.id.layRight).setOnClickListener(click);
			contentView.findViewById(R.id.layLeft).setOnClickListener(click);
			contentView.findViewById(R.id.layActivityMgr).setOnClickListener(click);
			this.layClearCache = (RelativeLayout)contentView.findViewById(R.id.layClearCache);
			layClearCache.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 图库
					BimpCollection.clear();
					// ProcessDir
					ShareUtils.clearProcessDir();
					// Everything under the picture path is removed, and the toast follows the
					// three clearing calls in every case.
					String path = MissGlobal.getPicPath();
					ShareUtils.deleteAllFiles(new File(path));
					Toast.makeText(MineFragment.this.getActivity(), "缓存已清空", Toast.LENGTH_SHORT).show();
				}
			});
			RelativeLayout layTerm = (RelativeLayout)contentView.findViewById(R.id.layTerm);
			layTerm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(MineFragment.this.getActivity(), TermOfServiceActivity.class));
				}
			});
			this.layQuit = (RelativeLayout)contentView.findViewById(R.id.layQuit);
			this.layQuit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog dlg = new Builder(MineFragment.this.getActivity())
						.setMessage("确定退出登录吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 清除图库
								BimpCollection.clear();
								// 清除本地记录
								MissGlobal.logout(getActivity());
								
								Intent intent = new Intent(MineFragment.this.getActivity(),
										LoginActivity.class);
								startActivity(intent);
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})
					.create();
					// A tap outside the dialog, like 取消, dismisses it without logging out.
					dlg.setCanceledOnTouchOutside(true);
					dlg.show();
				}
			});
		}
		
		// A reused contentView may still be attached to an earlier container. It is detached first
		// because a view can have only one parent.
		ViewGroup parent = (ViewGroup)contentView.getParent();
		if(parent != null) {
			parent.removeView(contentView);
		}
		
		// self is set here, before any click can reach the head listener that uses it.
		this.self = this;
		this.initSelfInfo();
		return contentView;
	}
	
	/**
	 * The handler is bound to the looper of the thread that constructs the fragment. It reads
	 * nothing from the message; any message just triggers a reload of the head drawable.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			// Any exception while loading the head is swallowed, and the current image stays.
			try {
				// 设置头像
				BitmapDrawable bd = MissGlobal.getHeadDrawable(MissGlobal.getLoginUserID(MineFragment.this.getActivity()));
				// A null drawable leaves whatever image is already shown.
				if (bd != null) {
					imgHead.setImageDrawable(bd);
				}
			} catch (Exception e) {
				
			}
		}
	};
	
	/**
	 * Called on every onCreateView and after a successful profile edit. With a logged-in user, it
	 * starts the head fetch keyed "header-" plus the user id and fills the signature and nickname.
	 * Without a user, it resets all three to defaults. The logged-in branch does not reset the
	 * head image, so the previous one stays until the handler replaces it.
	 */
	private void initSelfInfo() {
		// 设置
		UserInfo loginUser = MissGlobal.getLoginUser(this.getActivity());
		if (loginUser != null) {
			OSSCaller.getOssData(getActivity(), "header-" + loginUser.id, handler);
			this.txtSign.setText(String.format("签名：%s", loginUser.introduction));
			this.txtNickName.setText(loginUser.nickname);
		} else {
			this.imgHead.setImageResource(R.drawable.user_head);
			this.txtSign.setText("签名");
			this.txtNickName.setText("");
		}
	}
	
	/**
	 * One listener serves six rows and the title bar's activities and settings buttons, dispatched by view id.
	 * Any other id does nothing.
	 */
	private class MineItemClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layMyShare:
				startActivity(new Intent(getActivity(), MyShareActivity.class));
				break;
			case R.id.layMyMusic:
				startActivity(new Intent(getActivity(), MyMusicActivity.class));
				break;
			case R.id.layMyTrack:
				startActivity(new Intent(getActivity(), MyTracksActivity.class));
				break;
			case R.id.layShareTo:
				startActivity(new Intent(getActivity(), ShareToActivity.class));
				break;
			case R.id.layFeedback:
				startActivity(new Intent(getActivity(), FeedbackActivity.class));
				break;
			case R.id.layRight:
				startActivity(new Intent(getActivity(), SettingActivity.class));
				break;
			case R.id.layLeft:
				// Only this launch carries an extra: "from" set to "MineFragment".
				startActivity(new Intent(getActivity(), MyActivityActivity.class).putExtra("from", "MineFragment"));
				break;
			case R.id.layActivityMgr:
				startActivity(new Intent(getActivity(), SportActivityMgrActivity.class));
				break;
			}
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or other results leave the header as it is.
		if(resultCode == Activity.RESULT_OK) {
			if(requestCode == CALL_SELF_INFO_ACTIVITY) {
				this.initSelfInfo();
			}
		}
	}
}
