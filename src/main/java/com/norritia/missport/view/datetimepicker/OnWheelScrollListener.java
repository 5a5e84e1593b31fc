package com.norritia.missport.view.datetimepicker;

/** 
 * WheelView scrolling listeners
 */
public interface OnWheelScrollListener {
	/** 
	 * WheelView scrolling start method. 
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose scrolling started
	 */
	void onScrollingStarted(WheelView wheel);
	
	/** 
	 * WheelView scrolling end method. 
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view whose scrolling ended
	 */
	void onScrollingFinished(WheelView wheel);
}
