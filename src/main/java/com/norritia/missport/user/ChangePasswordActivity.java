/*
 * Screen for changing the logged-in user's password, with old, new and confirmation fields. The
 * right header button checks, in order, that the old and new passwords are each 6 to 18 characters
 * long and that the confirmation matches, showing a toast for the first failure. Only then is
 * ServiceInterfaceDef.changePassword called, and its callback saves the new password through
 * MissGlobal. Each field has a clear button that its text watcher shows while the field has text
 * and hides when it is empty.
 */
package com.norritia.missport.user;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norritia.missport.R;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.serviceinterface.IServiceReturnProcess;
import com.norritia.missport.serviceinterface.ServiceInterfaceDef;

public class ChangePasswordActivity extends Activity {

	private TextView txtClearNewPassword;
	private TextView txtClearOldPassword;
	private TextView txtClearSurePassword;
	private EditText edtNewPassword;
	private EditText edtOldPassword;
	private EditText edtSurePassword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		
		RelativeLayout layBack = (RelativeLayout) findViewById(R.id.layLeft);
		final TextView txtLeft = (TextView) findViewById(R.id.txtLeft);
		layBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Forwards the tap to txtLeft's own click handling before closing the screen.
				txtLeft.performClick();
				ChangePasswordActivity.this.finish();
			}
		});
		
		RelativeLayout layRight = (RelativeLayout) findViewById(R.id.layRight);
		final TextView txtRight = (TextView) findViewById(R.id.txtRight);
		layRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				txtRight.performClick();
				// The field references are assigned later in onCreate; this works because clicks
				// only arrive after onCreate returns.
				if(!checkInputPasswrod(edtOldPassword.getText().toString())) {
					Toast.makeText(ChangePasswordActivity.this, "请输入一个6-18位的原密码", Toast.LENGTH_SHORT).show();
				}
				else {
					// Captured before the call, so the value saved later is exactly the one that
					// was sent, even if the field changes meanwhile.
					final String newPassword = edtNewPassword.getText().toString();
					if(!checkInputPasswrod(newPassword)) {
						Toast.makeText(ChangePasswordActivity.this, "请输入一个6-18位的新密码", Toast.LENGTH_SHORT).show();
					}
					else if(!edtNewPassword.getText().toString().equals(edtSurePassword.getText().toString())) {
						Toast.makeText(ChangePasswordActivity.this, "确认密码不一致", Toast.LENGTH_SHORT).show();
					}
					else {
						
						ServiceInterfaceDef.changePassword(edtOldPassword.getText().toString(), newPassword,
								edtSurePassword.getText().toString(), ChangePasswordActivity.this,
								new IServiceReturnProcess() {

							@Override
							public void process(Object result) {
								// The saved password is what LoginActivity puts into its password
								// field the next time it opens.
								MissGlobal.setPassword(ChangePasswordActivity.this, newPassword);
							}
						});
					}
				}
			}
		});
		
		txtClearNewPassword = (TextView)findViewById(R.id.txtClearNewPassword);
		txtClearNewPassword.setVisibility(View.INVISIBLE);
		
		edtNewPassword = (EditText) findViewById(R.id.edtNewPassword);
		// The field is cleared before its watcher is added, so this setText does not trigger it,
		// and the clear button stays hidden from the line above.
		edtNewPassword.setText("");
		edtNewPassword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				if(edtNewPassword.getText().length() > 0) {
					txtClearNewPassword.setVisibility(View.VISIBLE);
				}
				else {
					txtClearNewPassword.setVisibility(View.INVISIBLE);
				}
				
			}
		});
		
		txtClearOldPassword = (TextView)findViewById(R.id.txtClearOldPassword);
		txtClearOldPassword.setVisibility(View.INVISIBLE);
		edtOldPassword = (EditText) findViewById(R.id.edtOldPassword);
		edtOldPassword.setText("");
		edtOldPassword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				if(edtOldPassword.getText().length() > 0) {
					txtClearOldPassword.setVisibility(View.VISIBLE);
				}
				else {
					txtClearOldPassword.setVisibility(View.INVISIBLE);
				}
				
			}
		});
		
		txtClearSurePassword = (TextView)findViewById(R.id.txtClearSurePassword);
		txtClearSurePassword.setVisibility(View.INVISIBLE);
		edtSurePassword = (EditText) findViewById(R.id.edtSurePassword);
		edtSurePassword.setText("");
		edtSurePassword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				if(edtSurePassword.getText().length() > 0) {
					txtClearSurePassword.setVisibility(View.VISIBLE);
				}
				else {
					txtClearSurePassword.setVisibility(View.INVISIBLE);
				}
				
			}
		});
		
		txtClearOldPassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Setting empty text fires afterTextChanged, which hides this clear button again.
				edtOldPassword.setText("");
			}
		});
		
		txtClearNewPassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				edtNewPassword.setText("");
			}
		});
		
		txtClearSurePassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				edtSurePassword.setText("");
			}
		});
		
		MissGlobal.setEditTextHintFontSize(edtOldPassword);
		MissGlobal.setEditTextHintFontSize(edtNewPassword);
		MissGlobal.setEditTextHintFontSize(edtSurePassword);
	}

	private boolean checkInputPasswrod(String pwd) {
		
		// Bounds are inclusive and counted in Java chars: 5 characters fail, 6 and 18 pass, 19
		// fail.
		return pwd.length() >= 6 && pwd.length() <=18;
	}
	
}
