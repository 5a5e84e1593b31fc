/*
 * Binds a list of selectable contacts to rows that show a head image, a nickname and a selection
 * mark. Tapping a row flips the selected flag on the bean itself and redraws the list. Whoever
 * owns the shared list can then read the choices straight from the beans.
 */
package com.norritia.missport.mine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norritia.missport.R;
import com.norritia.missport.commen.MissGlobal;

import java.util.ArrayList;

public class AddFriendAdapter extends BaseAdapter {
	// 数据
	private ArrayList<AddFriendBean> arr;
	// 上下文
	private Context context;
	
	public AddFriendAdapter(Context ctx, ArrayList<AddFriendBean> lst) {
		this.arr = lst;
		this.context = ctx;
	}
	
	@Override
	public int getCount() {
		return this.arr.size();
	}

	@Override
	public AddFriendBean getItem(int position) {
		return this.arr.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so rows are told apart by position only.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			// Each recycled row is inflated once, and its child lookups are cached in a ViewHolder
			// stored as the row's tag.
			convertView  = LayoutInflater.from(this.context).inflate(R.layout.listitem_add_friend, null);
			holder = new ViewHolder();
			holder.layItem = (RelativeLayout)convertView.findViewById(R.id.layAddFriendItem);
			holder.imgHead = (ImageView)convertView.findViewById(R.id.imgHead);
			holder.txtName = (TextView)convertView.findViewById(R.id.txtName);
			holder.txtSelected = (TextView)convertView.findViewById(R.id.txtSelected);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		final AddFriendBean bean = this.getItem(position);
		// 设置头像
		BitmapDrawable bd = MissGlobal.getHeadDrawable(bean.id);
		// Without a head drawable the row shows the default head, not the one a recycled row had.
		if (bd != null) {
			holder.imgHead.setBackgroundDrawable(bd);
		} else {
			holder.imgHead.setBackgroundResource(R.drawable.default_avatar);
		}
		holder.txtName.setText(bean.nickname);
		// Selected rows show the mark on a grey (#d9d9d9) background. Other rows hide the mark but
		// keep its space (INVISIBLE) on white.
		if(bean.selected) {
			holder.txtSelected.setVisibility(View.VISIBLE);
			holder.layItem.setBackgroundColor(Color.parseColor("#d9d9d9"));
		} else {
			holder.txtSelected.setVisibility(View.INVISIBLE);
			holder.layItem.setBackgroundColor(Color.WHITE);
		}
		// The listener is set again on every bind, so a recycled row toggles the bean it now
		// shows, not the one it was built for.
		holder.layItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				bean.selected = !bean.selected;
				// The redraw repaints the mark and background from the new flag.
				AddFriendAdapter.this.notifyDataSetChanged();
			}
		});
		
		return convertView;
	}
	
	private static class ViewHolder {
		RelativeLayout layItem;
		ImageView imgHead;
		TextView txtName;
		TextView txtSelected;
	}
}
