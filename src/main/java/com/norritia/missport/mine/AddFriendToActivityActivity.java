/*
 * Shows a list of friends handed in under the "list" extra and returns the ids of the ones the
 * user marks. The adapter and this screen share the same bean list, so row taps set selected flags
 * on those beans. The submit button then joins the selected ids into one comma-separated string
 * under "addfriendids".
 */
package com.norritia.missport.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norritia.missport.R;

import java.util.ArrayList;

/**
 * 添加活动好友
 */
public class AddFriendToActivityActivity extends Activity {
	private ArrayList<AddFriendBean> arr;
	
	private AddFriendAdapter adapter;
	private ListView lst;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_add_friend_to_activity);
		
		RelativeLayout layBack = (RelativeLayout)this.findViewById(R.id.layLeft);
		final TextView txtLeft = (TextView)this.findViewById(R.id.txtLeft);
		layBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				txtLeft.performClick();
				AddFriendToActivityActivity.this.finish();
			}
		});
		
		RelativeLayout laySubmit = (RelativeLayout)this.findViewById(R.id.layRight);
		final TextView txtRight = (TextView)this.findViewById(R.id.txtRight);
		laySubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				txtRight.performClick();
				String addFriends = "";
				// Ids are joined in list order. For example, selected ids 12 and 40 give "12,40";
				// with none selected, an empty string is still returned with RESULT_OK.
				for(AddFriendBean bean : AddFriendToActivityActivity.this.arr) {
					if(bean.selected) {
						if(TextUtils.isEmpty(addFriends)) {
							addFriends = bean.id;
						} else {
							addFriends += ("," + bean.id);
						}
					}
				}
				
				Intent intent = new Intent();
				intent.putExtra("addfriendids", addFriends);
				AddFriendToActivityActivity.this.setResult(Activity.RESULT_OK, intent);
				AddFriendToActivityActivity.this.finish();
			}
		});
		
		// The list is read after the click handlers are wired; the submit handler reads arr only
		// when clicked, by which time it is set.
		this.arr = (ArrayList<AddFriendBean>)(this.getIntent().getSerializableExtra("list"));
		this.lst = (ListView)this.findViewById(R.id.lst);
		// The adapter gets this same list object, so its toggles are what the submit loop sees.
		this.adapter = new AddFriendAdapter(this, arr);
		this.lst.setAdapter(adapter);
	}	
}
