/*
 * Main screen with a bottom row of five tab indicators built in code, switching content fragments
 * inside R.id.realtabcontent. Each tab's fragment is created on first selection, tagged with its
 * index, and afterwards hidden or shown rather than replaced, so its state and views survive
 * switching. It also starts MusicService and sends it music commands as broadcasts.
 */
package com.norritia.missport.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritia.missport.R;
import com.norritia.missport.chat.ChatFragment;
import com.norritia.missport.commen.MissGlobal;
import com.norritia.missport.map.MapFragment;
import com.norritia.missport.mine.MineFragment;
import com.norritia.missport.music.MusicInfoBean;
import com.norritia.missport.music.MusicService;
import com.norritia.missport.share.ShareFragment;
import com.norritia.missport.sports.SportsFragment;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity {

	// 页签：图标、文字与页面，页签的序号即 MissGlobal.mainTabIndex 的取值，也是页面的 tag
	private static final int[] TAB_ICONS = { R.drawable.selector_tab_missport, R.drawable.selector_tab_chat,
			R.drawable.selector_tab_share, R.drawable.selector_tab_sports, R.drawable.selector_tab_mine };
	/**
	 * The three arrays are read by the same index, so they must keep the same length and order.
	 */
	private static final String[] TAB_TEXTS = { "约运动", "联系人", "分享", "动态", "我的" };
	private static final Class<?>[] TAB_FRAGMENTS = { MapFragment.class, ChatFragment.class, ShareFragment.class, SportsFragment.class, MineFragment.class };

	private LinearLayout tabs;
	private Fragment currentFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		tabs = (LinearLayout) findViewById(android.R.id.tabs);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < TAB_FRAGMENTS.length; i++) {
			View indicator = inflater.inflate(R.layout.main_tab_view, tabs, false);
			((ImageView) indicator.findViewById(R.id.imageview)).setImageResource(TAB_ICONS[i]);
			((TextView) indicator.findViewById(R.id.textview)).setText(TAB_TEXTS[i]);
			final int index = i;
			indicator.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(index);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the row.
			tabs.addView(indicator, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		selectTab(MissGlobal.mainTabIndex);
		// 音乐服务只听广播：先启动它，运动开始时它已注册好接收者，发来的播放列表与播放不会丢失
		startService(new Intent(this, MusicService.class));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reads mainTabIndex again, so a value changed before this activity is brought back
		// selects that tab.
		selectTab(MissGlobal.mainTabIndex);
	}

	// 显示选中页签的页面，已创建的页面只隐藏不销毁
	private void selectTab(int index) {
		// Out-of-range indexes fall back to the first tab.
		if (index < 0 || index >= TAB_FRAGMENTS.length)
			index = 0;
		for (int i = 0; i < tabs.getChildCount(); i++)
			tabs.getChildAt(i).setSelected(i == index);
		String tag = String.valueOf(index);
		// Reselecting the tab already shown only updates the highlight, with no transaction.
		if (currentFragment != null && tag.equals(currentFragment.getTag()))
			return;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Looked up by tag first so a fragment added earlier is reused instead of added twice.
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
		if (currentFragment != null)
			ft.hide(currentFragment);
		if (fragment == null) {
			// Fragment.instantiate needs a public no-argument constructor on each tab class.
			fragment = Fragment.instantiate(this, TAB_FRAGMENTS[index].getName());
			ft.add(R.id.realtabcontent, fragment, tag);
		} else {
			ft.show(fragment);
		}
		currentFragment = fragment;
		// commit runs the transaction later; currentFragment is already updated before it runs.
		ft.commit();
	}

	public void putMusicList(ArrayList<MusicInfoBean> musicList) {
		// These methods only broadcast; MusicService, started in onCreate, acts on them once its
		// receiver is registered.
		Intent intent = new Intent(MusicService.ACTION_SET_MUSIC_LIST);
		intent.putExtra("music_list", musicList);
		sendBroadcast(intent);
	}

	public void playMusic() {
		sendBroadcast(new Intent(MusicService.ACTION_PLAY));
	}

	public void stopMusic() {
		sendBroadcast(new Intent(MusicService.ACTION_STOP));
	}

	public void removeMusicNotification() {
		sendBroadcast(new Intent(MusicService.ACTION_NOTIFICATION_DELETE));
	}
}
