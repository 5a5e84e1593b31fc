/*
 * Backs a grid of toggle buttons with a list of interest items, drawing each as a blue or white
 * button and flipping its selected flag on click. Clicks and setSelectedInterest both change the
 * same item objects that getItems hands out, then call notifyDataSetChanged so the grid redraws
 * from those flags. In single mode a click clears every other item, and preselection stops at the
 * first matching id.
 */
package com.norritia.missport.view.interestselector;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritia.missport.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InterestAdapter extends BaseAdapter {

	/**
	 * The list passed in is held as is, so selection changes show up for the caller that supplied
	 * it and for getItems callers.
	 */
	private ArrayList<InterestItem> arr;
	private Context context;
	/**
	 * When true, a click leaves at most one item selected; the flag can be changed at any time and
	 * is read on the next click or setSelectedInterest call.
	 */
	private boolean singleMode = false;

	public InterestAdapter(Context context, ArrayList<InterestItem> lst) {
		this.context = context;
		this.arr = lst;
	}
	
	public void onlyOneItemSelected(boolean mode)
	{
		this.singleMode = mode;
	}

	public int getCount() {
		return this.arr.size();
	}

	public InterestItem getItem(int position) {
		return this.arr.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * A new row view is inflated on every call rather than reusing convertView. Styling comes only
	 * from item.selected and interestId, and an id other than "1", "2" or "3" gets no icon.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		final InterestItem item = this.getItem(position);

		View view = View.inflate(this.context, R.layout.button_interest_selector, null);

		LinearLayout layInterestButton = (LinearLayout)view.findViewById(R.id.layInterestButton);
		TextView txtInterestIcon = (TextView)view.findViewById(R.id.txtInterestIcon);
		TextView txtInterestText = (TextView)view.findViewById(R.id.txtInterestText);

		txtInterestText.setText(item.interestName);

		if (item.selected) {
			layInterestButton.setBackgroundResource(R.drawable.bg_interest_button_blue);
			txtInterestText.setTextColor(Color.WHITE);
			
			if (item.interestId == "1") {
				txtInterestIcon.setBackgroundResource(R.drawable.ic_interest_button_run_white);
			} else if (item.interestId == "2") {
				txtInterestIcon.setBackgroundResource(R.drawable.ic_interest_button_ride_white);
			} else if (item.interestId == "3") {
				txtInterestIcon.setBackgroundResource(R.drawable.ic_interest_button_walk_white);
			}
		} else {
			layInterestButton.setBackgroundResource(R.drawable.bg_interest_button_white);
			
			ColorStateList csl=context.getResources().getColorStateList(R.color.app_blue);
			if(csl != null){
				txtInterestText.setTextColor(csl);
			}
			if (item.interestId == "1") {
				txtInterestIcon.setBackgroundResource(R.drawable.ic_interest_button_run_blue);
			} else if (item.interestId == "2") {
				txtInterestIcon.setBackgroundResource(R.drawable.ic_interest_button_ride_blue);
			} else if (item.interestId == "3") {
				txtInterestIcon.setBackgroundResource(R.drawable.ic_interest_button_walk_blue);
			}
		}

		// The listener keeps this row's position and item, so it acts on the item the view was
		// drawn for.
		layInterestButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Clicking an already selected item in single mode deselects it, so none may end
				// up selected; e.g. with item 2 selected, clicking item 2 leaves none, while
				// clicking item 0 leaves only item 0.
				if (singleMode) {
					for(int i=0; i<arr.size(); i++){
						if(i == position){
							arr.get(i).selected = !arr.get(i).selected;
							
						}
						else {
							arr.get(i).selected = false;
						}
					}
					notifyDataSetChanged();
				} else {
					item.selected = !item.selected;
					notifyDataSetChanged();
				}
			}
		});

		return view;
	}
	
	
	public ArrayList<InterestItem> getItems() {
		return this.arr;
	}

	/**
	 * Null or empty input leaves selection as it is. Ids are split on commas and trimmed, so "1,
	 * 3" selects items "1" and "3", and ids with no matching item are skipped. Earlier selections
	 * are only added to, never cleared here.
	 */
	public void setSelectedInterest(String selectedInterestIds) {
		if (!TextUtils.isEmpty(selectedInterestIds)){

			String[] arrayStr = selectedInterestIds.split(",");
			List<String> arrayStrList = new ArrayList<String>();
			List<String> arrStrList = Arrays.asList(arrayStr);

			for(int i=0; i<arrStrList.size(); i++){
				String id = arrStrList.get(i);
				id = id.trim();

				for(int m=0; m<arr.size(); m++){
					if(arr.get(m).interestId.equals(id)){
						arr.get(m).selected = true;
						
						// In single mode only the first matching id is applied, and the method
						// returns at once after redrawing.
						if(singleMode){
							notifyDataSetChanged();
							return;
						}
						// Only the first item with this id is marked before moving to the next id.
						break;
					}

				}
			}
			
			notifyDataSetChanged();
		}
	}

}
