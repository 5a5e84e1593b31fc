/*
 * One selectable interest: its id, display name and a selected flag that adapters toggle in place.
 */
package com.norritia.missport.view.interestselector;

import java.util.ArrayList;

public class InterestItem {

	public String interestId = "";
	public String interestName = "";
	public boolean selected = false;
	
	public InterestItem(String id, String name) {
		this.interestId = id;
		this.interestName = name;
		
		this.selected = false;
	}
	
	/**
	 * Builds new items on each call, ids "1" to "3", all unselected, so separate grids never share
	 * selection state.
	 */
	public static ArrayList<InterestItem> getInterestItems() {
		ArrayList<InterestItem> items = new ArrayList<InterestItem>();
		items.add(new InterestItem("1", "跑步"));
		items.add(new InterestItem("2", "骑行"));
		items.add(new InterestItem("3", "徒步"));
		
		return items;
	}
}
