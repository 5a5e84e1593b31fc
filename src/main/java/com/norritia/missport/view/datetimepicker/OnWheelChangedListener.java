package com.norritia.missport.view.datetimepicker;

/** 
 * WheelView changed listeners
 */
public interface OnWheelChangedListener {
	/** 
	 * Callback method to be invoked when wheel new selected.
	 * @param wheel the wheel view
	 * @param oldValue the old value of current wheel
	 * @param newValue the new value of current wheel
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
