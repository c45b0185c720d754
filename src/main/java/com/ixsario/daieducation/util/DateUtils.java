/*
 * Builds a year, month and day wheel picker and reports the chosen date, or a cancel, to a
 * listener. getDataPick inflates the view and stores the three pickers in fields. initDay reads
 * those fields to set how many days the chosen month has, so it runs after each getDataPick call
 * and again whenever year or month changes.
 */
package com.ixsario.daieducation.util;

import java.util.Calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.ixsario.daieducation.R;

/**
 * 年、月、日三个滚轮的日期选择
 */
public class DateUtils {

	private Context context;
	private DateUtilsClickLister lister;
	private NumberPicker year, month, day;

	public DateUtils(Context context, DateUtilsClickLister lister) {
		this.context = context;
		this.lister = lister;
	}

	/**
	 * @param month 1 到 12
	 */
	public View getDataPick(int curYear, int curMonth, int curDay) {
		View view = LayoutInflater.from(context).inflate(R.layout.wheel_date_picker, null);
		year = (NumberPicker) view.findViewById(R.id.year);
		month = (NumberPicker) view.findViewById(R.id.month);
		day = (NumberPicker) view.findViewById(R.id.day);
		year.setMinValue(1950);
		year.setMaxValue(curYear + 10);
		month.setMinValue(1);
		month.setMaxValue(12);
		NumberPicker.OnValueChangeListener changeListener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				initDay();
			}
		};
		year.setOnValueChangedListener(changeListener);
		month.setOnValueChangedListener(changeListener);
		// Year and month are set before initDay and the day last, so the day range already fits
		// the given month when curDay is applied. setValue does not call the change listener,
		// hence the explicit initDay.
		year.setValue(curYear);
		month.setValue(curMonth);
		initDay();
		day.setValue(curDay);
		view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Zero-padded as yyyy-MM-dd, so month 3 and day 5 come out as 03 and 05.
				lister.getTiem(String.format("%04d-%02d-%02d", year.getValue(), month.getValue(), day.getValue()));
			}
		});
		view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lister.fish();
			}
		});
		return view;
	}

	private void initDay() {
		Calendar calendar = Calendar.getInstance();
		// Day 1 keeps the calendar from rolling into the next month while year and month are set.
		// February then gives 29 days in a leap year and 28 otherwise.
		calendar.set(year.getValue(), month.getValue() - 1, 1);
		day.setMinValue(1);
		day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public interface DateUtilsClickLister {
		void getTiem(String time);

		void fish();
	}
}
