/*
 * Shows a date and time picker dialog seeded from a Calendar, and on confirm writes the chosen
 * moment back into that same Calendar and into a TextView. Because the Calendar is shared and
 * mutated, the next call on the same instance opens at the previous choice. Cancelling changes
 * neither the Calendar nor the text.
 */
package com.velsatia.musiclove.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velsatia.musiclove.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** 日期时间选择对话框 */
public class DateTimePickDialogUtil {
	private Activity activity;
	private Calendar calendar;// 初始时间

	public DateTimePickDialogUtil(Activity activity, Calendar calendar) {
		this.activity = activity;
		this.calendar = calendar;
	}

	/** 弹出对话框，选好后把时间(yyyy-MM-dd HH:mm)写入inputTime */
	public void dateTimePicKDialog(final TextView inputTime) {
		View view = activity.getLayoutInflater().inflate(R.layout.common_datetime, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.timePicker);
		// DatePicker and Calendar both use 0-based months, so the month passes through unchanged;
		// no date listener is needed because the values are read only on confirm.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		new AlertDialog.Builder(activity).setTitle("选择时间").setView(view)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the fields up to minutes are replaced; seconds and milliseconds
						// keep their old Calendar values but are not shown in the formatted text.
						calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute());
						// The text is rendered as yyyy-MM-dd HH:mm with the default locale and
						// time zone, for example 2-digit hours in 24-hour form.
						inputTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime()));
					}
				}).setNegativeButton("取消", null).create().show();
	}
}
