/*
 * Draws a pill-shaped two-state switch whose picture follows one int field: setState and
 * toggleSwitch write it and invalidate, onDraw reads it, and performClick reads it to pick which
 * listener method to call.
 */
package com.norritia.missport.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A tap does not change it by itself: it asks the OnStateChangedListener
 * (toggleToOn when off, toggleToOff when on), which moves it with toggleSwitch.
 */
public class SwitchView extends View {

	private static final int STATE_SWITCH_OFF = 1;
	private static final int STATE_SWITCH_ON = 4;

	public interface OnStateChangedListener {
		void toggleToOn();

		void toggleToOff();
	}

	private int state = STATE_SWITCH_OFF;
	private OnStateChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without this, taps on the view would not reach performClick.
		setClickable(true);
	}

	public void setState(boolean on) {
		toggleSwitch(on ? STATE_SWITCH_ON : STATE_SWITCH_OFF);
	}

	/**
	 * Any int is accepted; only STATE_SWITCH_ON draws the on picture, and every other value draws
	 * off and makes a tap ask toggleToOn.
	 */
	public void toggleSwitch(int state) {
		this.state = state;
		invalidate();
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		if (listener != null) {
			if (state == STATE_SWITCH_ON)
				listener.toggleToOff();
			else
				listener.toggleToOn();
		}
		// Returns true whether or not a listener is set; with none, a tap changes nothing.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float w = getWidth();
		boolean on = state == STATE_SWITCH_ON;
		// 底色：开为绿色，关为灰色；圆钮在开时靠右，关时靠左
		paint.setColor(on ? 0xFF4CD964 : 0xFFCCCCCC);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, h / 2, h / 2, paint);
		paint.setColor(0xFFFFFFFF);
		// The knob has radius h/2 - 2 and sits h/2 from the nearer end: a 100x40 switch puts it at
		// x 20 when off and x 80 when on, radius 18.
		canvas.drawCircle(on ? w - h / 2 : h / 2, h / 2, h / 2 - 2, paint);
	}
}
