/*
 * Lets the user edit an activity description passed in under the "desc" extra and hands the edited
 * text back to the calling screen. It reuses the feedback layout and retitles it. In the title
 * bar, the left button closes with no result and the right "完成" button returns RESULT_OK with the
 * text.
 */
package com.norritia.missport.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norritia.missport.R;

/**
 * 设置活动说明
 */
public class ActivityDescSetActivity extends Activity {
	private EditText edtInput;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_feedback);
		// This may be null when the caller sends no "desc"; setText(null) then leaves the box
		// empty.
		final String desc = this.getIntent().getStringExtra("desc");
		
		this.edtInput = (EditText)this.findViewById(R.id.edtFeedback);
		this.edtInput.setHint("");
		this.edtInput.setText(desc);
		
		((TextView)this.findViewById(R.id.txtTitle)).setText("活动说明");
		
		RelativeLayout layBack = (RelativeLayout)this.findViewById(R.id.layLeft);
		final TextView txtLeft = (TextView)this.findViewById(R.id.txtLeft);
		
		layBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				txtLeft.performClick();
				// Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
				ActivityDescSetActivity.this.finish();
			}
		});
		
		RelativeLayout layNext = (RelativeLayout)this.findViewById(R.id.layRight);
		final TextView txtRight = (TextView)this.findViewById(R.id.txtRight);
		txtRight.setText("完成");
		layNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap is forwarded to the title text first, so any click handling it has runs
				// before the result is built.
				txtRight.performClick();
				// 获取输入的文本
				String desc = ActivityDescSetActivity.this.edtInput.getText().toString();
				// 返回给调用者
				Intent intent = new Intent();
				intent.putExtra("desc", desc);
				
				// The caller always gets the current text under "desc", even when it is empty.
				ActivityDescSetActivity.this.setResult(Activity.RESULT_OK, intent);
				ActivityDescSetActivity.this.finish();
			}
		});
	}
	
}
