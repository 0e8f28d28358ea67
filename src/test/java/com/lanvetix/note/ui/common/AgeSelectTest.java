/*
 * Checks that the birthday picker returns the wheels' date as year-month-day, and that the day
 * wheel follows each month's length.
 */
package com.lanvetix.note.ui.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lanvetix.note.R;
import com.lanvetix.note.ui.home.HomeTestSupport;
import com.yj.widget.wheel.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AgeSelectTest extends HomeTestSupport {

	/**
	 * Confirms through the next button and reads the birthday extra from the activity's result
	 * intent.
	 */
	static String picked(AgeSelectActivity a) {
		a.findViewById(R.id.btn_next).performClick();
		return shadowOf(a).getResultIntent().getStringExtra("birthday");
	}

	@Test
	public void returnsTheChosenDateWithMonthsOfTheirLength() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AgeSelectActivity.class);
		AgeSelectActivity a = start(AgeSelectActivity.class, i.putExtra("year", 2000).putExtra("month", 2).putExtra("day", 10));
		assertEquals("水瓶座", ((TextView) a.findViewById(R.id.tv_constellation)).getText().toString());
		assertEquals("2000-02-10", picked(a));

		// Reusing the intent keeps its extras, so this run also starts on 2000-02-10.
		a = start(AgeSelectActivity.class, i);
		((WheelView) a.findViewById(R.id.wv_month)).setCurrentItem(3);
		((WheelView) a.findViewById(R.id.wv_day)).setCurrentItem(30); // the cyclic wheel wraps past April 30th
		// April has day indexes 0..29, so 30 % 30 = 0 selects the first day.
		assertEquals("2000-04-01", picked(a));
	}

	@Test
	public void shorterMonthKeepsTheDayInIt() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AgeSelectActivity.class);
		AgeSelectActivity a = start(AgeSelectActivity.class, i.putExtra("year", 2000).putExtra("month", 1).putExtra("day", 31));
		((WheelView) a.findViewById(R.id.wv_month)).setCurrentItem(1);
		// Month index 1 is February. Day 31 no longer fits, and the result holds 29 because 2000
		// is a leap year.
		assertEquals("2000-02-29", picked(a));
	}
}
