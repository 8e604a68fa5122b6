/*
 * Static helpers for parsing, formatting and shifting Date values; each call creates its own
 * SimpleDateFormat with Locale.CHINA.
 */
package com.telvetix.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	public static final String shortFormat = "yyyy-MM-dd";

	/** 按格式解析日期（多余的尾部被忽略），无法解析时为 null */
	public static Date getDate(String date, String format) {
		try {
			// parse(String) reads from the start of the text, so with shortFormat any characters
			// after the day are ignored.
			return new SimpleDateFormat(format, Locale.CHINA).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String getStrDate(Date date, String format) {
		// A fresh formatter on each call, because SimpleDateFormat instances are not thread-safe.
		return new SimpleDateFormat(format, Locale.CHINA).format(date);
	}

	/** days 天之后的日期 */
	public static Date getDateAfter(Date date, int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.add carries over month and year boundaries, and negative days go backwards; the
		// default time zone is used.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return calendar.getTime();
	}
}
