package com.norritia.missport.commen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norritia.missport.view.interestselector.InterestGridView;

/**
 * Picks interests (one when "single"); the caller gets RESULT_OK with extra "interestid", e.g.
 * "1,3".
 */
public class InterestSelectActivity extends Activity {
	private InterestGridView gridInterest;

	public static void callInterestSelectActivity(Activity activity, int requestCode, String current, boolean single) {
		Intent intent = new Intent(activity, InterestSelectActivity.class);
		intent.putExtra("interestid", current);
		intent.putExtra("single", single);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout lay = new LinearLayout(this);
		lay.setOrientation(LinearLayout.VERTICAL);
		gridInterest = new InterestGridView(this);
		gridInterest.setNumColumns(3);
		gridInterest.onlyOneItemSelected(getIntent().getBooleanExtra("single", false));
		String current = getIntent().getStringExtra("interestid");
		gridInterest.setSelectedInterest(current == null ? "" : current);
		lay.addView(gridInterest);
		Button btnOK = new Button(this);
		btnOK.setText("确定");
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("interestid", gridInterest.getSelectedInterestIds());
				setResult(RESULT_OK, data);
				finish();
			}
		});
		lay.addView(btnOK);
		setContentView(lay);
	}
}
