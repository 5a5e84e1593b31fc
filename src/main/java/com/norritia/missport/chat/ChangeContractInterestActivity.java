/*
 * Screen for editing the interests attached to one contact. It reads the contact id and current
 * interest ids from the launching intent and shows them preselected in an InterestGridView. The
 * right-hand button sends the new selection to the service, and only in the service callback does
 * it set RESULT_OK with the new ids under "interestIds" and finish. The back area finishes without
 * calling setResult.
 */
package com.norritia.missport.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norritia.missport.R;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.serviceinterface.IServiceReturnProcess;
import com.norritia.missport.serviceinterface.ServiceInterfaceDef;
import com.norritia.missport.view.interestselector.InterestGridView;

public class ChangeContractInterestActivity extends Activity {

	private String contractId = "";
	private InterestGridView gvInterest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_contract_interest);

		contractId = this.getIntent().getStringExtra("contractId");
		String interestIds = this.getIntent().getStringExtra("interestIds");

		gvInterest = (InterestGridView) findViewById(R.id.gvIntrest);
		gvInterest.setSelectedInterest(interestIds);

		RelativeLayout layBack = (RelativeLayout) findViewById(R.id.layLeft);
		final TextView txtLeft = (TextView) findViewById(R.id.txtLeft);
		layBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forwards the click to the left text view before finishing, so any click handling
				// attached to that view still runs.
				txtLeft.performClick();
				ChangeContractInterestActivity.this.finish();
			}
		});

		RelativeLayout layChange = (RelativeLayout) findViewById(R.id.layRight);
		layChange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Captured as final so the callback returns exactly the selection that was sent.
				final String interestIds = gvInterest
						.getSelectedInterestIds();
				ServiceInterfaceDef.changeContractInterest(
						MissGlobal.getLoginUserID(getApplicationContext()),
						contractId, interestIds,
						ChangeContractInterestActivity.this,
						new IServiceReturnProcess() {
							@Override
							public void process(Object arg) {

								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString("interestIds", interestIds);
								intent.putExtras(bundle);
								setResult(RESULT_OK, intent);

								ChangeContractInterestActivity.this.finish();
							}

						});
			}
		});
	}
}
