/*
 * Formats, parses and shifts dates with SimpleDateFormat in the default locale, creating a new
 * formatter on each call. Parse failures are printed and turned into each method's fallback value.
 */
package com.britevo.library.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日期时间工具
 */
public class DateUtil {

	/**
	 * Milliseconds in 24 hours.
	 */
	private static final long DayMillis = 24L * 60 * 60 * 1000;

	/**
	 * 系统当前时间按pattern格式化
	 */
	public static String getSystemCurDateTime(String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
	}

	/**
	 * 毫秒时长按pattern格式化,如65000毫秒按"mm:ss"为"01:05"
	 */
	public static String millisToDate(long millis, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
		// UTC keeps the local offset out, so the duration shows unchanged; as it is formatted as a
		// date, hours still wrap after 23.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(millis));
	}

	/**
	 * 时间戳转为"yyyy-MM-dd HH:mm:ss"
	 */
	public static String convertToTime(long timeMillis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(timeMillis));
	}

	/**
	 * 比较两个日期:date1大于date2为1,相等为0,小于为-1;无法解析时为0
	 */
	public static int dateCompare(String format, String date1, String date2) {
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
			// Date.compareTo may return any sign; signum reduces it to -1, 0 or 1.
			return Integer.signum(dateFormat.parse(date1).compareTo(dateFormat.parse(date2)));
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 日期加减月数,结果按同一格式返回;无法解析时为null
	 */
	public static String monthAdditionSubtraction(String date, String format, int months) {
		Calendar calendar = addToDate(date, format, Calendar.MONTH, months);
		return calendar != null ? new SimpleDateFormat(format, Locale.getDefault()).format(calendar.getTime()) : null;
	}

	/**
	 * 日期加减天数,返回结果的毫秒时间戳;无法解析时为-1
	 */
	public static long dayAdditionSubtractionRetLong(String date, String format, int days) {
		Calendar calendar = addToDate(date, format, Calendar.DAY_OF_MONTH, days);
		return calendar != null ? calendar.getTimeInMillis() : -1;
	}

	private static Calendar addToDate(String date, String format, int field, int amount) {
		try {
			Calendar calendar = Calendar.getInstance();
			// Parsed in the default time zone; add rolls larger fields over, e.g. Jan 31 plus one
			// month gives the last day of February.
			calendar.setTime(new SimpleDateFormat(format, Locale.getDefault()).parse(date));
			calendar.add(field, amount);
			return calendar;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 两个日期相差的天数(date2-date1),放在数组第0位;无法解析时为null
	 */
	public static Long[] getTwoDateDifferenceDates(String format, String date1, String date2) {
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
			long diffMillis = dateFormat.parse(date2).getTime() - dateFormat.parse(date1).getTime();
			// Rounding absorbs an hour gained or lost across a daylight-saving change: 23 hours
			// gives 1 day, not 0.
			return new Long[]{Math.round((double) diffMillis / DayMillis)};
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
