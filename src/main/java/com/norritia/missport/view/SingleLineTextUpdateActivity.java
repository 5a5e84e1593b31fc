/*
 * Shows a screen for editing one line of text and returns the result to the caller. The caller
 * passes the extras "title", "edthint" and "edttext" for the title, hint and starting text. The
 * right bar button returns the edited text under "text" with RESULT_OK. The back button finishes
 * without calling setResult, so the caller receives RESULT_CANCELED.
 */
package com.norritia.missport.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norritia.missport.R;

public class SingleLineTextUpdateActivity extends Activity {
	private TextView txtTitle;
	private EditText edtInput;
	private TextView txtRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_line_text_update);
		// The views must be bound before initData fills them, or the setText calls would hit null
		// fields.
		initView();
		initData(getIntent());
	}

	private void initData(Intent data) {
		// Absent extras come back as null, leaving that view blank.
		txtTitle.setText(data.getStringExtra("title"));
		edtInput.setHint(data.getStringExtra("edthint"));
		edtInput.setText(data.getStringExtra("edttext"));

	}

	private void initView() {
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		RelativeLayout layBack = (RelativeLayout) findViewById(R.id.layLeft);
		final TextView txtLeft = (TextView) findViewById(R.id.txtLeft);
		layBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				txtLeft.performClick();
				finish();
			}
		});

		RelativeLayout layNext = (RelativeLayout) findViewById(R.id.layRight);
		txtRight = (TextView) findViewById(R.id.txtRight);
		txtRight.setText("完成");
		layNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No check is made on the text; an empty line is returned as is.
				txtRight.performClick();
				String text = edtInput.getText().toString();
				Intent intent = new Intent();
				intent.putExtra("text", text);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		// The handler above reads edtInput only on tap, by which time this assignment has run.
		edtInput = (EditText) findViewById(R.id.edtInput);

	}

}
