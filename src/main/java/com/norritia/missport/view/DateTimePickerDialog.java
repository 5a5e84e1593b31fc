/*
 * Shows a date picker and an optional 24-hour time picker in a dialog and reports the chosen
 * moment through a Handler. The selection is kept in mTimeMillis: each picker change rebuilds it
 * from a calendar fixed to GMT+8, taking the changed fields from the event and the rest from the
 * other picker. Pressing OK posts what=1 with the milliseconds as a decimal string.
 */
package com.norritia.missport.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.norritia.missport.R;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 日期时间选择控制
 */
public class DateTimePickerDialog extends Dialog {

	private DatePicker datePicker;
	private TimePicker timePicker;
	private Button btnOk;
	/**
	 * Receives the OK message; it must not be null, because OK calls sendMessage on it directly.
	 */
	private Handler mHandler;
	/**
	 * Starts as the caller's value and is sent unchanged if the user presses OK without touching a
	 * picker.
	 */
	private long mTimeMillis;
	private boolean mShowTimePicker = true;

	public DateTimePickerDialog(Context context, long timeMillis,
			boolean showTimePicker, Handler handler) {
		super(context, R.style.MyDialog);
		mHandler = handler;
		mTimeMillis = timeMillis;
		mShowTimePicker = showTimePicker;
	}

	public DateTimePickerDialog(Context context, long timeMillis,
			Handler handler) {
		this(context, timeMillis, true, handler);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_datetime_picker);

		datePicker = (DatePicker) findViewById(R.id.datePicker);
		timePicker = (TimePicker) findViewById(R.id.timePicker);
		timePicker.setIs24HourView(true); // 设置24小时制
		btnOk = (Button) findViewById(R.id.btnOk);

		btnOk.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = String.valueOf(mTimeMillis);
				// The dialog is not dismissed here.
				mHandler.sendMessage(msg);
			}
		});

		// Months are zero-based in both Calendar and DatePicker, so they are passed through
		// without adjustment.
		final Calendar calendar = Calendar.getInstance(TimeZone
				.getTimeZone("GMT+8"));
		calendar.setTimeInMillis(mTimeMillis);

		datePicker.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DATE), new DatePicker.OnDateChangedListener() {
					@Override
					public void onDateChanged(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Calendar cal = Calendar.getInstance(TimeZone
								.getTimeZone("GMT+8"));
						cal.setTimeInMillis(mTimeMillis);
						// cal.set leaves seconds and milliseconds as they were, so a start of
						// 10:15:30.500 picks up a new date but keeps :30.500.
						cal.set(year, monthOfYear, dayOfMonth,
								timePicker.getCurrentHour(),
								timePicker.getCurrentMinute());
						mTimeMillis = cal.getTimeInMillis();
					}
				});

		if (mShowTimePicker) {
			timePicker.setVisibility(View.VISIBLE);
			// The start time is set before the listener is attached, so setting it does not
			// overwrite mTimeMillis.
			timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY)); // 返回的时间是24小时制
			timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
			timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

				@Override
				public void onTimeChanged(TimePicker view, int hourOfDay,
						int minute) {
					Calendar cal = Calendar.getInstance(TimeZone
							.getTimeZone("GMT+8"));
					cal.setTimeInMillis(mTimeMillis);
					cal.set(datePicker.getYear(), datePicker.getMonth(),
							datePicker.getDayOfMonth(), hourOfDay, minute);
					mTimeMillis = cal.getTimeInMillis();
				}
			});
		} else {
			// Hidden pickers are set to 00:00, so any later date change yields midnight GMT+8 of
			// the chosen day.
			timePicker.setCurrentHour(0);
			timePicker.setCurrentMinute(0);
			timePicker.setVisibility(View.GONE);
		}
	}
}
