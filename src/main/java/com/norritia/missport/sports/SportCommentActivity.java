/*
 * Lets the user type a comment on the post named by the launching intent's contentCreateTime and
 * contentUserId, and sends it to the server. Empty input is refused with a toast. On success the
 * same two values plus the text are returned with RESULT_OK, and the caller uses them to update
 * its view. The back control finishes without setting a result.
 */
package com.norritia.missport.sports;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norritia.missport.R;
import com.norritia.missport.serviceinterface.IServiceReturnProcess;
import com.norritia.missport.serviceinterface.ServiceInterfaceDef;

public class SportCommentActivity extends Activity {

	private TextView txtTitle, txtRight;
	private EditText edtInput;

	private long createTime;
	private String userid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_line_text_update);
		// Defaults to 0 when the extra is missing.
		createTime = this.getIntent().getLongExtra("contentCreateTime", 0);
		userid = this.getIntent().getStringExtra("contentUserId");
		txtTitle = (TextView) this.findViewById(R.id.txtTitle);
		txtTitle.setText("评论");
		RelativeLayout layBack = (RelativeLayout) this.findViewById(R.id.layLeft);
		final TextView txtLeft = (TextView) this.findViewById(R.id.txtLeft);
		layBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				txtLeft.performClick();
				SportCommentActivity.this.finish();
			}
		});
		RelativeLayout layNext = (RelativeLayout) this.findViewById(R.id.layRight);
		txtRight = (TextView) this.findViewById(R.id.txtRight);
		txtRight.setText("完成");
		layNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				txtRight.performClick();
				// Only a completely empty string is refused; text made of spaces alone is sent as
				// it is.
				final String text = edtInput.getText().toString();
				if (TextUtils.isEmpty(text))
				{
					Toast.makeText(SportCommentActivity.this, "请输入评论内容", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// The screen stays open until the server confirms; only then are the result extras
				// set and the activity finished.
				ServiceInterfaceDef.comment(text, createTime, userid, SportCommentActivity.this, new IServiceReturnProcess() {
					@Override
					public void process(Object arg) {
						Intent intent = new Intent();
						intent.putExtra("contentCreateTime", createTime);
						intent.putExtra("contentUserId", userid);
						intent.putExtra("comment_content", text);
						SportCommentActivity.this.setResult(RESULT_OK, intent);
						SportCommentActivity.this.finish();
					}
				});
			}
		});
		edtInput = (EditText) this.findViewById(R.id.edtInput);
		edtInput.setHint("有您的评论更精彩...");
	}

}
