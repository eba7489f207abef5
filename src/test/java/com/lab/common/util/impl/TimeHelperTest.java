/*
 * Checks TimeHelper's formatting and parsing in milliseconds and in seconds, its -1 result for bad
 * input, and its day arithmetic, all starting from one fixed time string.
 */
package com.lab.common.util.impl;

import static org.junit.Assert.*;

import org.junit.Test;

import com.lab.common.util.TimeHelper;

public class TimeHelperTest {

	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
	private TimeHelper tHelper = HelperFactory.getTimeHelper();

	@Test
	public void formatAndParse() {
		long stamp = tHelper.getTimeStamp("2026-03-10 10:00:00", FORMAT);
		// Without a format, the yyyy-MM-dd HH:mm:ss pattern is used.
		assertEquals("2026-03-10 10:00:00", tHelper.getStampTime(stamp));
		assertEquals("20260310", tHelper.getStampTime(stamp, "yyyyMMdd"));
		// An empty format gives the raw milliseconds as text.
		assertEquals(String.valueOf(stamp), tHelper.getStampTime(stamp, ""));
		// The Hz variants work in seconds, which is milliseconds divided by 1000.
		assertEquals(Long.valueOf(stamp / 1000), tHelper.getTimeHzStamp("2026-03-10 10:00:00"));
		assertEquals("2026-03-10 10:00:00", tHelper.getHzStampTime(stamp / 1000));
		// Here an empty format gives null, unlike getStampTime.
		assertNull(tHelper.getHzStampTime(stamp / 1000, ""));
		assertEquals(stamp, tHelper.toSqlTimeStamp(stamp).getTime());
		// The single quote is doubled so that it stays inside the SQL literal.
		assertEquals("to_date('a''b','yyyy-mm-dd hh24:mi:ss')", tHelper.toSqlDateStr("a'b"));
		assertNull(tHelper.toSqlDateStr(""));
	}

	@Test
	public void aBadDateGivesMinusOne() {
		assertEquals(Long.valueOf(-1), tHelper.getTimeStamp("not a date", FORMAT));
		assertEquals(Long.valueOf(-1), tHelper.getTimeStamp("2026-03-10", ""));
		assertEquals(Long.valueOf(-1), tHelper.getTimeHzStamp("not a date"));
		assertEquals(Long.valueOf(-1), tHelper.getTimeHzStamp(null, FORMAT));
	}

	@Test
	public void nextAndPreviousDay() {
		long stamp = tHelper.getTimeStamp("2026-03-10 10:00:00", FORMAT);
		// getNextDay gives the next time the clock shows that hour: 08:00 has passed by 10:00, so
		// it falls on the next day, while 12:00 is still ahead today. getPreDay does the reverse,
		// and an equal time returns the start instant itself.
		assertEquals("2026-03-11 08:00:00", tHelper.getStampTime(tHelper.getNextDay(stamp, 8, 0, 0)));
		assertEquals("2026-03-10 12:00:00", tHelper.getStampTime(tHelper.getNextDay(stamp, 12, 0, 0)));
		assertEquals("2026-03-09 12:00:00", tHelper.getStampTime(tHelper.getPreDay(stamp, 12, 0, 0)));
		assertEquals("2026-03-10 10:00:00", tHelper.getStampTime(tHelper.getPreDay(stamp, 10, 0, 0)));
		// One unit is added to each field, from year down to second.
		assertEquals("2027-04-11 11:01:01", tHelper.getStampTime(tHelper.getChangeTime(stamp, 1, 1, 1, 1, 1, 1)));
		long distance = tHelper.getNextDayDistance(3, 0, 0);
		assertTrue(distance > 0 && distance <= 24L * 3600 * 1000);
	}
}
