package com.norritia.missport.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * A grid that takes its full height inside a list row and reports taps on its empty area.
 */
public class GridViewForListView extends GridView {

	public interface OnTouchBlankPositionListener {
		boolean onTouchBlankPosition();
	}

	private OnTouchBlankPositionListener blankListener;

	public GridViewForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
		blankListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (blankListener != null && ev.getAction() == MotionEvent.ACTION_UP
				&& pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
			return blankListener.onTouchBlankPosition();
		}
		return super.onTouchEvent(ev);
	}
}
