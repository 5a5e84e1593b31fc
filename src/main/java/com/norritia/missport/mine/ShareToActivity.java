/*
 * Shows a screen with two rows that each send the same invitation page, with the same title and
 * description, through WXUtils.shareWebpageToWx. The link and title are built from the logged-in
 * user's id and nickname. A back row forwards a tap to the title text and then closes the screen.
 */
package com.norritia.missport.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norritia.missport.R;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.wxapi.WXUtils;

public class ShareToActivity extends Activity{
	private RelativeLayout layShareToWChat;
	private RelativeLayout layShareToWXPYQ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_share_to);
		
		RelativeLayout layBack = (RelativeLayout) this
				.findViewById(R.id.layLeft);
		final TextView txtLeft = (TextView) this.findViewById(R.id.txtLeft);
		layBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forwarding the tap runs any click listener on the title text before the activity
				// finishes.
				txtLeft.performClick();
				ShareToActivity.this.finish();
			}
		});
		
		layShareToWChat=(RelativeLayout) this.findViewById(R.id.layShareToWChat);
		layShareToWChat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user's id is appended as the invitation code. Id and nickname are read from
				// MissGlobal.getLoginUser on every tap, so they always reflect the current login.
				String url = "http://203.0.113.10/missport/invite.jsp?invitation_code="+MissGlobal.getLoginUser(getApplicationContext()).id;
				String title = MissGlobal.getLoginUser(getApplicationContext()).nickname+"邀请您试用《Missport》";
				String description = "一款新的运动社交App《Missport》火热内测...";
				// This row uses the overload that takes WXUtils.APP_ID and passes 1 as the last
				// argument.
				WXUtils.shareWebpageToWx(WXUtils.APP_ID, ShareToActivity.this, title, description, url, 1);
			}
		});
		
		layShareToWXPYQ=(RelativeLayout) this.findViewById(R.id.layShareToWXPYQ);
		layShareToWXPYQ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = MissGlobal.getLoginUser(getApplicationContext()).nickname+"邀请您试用《Missport》";
				String description = "一款新的运动社交App《Missport》火热内测...";
				String url = "http://203.0.113.10/missport/invite.jsp?invitation_code="+MissGlobal.getLoginUser(getApplicationContext()).id;

				// Same content as the other row, but this overload takes no app id and passes 2 as
				// the last argument.
				WXUtils.shareWebpageToWx(ShareToActivity.this, title, description, url, 2);
			}
		});
	}

}
