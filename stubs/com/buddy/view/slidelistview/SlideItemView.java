// Stand-in for the slide list item view (com.buddy.view.slidelistview): a FrameLayout that holds
// a row's content view over an optional left and right slide view (e.g. a delete button). The
// slide views stay hidden until the row is opened, by a horizontal swipe on the row or by
// openLeft() / openRight(); the content then moves aside by the slide view's width. close()
// puts it back. A tap or long press that is not a swipe is passed to the enclosing list as an
// item click / item long click. findViewById reaches the views of all three parts.
package com.buddy.view.slidelistview;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

public class SlideItemView extends FrameLayout {
	private static final int CLOSED = 0;
	private static final int OPEN_LEFT = 1;
	private static final int OPEN_RIGHT = 2;

	private final View contentView;
	private final View leftView;
	private final View rightView;
	private final int touchSlop;
	private int state = CLOSED;

	private float downX, downY, startTranslation;
	private boolean dragging;
	private boolean longPressed;

	/**
	 * @param contentView the row itself (its Context is used)
	 * @param leftView    shown at the left when the row is swiped right; may be null
	 * @param rightView   shown at the right when the row is swiped left; may be null
	 */
	public SlideItemView(View contentView, View leftView, View rightView) {
		super(contentView.getContext());
		this.contentView = contentView;
		this.leftView = leftView;
		this.rightView = rightView;
		this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		if (leftView != null) {
			addView(leftView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));
			leftView.setVisibility(View.INVISIBLE);
		}
		if (rightView != null) {
			addView(rightView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
			rightView.setVisibility(View.INVISIBLE);
		}
		ViewGroup.LayoutParams lp = contentView.getLayoutParams();
		int h = lp != null ? lp.height : ViewGroup.LayoutParams.WRAP_CONTENT;
		addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
	}

	private boolean isOpened() {
		return state != CLOSED;
	}

	/** Shows the left slide view; nothing happens when there is none. */
	public void openLeft() {
		if (leftView == null) {
			return;
		}
		showSlides(true, false);
		contentView.setTranslationX(widthOf(leftView));
		state = OPEN_LEFT;
	}

	/** Shows the right slide view; nothing happens when there is none. */
	public void openRight() {
		if (rightView == null) {
			return;
		}
		showSlides(false, true);
		contentView.setTranslationX(-widthOf(rightView));
		state = OPEN_RIGHT;
	}

	/** Hides the slide views and puts the content back. */
	public void close() {
		contentView.setTranslationX(0);
		showSlides(false, false);
		state = CLOSED;
	}

	private void showSlides(boolean left, boolean right) {
		if (leftView != null) {
			leftView.setVisibility(left ? View.VISIBLE : View.INVISIBLE);
		}
		if (rightView != null) {
			rightView.setVisibility(right ? View.VISIBLE : View.INVISIBLE);
		}
	}

	private static int widthOf(View v) {
		if (v.getWidth() > 0) {
			return v.getWidth();
		}
		if (v.getMeasuredWidth() <= 0) {
			v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		}
		return v.getMeasuredWidth();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startGesture(ev);
			return false;
		case MotionEvent.ACTION_MOVE:
			checkDragStart(ev);
			return dragging;
		default:
			return false;
		}
	}

	private void startGesture(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		startTranslation = contentView.getTranslationX();
		dragging = false;
		longPressed = false;
	}

	private void checkDragStart(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && canDrag(dx)) {
			dragging = true;
			cancelLongPress();
			setPressed(false);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	private boolean canDrag(float dx) {
		return (dx > 0 && (leftView != null || state == OPEN_RIGHT))
				|| (dx < 0 && (rightView != null || state == OPEN_LEFT));
	}

	/**
	 * The row takes the whole gesture so that it can slide. A tap that is not a slide is handed to
	 * the enclosing list as an item click (or closes the row when it is open), and a long press as
	 * an item long click, so the list's listeners work as with a plain row.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startGesture(ev);
			setPressed(true);
			removeCallbacks(longPressCheck);
			postDelayed(longPressCheck, ViewConfiguration.getLongPressTimeout());
			return true;
		case MotionEvent.ACTION_MOVE:
			checkDragStart(ev);
			if (!dragging && (Math.abs(ev.getX() - downX) > touchSlop
					|| Math.abs(ev.getY() - downY) > touchSlop)) {
				cancelLongPress();
				setPressed(false);
			}
			if (dragging) {
				float max = leftView != null ? widthOf(leftView) : 0;
				float min = rightView != null ? -widthOf(rightView) : 0;
				float t = Math.max(min, Math.min(max, startTranslation + ev.getX() - downX));
				showSlides(t > 0, t < 0);
				contentView.setTranslationX(t);
			}
			return true;
		case MotionEvent.ACTION_UP:
			removeCallbacks(longPressCheck);
			boolean wasPressed = isPressed();
			setPressed(false);
			if (dragging) {
				settle();
			} else if (!longPressed && wasPressed) {
				if (isOpened()) {
					close();
				} else {
					itemClick();
				}
			}
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPressCheck);
			setPressed(false);
			if (dragging) {
				settle();
			}
			dragging = false;
			return true;
		default:
			return true;
		}
	}

	@Override
	public void cancelLongPress() {
		super.cancelLongPress();
		removeCallbacks(longPressCheck);
	}

	private final Runnable longPressCheck = new Runnable() {
		@Override
		public void run() {
			if (dragging || !isPressed()) {
				return;
			}
			longPressed = itemLongClick();
		}
	};

	private void itemClick() {
		AdapterView<?> list = enclosingList();
		if (list != null) {
			int pos = list.getPositionForView(this);
			if (pos != AdapterView.INVALID_POSITION) {
				list.performItemClick(this, pos, list.getItemIdAtPosition(pos));
				return;
			}
		}
		performClick();
	}

	private boolean itemLongClick() {
		AdapterView<?> list = enclosingList();
		if (list != null && list.getOnItemLongClickListener() != null) {
			int pos = list.getPositionForView(this);
			if (pos != AdapterView.INVALID_POSITION) {
				return list.getOnItemLongClickListener().onItemLongClick(list, this, pos,
						list.getItemIdAtPosition(pos));
			}
		}
		return performLongClick();
	}

	private AdapterView<?> enclosingList() {
		return getParent() instanceof AdapterView ? (AdapterView<?>) getParent() : null;
	}

	/** Opens the side shown by more than half its width, else closes. */
	private void settle() {
		float t = contentView.getTranslationX();
		if (t > 0 && leftView != null && t > widthOf(leftView) / 2f) {
			openLeft();
		} else if (t < 0 && rightView != null && -t > widthOf(rightView) / 2f) {
			openRight();
		} else {
			close();
		}
	}
}
