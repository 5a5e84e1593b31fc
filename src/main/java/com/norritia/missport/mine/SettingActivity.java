/*
 * Builds a settings screen whose rows act on tap: a back row, a cache-clearing row, an about
 * dialog, and a logout row behind a confirmation dialog. All listeners are wired once in onCreate,
 * and the version label is filled last from the package manager's record for this app. Both the
 * cache and logout paths empty BimpCollection first. Logout then calls MissGlobal.logout, opens
 * LoginActivity and finishes this screen.
 */
package com.norritia.missport.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norritia.missport.R;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.selectimage.BimpCollection;
import com.norritia.missport.share.ShareUtils;
import com.norritia.missport.user.LoginActivity;

import java.io.File;

public class SettingActivity extends Activity {
	private RelativeLayout layAbout;
	private RelativeLayout layClearCache;
	private RelativeLayout layQuit;
	
	private TextView txtVer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_setting);

		RelativeLayout layBack = (RelativeLayout) this
				.findViewById(R.id.layLeft);
		final TextView txtLeft = (TextView) this.findViewById(R.id.txtLeft);
		layBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap is forwarded to the title text before closing, so a click listener set
				// on that text runs first.
				txtLeft.performClick();
				SettingActivity.this.finish();
			}
		});

		layClearCache = (RelativeLayout) this.findViewById(R.id.layClearCache);
		layClearCache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Three stores are emptied in order: BimpCollection, the folder handled by
				// ShareUtils.clearProcessDir, then the tree at MissGlobal.getPicPath() passed to
				// ShareUtils.deleteAllFiles. The toast shows only after all three calls return.
				BimpCollection.clear();
				ShareUtils.clearProcessDir();

				// 删除所有的头像和发布活动的图片
				String path = MissGlobal.getPicPath();
				ShareUtils.deleteAllFiles(new File(path));

				Toast.makeText(SettingActivity.this, "缓存已清空", Toast.LENGTH_SHORT).show();
			}
		});
		
		this.txtVer = (TextView) this.findViewById(R.id.txtVer);
		
		layAbout = (RelativeLayout) this.findViewById(R.id.layAbout);
		layAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog dlg = new AlertDialog.Builder(SettingActivity.this)
					.setTitle("版权所有")
					.setMessage("示例软件工作室")
					.setPositiveButton("好", null)
					.create();
				// The single positive button has no listener, so tapping it or tapping outside
				// just closes the dialog.
				dlg.setCanceledOnTouchOutside(true);
				dlg.show();
			}
		});
		
		layQuit = (RelativeLayout) this.findViewById(R.id.layQuit);
		layQuit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog dlg = new AlertDialog.Builder(SettingActivity.this)
					.setMessage("确定退出登录吗？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Selection state is cleared before logout. LoginActivity is started
							// before finish(), so the user lands on the login screen rather than
							// the previous one.
							BimpCollection.clear();
							MissGlobal.logout(SettingActivity.this);
							Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
							startActivity(intent);
							SettingActivity.this.finish();
						}
					})
					.setNegativeButton("取消", new  DialogInterface.OnClickListener() {
						// Empty handler: the negative button only closes the dialog, which dialog
						// buttons do by default.
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.create();
				dlg.setCanceledOnTouchOutside(true);
				dlg.show();
			}
		});
		
		// Cleared first so the label stays empty if the lookup below throws NameNotFoundException,
		// which the empty catch swallows.
		this.txtVer.setText("");
		String pkgName = this.getPackageName();
		PackageInfo pkgInfo;
		try {
			pkgInfo = this.getPackageManager().getPackageInfo(pkgName, 0);
			// Example: versionName "1.2" with versionCode 5 renders as "V1.2(5)".
			this.txtVer.setText(String.format("V%s(%d)", pkgInfo.versionName, pkgInfo.versionCode));
		} catch (PackageManager.NameNotFoundException e) {
		}
	}
}
