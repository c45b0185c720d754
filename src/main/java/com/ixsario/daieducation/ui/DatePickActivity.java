/*
 * Shows a date picker that starts on today's date and hands the chosen time string back to the
 * caller. The caller passes an int "time" extra, which becomes the result code, and the picked
 * string is returned in a "time" extra. DateUtils builds the picker and calls back getTiem with a
 * pick or fish to close it.
 */
package com.ixsario.daieducation.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.ixsario.daieducation.R;
import com.ixsario.daieducation.util.DateUtils;
import com.ixsario.daieducation.util.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class DatePickActivity extends Activity implements DateUtils.DateUtilsClickLister {

	private DateUtils dateUtils;

	@ViewInject(R.id.ll)
	private LinearLayout ll;

	private int timeType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_datepicker);
		inintView();
	}

	private void inintView() {
		ViewUtils.inject(this);
		dateUtils = new DateUtils(this, this);
		// The incoming "time" extra is used later as the result code, so callers can tell which
		// field the date is for. It is 0 when the extra is missing.
		timeType = getIntent().getIntExtra("time", 0);
		ll.addView(dateUtils.getDataPick(Utils.getYear(), Utils.getMonth(),
				Utils.getDay()));
	}


	@Override
	public void getTiem(String time) {
		Intent mIntent = new Intent();
		mIntent.putExtra("time", time);
		// The result code is timeType, not RESULT_OK, so the caller branches on resultCode to know
		// where the time belongs.
		setResult(timeType, mIntent);
		finish();
	}

	@Override
	public void fish() {
		finish();
	}

}
