/*
 * Login screen that can also log in on its own. onCreate wires the fields, the clear buttons and
 * the links to ResetPasswordActivity and RegisterActivity. It then fills the fields from the user
 * name and password stored by MissGlobal, and calls login() immediately when MissGlobal reports a
 * logged-in state. login() checks that both fields are non-empty, shows a progress dialog and
 * sends the credentials; the success callback hides the dialog, opens MainActivity and finishes
 * this screen. The Back key moves the task to the background instead of closing the activity.
 */
package com.norritia.missport.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norritia.missport.R;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.main.MainActivity;
import com.norritia.missport.serviceinterface.CustomProgressDialog;
import com.norritia.missport.serviceinterface.IServiceReturnProcess;
import com.norritia.missport.serviceinterface.ServiceInterfaceDef;

public class LoginActivity extends Activity {

	private TextView txtForgetPassword;
	private TextView txtRegister;
	private TextView txtClearUserName;
	private TextView txtClearpassword;
	private EditText edtPassword;
	private EditText edtUserName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login_ex);

		RelativeLayout layLogin = (RelativeLayout) findViewById(R.id.layRight);
		final TextView txtRight = (TextView) findViewById(R.id.txtRight);
		layLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Lets txtRight run its own click handling first, then validates and sends the
				// login.
				txtRight.performClick();
				
				login();
			}
		});

		edtUserName = (EditText) findViewById(R.id.edtUsername);
		edtUserName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// txtClearUserName is assigned further down; this watcher only runs on later
				// edits, the first being the setText near the end of onCreate.
				if (edtUserName.getText().length() > 0) {
					txtClearUserName.setVisibility(View.VISIBLE);
				} else {
					txtClearUserName.setVisibility(View.INVISIBLE);
				}

			}
		});
		txtClearUserName = (TextView) findViewById(R.id.txtClearUserName);
		txtClearUserName.setVisibility(View.INVISIBLE);
		txtClearUserName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The button is hidden explicitly here, although the watcher also hides it once
				// the text becomes empty.
				edtUserName.setText("");
				txtClearUserName.setVisibility(View.INVISIBLE);
			}
		});

		edtPassword = (EditText) findViewById(R.id.edtPassword);
		edtPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				if (edtPassword.getText().length() > 0) {
					txtClearpassword.setVisibility(View.VISIBLE);
				} else {
					txtClearpassword.setVisibility(View.INVISIBLE);
				}

			}
		});
		txtClearpassword = (TextView) findViewById(R.id.txtClearPassword);
		txtClearpassword.setVisibility(View.INVISIBLE);
		txtClearpassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				edtPassword.setText("");
				txtClearpassword.setVisibility(View.INVISIBLE);
			}
		});

		txtForgetPassword = (TextView) this.findViewById(R.id.txtForgetPassword);
		txtForgetPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(LoginActivity.this, ResetPasswordActivity.class);
				startActivity(intent);
			}
		});

		txtRegister = (TextView) this.findViewById(R.id.txtRegister);
		txtRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivity(intent);
			}
		});

		// One 14 dp span (true means the size is in dip) sizes both hints, and SpannedString keeps
		// a fixed copy for each field.
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(14, true);
		SpannableString ss_name = new SpannableString(edtUserName.getHint());
		ss_name.setSpan(ass, 0, ss_name.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		edtUserName.setHint(new SpannedString(ss_name));

		SpannableString ss_pwd = new SpannableString(edtPassword.getHint());
		ss_pwd.setSpan(ass, 0, ss_pwd.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
		edtPassword.setHint(new SpannedString(ss_pwd));

		// Filling the fields fires both watchers, so this must stay after the clear buttons are
		// looked up; the buttons then show when saved values exist.
		String userName = MissGlobal.getUserName(this);
		edtUserName.setText(userName);
		edtPassword.setText(MissGlobal.getPassword(this));
		
		// Automatic login uses the values just filled in, so it still stops with a toast when
		// either stored value is empty.
		if(MissGlobal.getLogined(this)) {
			this.login();
		}
	}

	protected void login() {
		if (edtUserName.getText().length() <= 0) {
			Toast.makeText(LoginActivity.this, "请输入用户名", Toast.LENGTH_SHORT).show();
		} else if (edtPassword.getText().length() <= 0) {
			Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
		} else {

			// The dialog is hidden only inside the success callback.
			CustomProgressDialog.showDialog(this);
			ServiceInterfaceDef.login(edtUserName.getText().toString(), edtPassword.getText().toString(),
					LoginActivity.this, new IServiceReturnProcess() {

						@Override
						public void process(Object result) {
							
							CustomProgressDialog.hideDialog();
							Intent intent = new Intent(LoginActivity.this, MainActivity.class);
							startActivity(intent);
							LoginActivity.this.finish();
						}
					}, null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With false, the task moves back only if this activity is its root. The key is
			// consumed either way, so the activity is not finished.
			moveTaskToBack(false);
			return true;
		}

		// Other keys return false without calling super.onKeyDown.
		return false;
	}

}
