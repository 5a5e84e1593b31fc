/*
 * Changes GridView's measuring to give the grid unlimited height, and catches a finger lift that
 * lands on no cell.
 */
package com.norritia.missport.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A GridView that shows all of its cells at full height, so that it can sit inside a list row or a
 * scrolling page. A touch on no cell goes to the OnTouchBlankPositionListener.
 */
public class GridViewForListView extends GridView {

	public interface OnTouchBlankPositionListener {
		boolean onTouchBlankPosition();
	}

	private OnTouchBlankPositionListener mTouchBlankPosListener;

	public GridViewForListView(Context context) {
		super(context);
	}

	public GridViewForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewForListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
		mTouchBlankPosListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with Integer.MAX_VALUE >> 2, the largest size that fits beside the two mode
		// bits, lets GridView take the height of all its rows.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the lift of a touch is checked. pointToPosition gives INVALID_POSITION when the
		// point is on no cell, e.g. the empty space after the last item in the bottom row.
		if (mTouchBlankPosListener != null && event.getAction() == MotionEvent.ACTION_UP
				&& pointToPosition((int) event.getX(), (int) event.getY()) == INVALID_POSITION) {
			// The listener's answer is returned, and GridView never sees this lift.
			return mTouchBlankPosListener.onTouchBlankPosition();
		}
		return super.onTouchEvent(event);
	}
}
