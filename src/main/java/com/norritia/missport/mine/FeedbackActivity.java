/*
 * Collects free-text feedback and sends it through ServiceInterfaceDef.feedback. Empty input is
 * refused with a toast. Otherwise the screen stays open until the service callback runs, which
 * thanks the user and closes it.
 */
package com.norritia.missport.mine;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norritia.missport.R;
import com.norritia.missport.serviceinterface.IServiceReturnProcess;
import com.norritia.missport.serviceinterface.ServiceInterfaceDef;

/**
 * 意见反馈
 */
public class FeedbackActivity extends Activity {
	private EditText edtFeedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_feedback);
		
		this.edtFeedback = (EditText)this.findViewById(R.id.edtFeedback);
		
		RelativeLayout layBack = (RelativeLayout)this.findViewById(R.id.layLeft);
		final TextView txtLeft = (TextView)this.findViewById(R.id.txtLeft);
		layBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				txtLeft.performClick();
				// Back closes the screen without sending anything.
				FeedbackActivity.this.finish();
			}
		});
		
		RelativeLayout layNext = (RelativeLayout)this.findViewById(R.id.layRight);
		final TextView txtNext = (TextView)this.findViewById(R.id.txtRight);
		layNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap is forwarded to the title text so any handling it has runs before the
				// send.
				txtNext.performClick();
				final String feedbackText = edtFeedback.getText().toString();
				// Only zero-length text is refused; text made only of spaces is sent as typed.
				if(TextUtils.isEmpty(feedbackText)) {
					Toast.makeText(FeedbackActivity.this, "请输入反馈内容后再发送", Toast.LENGTH_SHORT).show();
				} else {
					// Finishing is left to process, so the page stays open until the service
					// reports back through this callback.
					ServiceInterfaceDef.feedback(feedbackText, FeedbackActivity.this, new IServiceReturnProcess() {
						@Override
						public void process(Object data) {
							Toast.makeText(FeedbackActivity.this, "非常感谢您宝贵的反馈", Toast.LENGTH_SHORT).show();
							FeedbackActivity.this.finish();
						}
					});
				}
			}
		});
	}
}
