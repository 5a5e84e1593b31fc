/*
 * Forces ListView to measure at the height of all its rows by giving it an effectively unlimited
 * AT_MOST height.
 */
package com.norritia.missport.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在列表项或滚动视图中的列表：按全部行的高度测量，不再自己滚动。
 */
public class FullExplandListView extends ListView {

	public FullExplandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by 2 because MeasureSpec keeps the mode in the top two bits.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
