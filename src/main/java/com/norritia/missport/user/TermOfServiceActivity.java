/*
 * Shows fixed terms of service text in a WebView, with a back area that closes the screen.
 */
package com.norritia.missport.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.norritia.missport.R;

public class TermOfServiceActivity extends Activity {

	private static final String TERMS = "<html><body><h3>服务条款</h3>"
			+ "<p>使用本软件即表示您同意：您发布的分享、轨迹和个人资料由您负责，并会向您的联系人展示；"
			+ "您的位置仅在运动和寻找附近运动者时上传；请勿发布违法或侵犯他人权益的内容。</p></body></html>";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_term_of_service);

		RelativeLayout layBack = (RelativeLayout) findViewById(R.id.layLeft);
		layBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		WebView webView = (WebView) findViewById(R.id.webView);
		// The HTML comes from a string, so there is no base URL; utf-8 is given so that the
		// Chinese text decodes correctly.
		webView.loadDataWithBaseURL(null, TERMS, "text/html", "utf-8", null);
	}
}
