package com.norritia.missport.view.datetimepicker;

/**
 * Supplies the string items a WheelView shows, looked up by index.
 */
public interface WheelAdapter {

	/** 
	* Gets items count
	* @return the count of wheel items
	*/
	public int getItemsCount();
	
	/** 
	* Gets a string item by an index
	* @param index the item index
	* @return the corresponding string item
	*/
	public String getItem(int index);

	/** 
	* Gets item's max length of the adapter
	* @return the maximum length of items
	*/

	public int getMaximumLength();

}
