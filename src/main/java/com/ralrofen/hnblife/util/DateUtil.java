/*
 * Static helpers that parse date strings with a given or fixed pattern, then reformat them or
 * compute day offsets and day differences. A parse failure is printed and leaves a null date,
 * which the later formatting or calendar step rejects with an exception.
 */
package com.ralrofen.hnblife.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 日期格式化操作
 */
public class DateUtil {
	public static final DateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Expects yyyy/MM/dd text and subtracts dayOffset days, so a positive offset moves back and a
	 * negative one moves forward. A day below 1 rolls into the previous month because Calendar is
	 * lenient. Unparseable text leaves d null, and setTime then throws.
	 */
	public static String getDateOffset(String dateStr, int dayOffset) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy/MM/dd");
		Date d = null;
		try {
			d = sf.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		int day = c.get(Calendar.DATE);
		c.set(Calendar.DATE, day - dayOffset);
		String dayBefore = sf.format(c.getTime());
		return dayBefore;
	}

	public static String formatDate(String date, String oriFormat,
			String dstFormat) {
		SimpleDateFormat sdf = new SimpleDateFormat(dstFormat);
		return sdf.format(parseDateWithPattern(date, oriFormat));
	}

	public static Date parseDate(String date) {
		Date returnDate = null;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
			returnDate = formatter.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnDate;
	}

	public static Date parseDateWithPattern(String date, String pattern) {
		Date returnDate = null;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(pattern);
			returnDate = formatter.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnDate;
	}

	public static String formatCompactDate(String date, String pattern) {
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		return formatter.format(parseDate(date));
	}

	/**
	 * Both inputs use yyyyMMdd. The millisecond gap is divided as a long, so the result is a whole
	 * number truncated toward zero, and it is negative when date2 is earlier.
	 */
	public static double daysBetween(String date1, String date2) {
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
		Date start = null;
		try {
			start = sdf1.parse(date1);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Date end = null;
		try {
			end = sdf1.parse(date2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar cal = new GregorianCalendar();
		Calendar cal2 = new GregorianCalendar();
		cal.setTime(start);
		cal2.setTime(end);

		long time1 = cal.getTimeInMillis();
		long time2 = cal2.getTimeInMillis();
		double betweenDays = (time2 - time1) / (1000 * 3600 * 24);
		return betweenDays;
	}
}
