/*
 * Creates a named music playlist from audio files found on external storage. onCreate fills the
 * name box from the "list_name" extra and loads every MediaStore track into a list shared with the
 * selection adapter; taps toggle a track's selected flag. The done button checks the name and
 * rejects duplicates by querying the database. It then copies the selected tracks into
 * MusicInfoBean objects, stores them with MissportDBDAO and returns the name to the caller.
 */
package com.norritia.missport.mine;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norritia.missport.R;
import com.norritia.missport.db.MissportDBDAO;
import com.norritia.missport.music.MusicInfoBean;

import java.util.ArrayList;

/**
 * 新建音乐播放列表
 */
public class MusicPlayListActivity extends Activity {
	// 列表
	private ListView lstMusics;
	// 播放列表名称
	private EditText edtPlayListName;
	// 数据列表
	private ArrayList<MusicSelectBean> arr = new ArrayList<MusicSelectBean>();
	// 列表适配器
	private MusicPlayListSelectAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_edit_music_play_list);
		
		// Pre-fills the name box; a null extra leaves it empty.
		final String name = this.getIntent().getStringExtra("list_name");
		
		RelativeLayout layBack = (RelativeLayout)this.findViewById(R.id.layLeft);
		final TextView txtLeft = (TextView)this.findViewById(R.id.txtLeft);
		layBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				txtLeft.performClick();
				MusicPlayListActivity.this.finish();
			}
		});
		
		RelativeLayout layRight = (RelativeLayout)this.findViewById(R.id.layRight);
		final TextView txtRight = (TextView)this.findViewById(R.id.txtRight);
		layRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				txtRight.performClick();
				// The name is trimmed, so "  Run  " is saved as "Run" and blank names are refused.
				final String playListName = edtPlayListName.getText().toString().trim();
				if(TextUtils.isEmpty(playListName)) {
					Toast.makeText(MusicPlayListActivity.this, "请为此播放列表设置一个名称", Toast.LENGTH_SHORT).show();
				} else {
					// 检查名称是否有同名的列表
					boolean hasPlayList = false;
					MissportDBDAO dao = MissportDBDAO.getDAO(getApplicationContext());
					Cursor cursor = dao.queryMusicList(playListName);
					// Any row matching the name counts as a clash. The cursor is closed before
					// branching, so both paths release it.
					if(cursor.getCount() > 0) {
						hasPlayList = true;
					}
					cursor.close();
					if(hasPlayList) {
						Toast.makeText(MusicPlayListActivity.this, "已存在同名播放列表，请重新指定一个名字", Toast.LENGTH_SHORT).show();
					} else {
						// 获取选中的音乐
						ArrayList<MusicInfoBean> musics = new ArrayList<MusicInfoBean>();
						// Only ticked tracks are copied, field by field, in MediaStore order.
						for(MusicSelectBean bean : arr) {
							if(bean.selected) {
								MusicInfoBean m = new MusicInfoBean();
								m.id = bean.id;
								m.address = bean.address;
								m.time = bean.time;
								m.title = bean.title;
								m.singer = bean.singer;
								musics.add(m);
							}
						}
						// 检查是否有选中的音乐
						if(musics.size() <= 0) {
							Toast.makeText(MusicPlayListActivity.this, "请为此播放列表选择一些音乐", Toast.LENGTH_SHORT).show();
							return;
						}
						// 存入数据库
						dao.addMusicList(playListName, musics);
						// 退回上级页面
						Intent intent = new Intent();
						intent.putExtra("list_name", playListName);
						MusicPlayListActivity.this.setResult(Activity.RESULT_OK, intent);
						MusicPlayListActivity.this.finish();
					}
				}
			}
		});
		
		this.edtPlayListName = (EditText)this.findViewById(R.id.edtPlayListName);
		this.edtPlayListName.setText(name);
		this.lstMusics = (ListView)this.findViewById(R.id.lstMusics);
		adapter = new MusicPlayListSelectAdapter(this, arr);
		this.lstMusics.setAdapter(adapter);
		this.lstMusics.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelected(position);
			}
		});
		// The scan runs after the adapter is attached; the adapter reads the same arr, so the
		// scanned rows show up in it.
		this.scanMusics();
	}
	
	/**
	 * 扫描所有的音乐
	 */
	private void scanMusics() {
		// Clearing first keeps a rescan from duplicating rows.
		arr.clear();
		// 查询
		String[] projection = {
				MediaStore.Audio.Media._ID,
				MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.DURATION,
				MediaStore.Audio.Media.ARTIST,
		};
		// Columns come back in projection order, so indexes 0 to 4 are id, title, file path,
		// duration and artist.
		Cursor cursor = this.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
		while(cursor.moveToNext()) {
			MusicSelectBean bean = new MusicSelectBean();
			bean.id = cursor.getString(0);
			bean.title = cursor.getString(1);
			bean.address = cursor.getString(2);
			// Duration is looked up by name, which gives the same column as index 3; MediaStore
			// stores it in milliseconds.
			bean.time = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
			bean.singer = cursor.getString(4);
			arr.add(bean);
		}
		cursor.close();
		// Setting the same adapter again makes the list redraw with the filled arr.
		this.lstMusics.setAdapter(adapter);
	}
}
