package com.norritia.missport.serviceinterface;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.norritia.missport.R;

public class CustomProgressDialog extends Dialog {

	private static CustomProgressDialog dialog;
	private static Context owner;

	public CustomProgressDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.progress_dialog);
		getWindow().getAttributes().gravity = Gravity.CENTER;
		setCanceledOnTouchOutside(false);
	}

	// 显示一个全局的等待框，已显示时不再重复创建
	public static void showDialog(Context context) {
		if (dialog != null && dialog.isShowing() && owner == context)
			return;
		hideDialog();
		owner = context;
		dialog = new CustomProgressDialog(context);
		dialog.show();
	}

	public static void hideDialog() {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
			}
			dialog = null;
			owner = null;
		}
	}
}
