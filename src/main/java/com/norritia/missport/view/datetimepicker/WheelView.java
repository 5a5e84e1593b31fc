/*
 * A View that draws a column of adapter items, scrolls it with vertical drags and keeps
 * currentItem as the chosen index. Drag distance builds up in scrollOffset. Each half row crossed
 * moves currentItem by one through setCurrentItem, which wraps or clamps the index and notifies
 * the listeners. The offset snaps back to 0 when the finger lifts, and there is no fling.
 */
package com.norritia.missport.view.datetimepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮：上下拖动选择 adapter 中的一项，选中项显示在中间一行
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	/**
	 * Called on every change of currentItem, whether it comes from a drag or from a setCurrentItem
	 * call.
	 */
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	private Paint textPaint;
	private Paint centerPaint;
	private int itemHeight;
	// 拖动中尚未换项的偏移（像素），向下为正
	private float scrollOffset;
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textSize);
		textPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint = new Paint();
		centerPaint.setColor(Color.parseColor("#331E88E5"));
		// Rows are twice the text size. For example, 18sp at a scaled density of 2 is 36px text,
		// which gives 72px rows and a preferred height of 360px.
		itemHeight = (int) (textSize * 2);
	}

	public void setAdapter(WheelAdapter adapter) {
		// currentItem is kept when the adapter changes, so a caller that gives a shorter adapter
		// must bring the index back into range itself.
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	// 循环时越界的下标回绕，否则取最近的一端
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0)
			return;
		int count = adapter.getItemsCount();
		// Example with 12 items: cyclic, -1 becomes 11 and 12 becomes 0; not cyclic, -1 becomes 0
		// and 12 becomes 11.
		if (cyclic)
			index = ((index % count) + count) % count;
		else
			index = Math.max(0, Math.min(index, count - 1));
		// Listeners fire only on a real change, so setting the same index twice notifies them
		// once.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners)
				listener.onChanged(this, old, currentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? 2 : Math.max(adapter.getMaximumLength(), 2);
		// The width leaves room for the widest item plus two digits of margin, e.g. "2100年" (5
		// characters) gives 7 widths of "0".
		int width = (int) (textPaint.measureText("0") * (maxLength + 2));
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(itemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerTop = (getHeight() - itemHeight) / 2f;
		canvas.drawRect(0, centerTop, getWidth(), centerTop + itemHeight, centerPaint);
		if (adapter == null || adapter.getItemsCount() == 0)
			return;
		int count = adapter.getItemsCount();
		// ascent is negative, so subtracting half of descent plus ascent centres the glyphs
		// vertically in the middle row.
		float baseline = centerTop + itemHeight / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
		// Draws rows -3 to +3, one beyond the 5 visible rows on each side, so that a row sliding
		// in during a drag is already drawn.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = currentItem + i;
			if (cyclic)
				index = ((index % count) + count) % count;
			else if (index < 0 || index >= count)
				continue;
			textPaint.setColor(i == 0 ? Color.parseColor("#333333") : Color.parseColor("#999999"));
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, baseline + i * itemHeight + scrollOffset, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null)
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Stops a scrolling parent from taking over the vertical drag.
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// 每拖过半行换一项：向上拖是后面的项，向下拖是前面的项
			while (scrollOffset <= -itemHeight / 2f && (cyclic || currentItem < adapter.getItemsCount() - 1)) {
				scrollOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			while (scrollOffset >= itemHeight / 2f && (cyclic || currentItem > 0)) {
				scrollOffset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			// 不循环时到头就不再拖动
			if (!cyclic && (currentItem == 0 && scrollOffset > 0 || currentItem == adapter.getItemsCount() - 1 && scrollOffset < 0))
				scrollOffset = 0;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting the finger snaps the current item back into the middle row.
			scrollOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
