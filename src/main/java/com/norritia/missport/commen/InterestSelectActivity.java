/*
 * Screen where the user picks interests from an InterestGridView. It is started through
 * callInterestSelectActivity, so the caller receives the choice in its own onActivityResult under
 * the request code it passed. The preselected ids and the single-choice flag travel in the start
 * Intent and are applied to the grid in onCreate.
 */
package com.norritia.missport.commen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norritia.missport.R;
import com.norritia.missport.view.interestselector.InterestGridView;

/**
 * Picks interests (one only when "single"). 完成 returns RESULT_OK with the picked ids, comma
 * separated, in extra "interestid" ("" when none is picked); 返回 returns RESULT_CANCELED.
 */
public class InterestSelectActivity extends Activity {

	/**
	 * The same key carries the ids passed in and the ids returned, so a caller can feed back what
	 * it last received.
	 */
	public static final String INTEREST_ID = "interestid";
	private static final String SINGLE = "single";

	private InterestGridView gvInterest;

	/**
	 * The result goes to the given activity's onActivityResult, matched by requestCode.
	 */
	public static void callInterestSelectActivity(Activity activity, int requestCode, String interestIds, boolean single) {
		Intent intent = new Intent(activity, InterestSelectActivity.class);
		intent.putExtra(INTEREST_ID, interestIds);
		intent.putExtra(SINGLE, single);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_contract_interest);

		((TextView) findViewById(R.id.txtTitle)).setText("选择兴趣");
		gvInterest = (InterestGridView) findViewById(R.id.gvIntrest);
		// 单选模式须在设置已选兴趣之前设定
		gvInterest.onlyOneItemSelected(getIntent().getBooleanExtra(SINGLE, false));
		gvInterest.setSelectedInterest(getIntent().getStringExtra(INTEREST_ID));

		RelativeLayout layBack = (RelativeLayout) findViewById(R.id.layLeft);
		final TextView txtLeft = (TextView) findViewById(R.id.txtLeft);
		layBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// txtLeft's own click handling runs first, then the screen closes without
				// setResult, so the caller gets RESULT_CANCELED and no data.
				txtLeft.performClick();
				finish();
			}
		});

		RelativeLayout layCompleted = (RelativeLayout) findViewById(R.id.layRight);
		layCompleted.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Read at the moment of the tap, so every toggle the user made is included.
				intent.putExtra(INTEREST_ID, gvInterest.getSelectedInterestIds());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
