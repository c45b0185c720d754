/*
 * Tests that DatePickActivity returns its picked date. Opened with a "time" extra of 2 and
 * confirmed at once, it finishes with 2 as its result code and today's date, formatted yyyy-MM-dd,
 * under the "time" result extra. Opened without extras, it returns the year, month and day set on
 * its pickers in the same pattern.
 */
package com.ixsario.daieducation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.NumberPicker;

import com.ixsario.daieducation.AppTestCase;
import com.ixsario.daieducation.R;

public class DatePickTest extends AppTestCase {

	@Test
	public void startsAtTodayAndReturnsThePickedDate() {
		DatePickActivity pick = Robolectric.buildActivity(DatePickActivity.class,
				new Intent().putExtra("time", 2)).setup().get();
		click(pick, R.id.tv_ok);
		assertTrue(pick.isFinishing());
		assertEquals(2, shadowOf(pick).getResultCode());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
				shadowOf(pick).getResultIntent().getStringExtra("time"));

		pick = Robolectric.setupActivity(DatePickActivity.class);
		((NumberPicker) pick.findViewById(R.id.year)).setValue(2000);
		((NumberPicker) pick.findViewById(R.id.month)).setValue(2);
		((NumberPicker) pick.findViewById(R.id.day)).setValue(29);
		click(pick, R.id.tv_ok);
		assertEquals("2000-02-29", shadowOf(pick).getResultIntent().getStringExtra("time"));
	}
}
