/*
 * Pins DateUtil's day-level range checks, using calendar values whose months count from zero.
 */
package com.zalderel.ctwl.orders;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalderel.ctwl.util.DateUtil;

import org.junit.Test;

import java.util.GregorianCalendar;

/** The bill range rules: whole days count, start not after end, at most 30 days. */
public class DateUtilTest {

	@Test
	public void sameDayLaterStartTimeIsNotBefore() {
		// With the start first and the end second, a start later on the same day passes, but a
		// start on the next day fails even against an end at 23:59.
		assertTrue(DateUtil.isNotBefore(new GregorianCalendar(2024, 2, 7, 15, 30).getTime(), new GregorianCalendar(2024, 2, 7).getTime()));
		assertFalse(DateUtil.isNotBefore(new GregorianCalendar(2024, 2, 8).getTime(), new GregorianCalendar(2024, 2, 7, 23, 59).getTime()));
	}

	@Test
	public void thirtyDaysAtMost() {
		// A start and end 30 calendar days apart pass a limit of 30 despite the 18:00 start, and
		// one more day fails.
		assertTrue(DateUtil.isWithinDays(new GregorianCalendar(2024, 0, 31, 18, 0).getTime(), new GregorianCalendar(2024, 2, 1).getTime(), 30));
		assertFalse(DateUtil.isWithinDays(new GregorianCalendar(2024, 0, 31).getTime(), new GregorianCalendar(2024, 2, 2).getTime(), 30));
	}
}
