/*
 * Plain JUnit tests for the date helper. They cover comparisons that accept unpadded month and
 * day, month and day arithmetic across month and year ends, day differences, and formatting a
 * millisecond count as minutes and seconds.
 */
package com.britevo.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;

import org.junit.Test;

public class DateUtilTest {

	@Test
	public void compareTakesUnpaddedDates() {
		// The result is 1, 0 or −1 for later, equal or earlier, and a single-digit month or day
		// still parses under yyyy-MM-dd.
		assertEquals(1, DateUtil.dateCompare("yyyy-MM-dd", "2024-3-5", "2024-03-04"));
		assertEquals(0, DateUtil.dateCompare("yyyy-MM-dd", "2024-3-5", "2024-03-05"));
		assertEquals(-1, DateUtil.dateCompare("yyyy-MM-dd", "2023-12-31", "2024-1-1"));
	}

	@Test
	public void monthAndDayArithmetic() throws Exception {
		// Adding a month to the 31st lands on the last day of the shorter month, here the 29th of
		// a leap year, and the output is zero-padded.
		assertEquals("2024-02-29", DateUtil.monthAdditionSubtraction("2024-1-31", "yyyy-MM-dd", 1));
		assertEquals("2025-01-15", DateUtil.monthAdditionSubtraction("2024-10-15", "yyyy-MM-dd", 3));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2024-03-10").getTime(),
				DateUtil.dayAdditionSubtractionRetLong("2024-2-29", "yyyy-MM-dd", 10));
		assertEquals(Long.valueOf(11), DateUtil.getTwoDateDifferenceDates("yyyy-MM-dd", "2024-3-1", "2024-3-12")[0]);
		// A leap year between the two January firsts gives 366 days.
		assertEquals(Long.valueOf(366), DateUtil.getTwoDateDifferenceDates("yyyy-MM-dd", "2024-1-1", "2025-1-1")[0]);
		// An empty date gives null instead of an array.
		assertNull(DateUtil.getTwoDateDifferenceDates("yyyy-MM-dd", "", "2024-3-12"));
	}

	@Test
	public void countdownMillisFormatAsMinutesAndSeconds() {
		assertEquals("01:05", DateUtil.millisToDate(65000, "mm:ss"));
		// 59999 ms shows as 59 s, so partial seconds are dropped.
		assertEquals("00:59", DateUtil.millisToDate(59999, "mm:ss"));
	}
}
