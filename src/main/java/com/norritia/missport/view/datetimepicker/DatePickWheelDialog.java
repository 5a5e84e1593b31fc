/*
 * Lays out year, month and day wheels, plus hour and minute wheels in year_month_day_hour_minute
 * mode. The wheels start at the Builder's calendar, and the choice is read back as a Calendar.
 * Each item index maps to a value by a fixed offset: the year is index + START_YEAR, the month is
 * the Calendar.MONTH value itself, and the day is index + 1. A listener on the year and month
 * wheels rebuilds the day wheel so its length matches the chosen month.
 */
package com.norritia.missport.view.datetimepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norritia.missport.R;

import java.util.Calendar;

/**
 * 用滚轮选择日期（可带时、分）的对话框，由 Builder 创建。
 * 确定按钮只调用设置的监听，关闭对话框由监听自己决定；取消按钮没有监听时直接关闭。
 */
public class DatePickWheelDialog extends Dialog {
	private static final int START_YEAR = 1900;
	private static final int END_YEAR = 2100;

	public enum DialogShowType {
		year_month_day_hour_minute, year_month_day
	}

	private WheelView wvYear;
	private WheelView wvMonth;
	private WheelView wvDay;
	private WheelView wvHour;
	private WheelView wvMins;

	private DatePickWheelDialog(Context context, Builder builder) {
		super(context, R.style.MyDialogStyle);
		boolean withTime = builder.showType == DialogShowType.year_month_day_hour_minute;
		// There are two layouts, and only time_layout has hour and minute wheels, so those wheels
		// are set up only in that mode.
		setContentView(withTime ? R.layout.time_layout : R.layout.time_layout_two);
		((TextView) findViewById(R.id.txtTitle)).setText(builder.title);

		Calendar c = builder.calendar;
		// Example: a calendar in 2024 starts the year wheel at index 124. The year wheel is not
		// cyclic, so it stops at 1900 and at 2100.
		wvYear = initWheel(R.id.year, new NumericWheelAdapter(START_YEAR, END_YEAR, "年"), c.get(Calendar.YEAR) - START_YEAR, false);
		// Calendar.MONTH counts from 0, which matches the 0-based index of the items 1月 to 12月.
		wvMonth = initWheel(R.id.month, new NumericWheelAdapter(1, 12, "月"), c.get(Calendar.MONTH), true);
		// The day wheel's length comes from the starting month, e.g. 30 items for a calendar in
		// April.
		wvDay = initWheel(R.id.day, new NumericWheelAdapter(1, c.getActualMaximum(Calendar.DAY_OF_MONTH), "日"),
				c.get(Calendar.DAY_OF_MONTH) - 1, true);
		if (withTime) {
			wvHour = initWheel(R.id.hour, new NumericWheelAdapter(0, 23, "时"), c.get(Calendar.HOUR_OF_DAY), true);
			wvMins = initWheel(R.id.mins, new NumericWheelAdapter(0, 59, "分"), c.get(Calendar.MINUTE), true);
		}
		// 年、月变了，日的个数随之变化
		OnWheelChangedListener daysUpdater = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				Calendar month = Calendar.getInstance();
				month.clear();
				// Example: year index 124 and month index 1 give February 2024, which has 29 days,
				// so a day index of 30 is brought back to 28. Swapping the adapter keeps the old
				// index, hence the check below.
				month.set(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
				int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
				wvDay.setAdapter(new NumericWheelAdapter(1, days, "日"));
				if (wvDay.getCurrentItem() >= days)
					wvDay.setCurrentItem(days - 1);
			}
		};
		wvYear.addChangingListener(daysUpdater);
		wvMonth.addChangingListener(daysUpdater);

		Button btnSure = (Button) findViewById(R.id.btn_datetime_sure);
		btnSure.setText(builder.positiveText);
		btnSure.setOnClickListener(builder.positiveListener);
		Button btnCancel = (Button) findViewById(R.id.btn_datetime_cancel);
		btnCancel.setText(builder.negativeText);
		if (builder.negativeListener != null) {
			btnCancel.setOnClickListener(builder.negativeListener);
		} else {
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}

	private WheelView initWheel(int id, WheelAdapter adapter, int current, boolean cyclic) {
		WheelView wheel = (WheelView) findViewById(id);
		wheel.setAdapter(adapter);
		wheel.setCyclic(cyclic);
		wheel.setCurrentItem(current);
		return wheel;
	}

	// 选中的日期和时间，秒为 0
	public Calendar getSetCalendar() {
		// Precondition: the dialog was built with year_month_day_hour_minute, since only then are
		// wvHour and wvMins set. It starts from getSetDate, so seconds and milliseconds stay 0.
		Calendar c = getSetDate();
		c.set(Calendar.HOUR_OF_DAY, wvHour.getCurrentItem());
		c.set(Calendar.MINUTE, wvMins.getCurrentItem());
		return c;
	}

	// 选中的日期，时间为 0 点
	public Calendar getSetDate() {
		Calendar c = Calendar.getInstance();
		// clear() zeroes every field first, so the result has no time of day and nothing left over
		// from the current moment.
		c.clear();
		// Example: indices 124, 1 and 28 give 29 February 2024.
		c.set(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), wvDay.getCurrentItem() + 1);
		return c;
	}

	public static class Builder {
		private Context context;
		private DialogShowType showType;
		private Calendar calendar;
		private String title = "";
		private String positiveText = "确定";
		private View.OnClickListener positiveListener;
		private String negativeText = "取消";
		private View.OnClickListener negativeListener;

		/**
		 * calendar must not be null. The dialog's constructor reads the year, month and day from
		 * it, and in time mode also the hour and minute.
		 */
		public Builder(Context context, DialogShowType showType, Calendar calendar) {
			this.context = context;
			this.showType = showType;
			this.calendar = calendar;
		}

		public Builder setPositiveButton(String text, View.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, View.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public DatePickWheelDialog create() {
			return new DatePickWheelDialog(context, this);
		}
	}

	// 从 min 到 max 的整数，后面跟上单位
	private static class NumericWheelAdapter implements WheelAdapter {
		private int min;
		private int max;
		private String label;

		NumericWheelAdapter(int min, int max, String label) {
			this.min = min;
			this.max = max;
			this.label = label;
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			// Example: min 1, label 月 and index 0 give "1月".
			return (min + index) + label;
		}

		@Override
		public int getMaximumLength() {
			// Used to size the wheel: max 2100 with label 年 gives 5.
			return String.valueOf(max).length() + label.length();
		}
	}
}
