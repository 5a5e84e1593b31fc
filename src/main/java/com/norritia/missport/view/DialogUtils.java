/*
 * Keeps a single shared spinner ProgressDialog that cannot be cancelled; showDialog creates it on
 * first use and shows it with a message, and dismissDialog hides it and drops it.
 */
package com.norritia.missport.view;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtils {
	private static ProgressDialog progDialog = null;
	public static void showDialog(Context context,String strMsg)
	{
		// An existing dialog is reused even if a different context is passed; the new context is
		// used only after dismissDialog has set the field to null.
		if (progDialog == null){
			progDialog = new ProgressDialog(context);		
		}

		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
	    progDialog.setCancelable(false);
		progDialog.setMessage(strMsg);
		progDialog.show();
	}
	
	public static void showDialog(Context context)
	{
		showDialog(context,"");
	}
	
	public static void dismissDialog()
	{
		if ((progDialog != null) && (progDialog.isShowing())) {
			progDialog.dismiss();
		}
		// The field is cleared even when the dialog was not showing, so the next show builds a new
		// dialog.
		progDialog = null;
	}
}
