/*
 * Runs the first registration step: it collects a phone number, an SMS verification code and a
 * password, checks their lengths locally, and passes them on to RegisterActivity2. The values
 * travel as the intent extras "mobile", "verifycode" and "password". Tapping the get-code view
 * asks ServiceInterfaceDef for a code for the entered number. The header's right area does the
 * validation and starts the next step. Each input field has a clear button that a TextWatcher
 * keeps visible only while the field holds text.
 */
package com.norritia.missport.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norritia.missport.R;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.serviceinterface.IServiceReturnProcess;
import com.norritia.missport.serviceinterface.ServiceInterfaceDef;

public class RegisterActivity extends Activity {
	private TextView txtGetCode;
	private TextView txtServiceInfo;
	
	/**
	 * Clear buttons, one for each edit field below; each is hidden at start and shown by its
	 * field's watcher.
	 */
	private TextView txtClearUserName;
	private TextView txtClearNewPassword;
	private TextView txtClearCode;
	
	private EditText edtPhoneNumber;
	private EditText edtNewPassword;
	private EditText edtCode;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_register_ex);
		
		this.edtPhoneNumber = (EditText)this.findViewById(R.id.edtPhoneNumber);
		this.edtNewPassword = (EditText)this.findViewById(R.id.edtNewPassword);
		this.edtCode = (EditText)this.findViewById(R.id.edtCode);
		// The same hint sizing is applied to each of the three inputs.
		MissGlobal.setEditTextHintFontSize(this.edtPhoneNumber);
		MissGlobal.setEditTextHintFontSize(this.edtNewPassword);
		MissGlobal.setEditTextHintFontSize(this.edtCode);
		
		this.txtGetCode = (TextView)this.findViewById(R.id.txtGetCode);
		this.txtGetCode.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Only the character count is checked: exactly 11 characters passes, while 10 or
				// 12 show the toast and send no request.
				if(edtPhoneNumber.getText().length() != 11){
					Toast.makeText(RegisterActivity.this, "请输入合法的手机号码", Toast.LENGTH_SHORT).show();
				}
				else{
					//发送验证码
					ServiceInterfaceDef.getRegisterVerifyCode(edtPhoneNumber.getText().toString(), RegisterActivity.this, new IServiceReturnProcess() {
						
						// Runs whenever the service invokes this callback; the argument is ignored
						// and only a notice toast is shown.
						public void process(Object arg) {
							Toast.makeText(RegisterActivity.this, "验证码已通过短信发送到手机，请注意查收", Toast.LENGTH_SHORT).show();		
						}
					});
				}
				
			}
		});
		
		this.txtServiceInfo = (TextView)this.findViewById(R.id.txtServiceInfo);
		this.txtServiceInfo.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				 
				Intent next = new Intent(RegisterActivity.this, TermOfServiceActivity.class);
				RegisterActivity.this.startActivity(next);
			}
		});
		
		//头部
		final RelativeLayout layBack = (RelativeLayout)this.findViewById(R.id.layLeft);
		final TextView txtLeft = (TextView)this.findViewById(R.id.txtLeft);
		layBack.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// The tap is forwarded to the inner label so any click handling on it also runs
				// before the screen closes.
				txtLeft.performClick();
				RegisterActivity.this.finish();				
			}
		});
		
		final RelativeLayout layNext = (RelativeLayout)this.findViewById(R.id.layRight);
		final TextView txtNext = (TextView) this.findViewById(R.id.txtRight);
		layNext.setOnClickListener(new OnClickListener() {
			
			
			public void onClick(View v) {
				// The tap is forwarded to the inner label, as for the back area, before the inputs
				// are validated.
				txtNext.performClick();
					
				// Checks run in order (phone is 11 characters, code is exactly 4, password is 6 to
				// 18 inclusive), and the first one that fails shows its toast and stops. For
				// example, a 5-character password is rejected, while an 18-character one passes.
				if (edtPhoneNumber.getText().length() != 11) {
					Toast.makeText(RegisterActivity.this, "请输入合法的手机号码", Toast.LENGTH_SHORT).show();
				} 
				else if (edtCode.getText().length() != 4) {
					Toast.makeText(RegisterActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
				} 
				else {
					int pwLen = edtNewPassword.getText().length();
					if (pwLen < 6 || pwLen > 18) {
						Toast.makeText(RegisterActivity.this, "请输入6~18位的密码", Toast.LENGTH_SHORT).show();
					} 
					else {
						// These extra keys must match the getStringExtra keys read in
						// RegisterActivity2. This activity is not finished, so going back from
						// step two returns here with the fields still filled.
						Intent next = new Intent(RegisterActivity.this, RegisterActivity2.class);
						next.putExtra("mobile", edtPhoneNumber.getText().toString());
						next.putExtra("verifycode", edtCode.getText().toString());
						next.putExtra("password", edtNewPassword.getText().toString());
						RegisterActivity.this.startActivity(next);
					}
				}
			}
		});	
		
		this.txtClearNewPassword = (TextView)this.findViewById(R.id.txtClearNewPassword);
		this.txtClearCode = (TextView)this.findViewById(R.id.txtClearCode);
		this.txtClearUserName = (TextView)this.findViewById(R.id.txtClearUserName);
		// Hidden at start because the fields start empty; the watchers below reveal each button
		// once its field holds text.
		this.txtClearNewPassword.setVisibility(View.INVISIBLE);
		this.txtClearCode.setVisibility(View.INVISIBLE);
		this.txtClearUserName.setVisibility(View.INVISIBLE);
		
		this.txtClearNewPassword.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Setting empty text fires the field's afterTextChanged, which hides this button
				// again.
				edtNewPassword.setText("");		
			}
		});
		this.txtClearCode.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				edtCode.setText("");		
			}
		});
		this.txtClearUserName.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				edtPhoneNumber.setText("");		
			}
		});
		
		this.edtNewPassword.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			public void afterTextChanged(Editable s) {
				
				// Reads the field directly rather than s; both hold the same content after the
				// change.
				if (edtNewPassword.getText().length() > 0){
					txtClearNewPassword.setVisibility(View.VISIBLE);
				}				
				else {
					txtClearNewPassword.setVisibility(View.INVISIBLE);
				}
				
			}
		});
		
		this.edtCode.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			public void afterTextChanged(Editable s) {
				
				if (edtCode.getText().length() > 0){
					txtClearCode.setVisibility(View.VISIBLE);
				}				
				else {
					txtClearCode.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		this.edtPhoneNumber.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				
			}
			
			public void afterTextChanged(Editable s) {
				
				if (edtPhoneNumber.getText().length() > 0){
					txtClearUserName.setVisibility(View.VISIBLE);
				}				
				else {
					txtClearUserName.setVisibility(View.INVISIBLE);
				}
				
			}
		});
	}

	
}
