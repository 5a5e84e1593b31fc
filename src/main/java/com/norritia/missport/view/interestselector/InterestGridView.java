/*
 * Grid view that builds its own InterestAdapter over a fresh default item list in each constructor
 * and forwards selection mode and preselection to it. Selected ids are read back by scanning the
 * adapter's list in order.
 */
package com.norritia.missport.view.interestselector;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.GridView;

import java.util.ArrayList;

public class InterestGridView extends GridView {

	private InterestAdapter adapter;
	
	public InterestGridView(Context context) {
		super(context);
		
		adapter = new InterestAdapter(context, InterestItem.getInterestItems());
		this.setAdapter(adapter);
	}

	
	public InterestGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		adapter = new InterestAdapter(context, InterestItem.getInterestItems());
		this.setAdapter(adapter);
	}

	
	public InterestGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		adapter = new InterestAdapter(context, InterestItem.getInterestItems());
		this.setAdapter(adapter);
	}
	
	
	public void onlyOneItemSelected(boolean mode)
	{
		this.adapter.onlyOneItemSelected(mode);
	}
	
	
	public void setSelectedInterest(String selectedInterestIds) {
		this.adapter.setSelectedInterest(selectedInterestIds);
	}
	
	
	/**
	 * Joins selected ids with commas and no spaces in list order; e.g. items "1" and "3" selected
	 * give "1,3", and none selected gives "". The result can be passed back to
	 * setSelectedInterest.
	 */
	public String getSelectedInterestIds() {
		String ret = "";
		ArrayList<InterestItem> lst = this.adapter.getItems();
		InterestItem item;
		
		for (int i=0; i<lst.size(); i++) {
			item = lst.get(i);

			if (item.selected) {
				if (TextUtils.isEmpty(ret)) {
					ret = item.interestId;
				}
				else {
					ret += "," + item.interestId;
				}
			}
		}
		
		return ret;
	}
	

}
