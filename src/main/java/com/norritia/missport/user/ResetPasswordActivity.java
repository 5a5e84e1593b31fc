/*
 * Resets the account password through a phone verification code, then sends the user back to the
 * login screen. The phone field starts with the stored user name, and each of the three input
 * fields has a clear button that a text watcher shows only while the field holds text. Tapping the
 * code link asks the service for a code for the entered number. The right bar button checks the
 * new password and code locally, shows a progress dialog, calls the reset service, and on its
 * callback hides the dialog, opens LoginActivity and closes this screen.
 */
package com.norritia.missport.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norritia.missport.R;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.serviceinterface.CustomProgressDialog;
import com.norritia.missport.serviceinterface.IServiceReturnProcess;
import com.norritia.missport.serviceinterface.ServiceInterfaceDef;

/**
 * Fields are bound in onCreate; the text watchers and click handlers read them later, after every
 * field has been assigned.
 */
public class ResetPasswordActivity extends Activity {
	private EditText edtPhoneNumber;
	private EditText edtCode;
	private EditText edtNewPassword;

	private TextView txtClearUserName;
	private TextView txtClearCode;
	private TextView txtClearNewPassword;

	private TextView txtGetCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password_ex);
		
		// The left bar area closes the screen without calling any service.
		RelativeLayout layBack = (RelativeLayout) findViewById(R.id.layLeft);
		final TextView txtLeft = (TextView) findViewById(R.id.txtLeft);
		layBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				txtLeft.performClick();
				finish();
			}
		});

		RelativeLayout layCompleted = (RelativeLayout) findViewById(R.id.layRight);
		final TextView txtCompleted = (TextView) findViewById(R.id.txtRight);
		layCompleted.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order and stop at the first failure, so if both the password
				// and the code are wrong, only the password message is shown.
				txtCompleted.performClick();

				String pwd = edtNewPassword.getText().toString();
				int nLength = pwd.length();
				// Password length must be 6 to 18 inclusive: 5 characters is rejected, 6 and 18
				// are accepted, 19 is rejected.
				if (nLength < 6 || nLength > 18) {
					Toast.makeText(ResetPasswordActivity.this,
							"请输入一个6-18位的新密码", Toast.LENGTH_SHORT).show();
					return;
				}

				String verifyCode = edtCode.getText().toString();
				// The code must be exactly 4 characters; its contents are not checked here, so
				// "abcd" passes and "123" fails.
				if (verifyCode.length() != 4) {
					Toast.makeText(ResetPasswordActivity.this, "请输入验证码",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// The dialog is shown before the request and hidden only inside the callback, so
				// the screen stays covered until the service answers.
				CustomProgressDialog.showDialog(ResetPasswordActivity.this);
				ServiceInterfaceDef.resetPassword(edtPhoneNumber.getText()
						.toString(), pwd, verifyCode, ResetPasswordActivity.this,
						new IServiceReturnProcess() {

							@Override
							public void process(Object arg) {
								// The callback does not look at arg; any call to it is treated as
								// a completed reset.
								CustomProgressDialog.hideDialog();
								Toast.makeText(ResetPasswordActivity.this,
										"您已设置新密码，请重新登录", Toast.LENGTH_SHORT).show();
								
								Intent intent = new Intent(ResetPasswordActivity.this, LoginActivity.class);
								startActivity(intent);
								finish();
							}
						});
			}
		});

		edtPhoneNumber = (EditText) findViewById(R.id.edtPhoneNumber);
		// The text is set before the watcher is added, so the watcher does not fire here while
		// txtClearUserName is still null.
		edtPhoneNumber.setText(MissGlobal.getUserName(this));

		edtPhoneNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if (edtPhoneNumber.getText().length() > 0) {
					txtClearUserName.setVisibility(View.VISIBLE);
				} else {
					txtClearUserName.setVisibility(View.INVISIBLE);
				}
			}
		});

		txtClearUserName = (TextView) findViewById(R.id.txtClearUserName);
		// The watcher did not run for the prefilled text, so the clear button's first visibility
		// is set by hand from the current length.
		if (edtPhoneNumber.getText().length() > 0) {
			txtClearUserName.setVisibility(View.VISIBLE);
		} else {
			txtClearUserName.setVisibility(View.INVISIBLE);
		}

		edtCode = (EditText) findViewById(R.id.edtCode);
		// As with the phone field, setText comes before addTextChangedListener because
		// txtClearCode is not assigned until after the watcher is added.
		edtCode.setText("");
		edtCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if (edtCode.getText().length() > 0) {
					txtClearCode.setVisibility(View.VISIBLE);
				} else {
					txtClearCode.setVisibility(View.INVISIBLE);
				}
			}
		});

		txtClearCode = (TextView) findViewById(R.id.txtClearCode);
		// The code field starts empty, so its clear button starts hidden.
		txtClearCode.setVisibility(View.INVISIBLE);

		edtNewPassword = (EditText) findViewById(R.id.edtNewPassword);
		// Same order rule as above: txtClearNewPassword is still null at this point.
		edtNewPassword.setText("");
		edtNewPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				if (edtNewPassword.getText().length() > 0) {
					txtClearNewPassword.setVisibility(View.VISIBLE);
				} else {
					txtClearNewPassword.setVisibility(View.INVISIBLE);
				}
			}
		});

		txtClearNewPassword = (TextView) findViewById(R.id.txtClearNewPassword);
		txtClearNewPassword.setVisibility(View.INVISIBLE);

		txtGetCode = (TextView) findViewById(R.id.txtGetCode);

		txtGetCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String mobile = edtPhoneNumber.getText().toString();
				// Only emptiness is checked; the number's format is left to the service.
				if (TextUtils.isEmpty(mobile)) {
					Toast.makeText(ResetPasswordActivity.this, "请输入手机号码",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// A null callback is passed, so nothing on this screen reacts to the reply.
				ServiceInterfaceDef.getResetPwdVerifyCode(mobile, ResetPasswordActivity.this, null);
			}
		});

		txtClearUserName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires the field's watcher, which hides this button again.
				edtPhoneNumber.setText("");
			}
		});

		txtClearCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edtCode.setText("");
			}
		});

		txtClearNewPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				edtNewPassword.setText("");
			}
		});
		
		MissGlobal.setEditTextHintFontSize(edtPhoneNumber);
		MissGlobal.setEditTextHintFontSize(edtCode);
		MissGlobal.setEditTextHintFontSize(edtNewPassword);
	}
}
