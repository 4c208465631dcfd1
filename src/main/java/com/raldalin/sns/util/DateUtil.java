/*
 * Converts between Date, epoch seconds held in int and formatted strings in the JVM's default time
 * zone. dayStart truncates a Calendar to midnight and anchors the today, close-time and
 * relative-time helpers.
 */
package com.raldalin.sns.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <p>
 * 日期工具类，时间多以 int 秒（1970 年起）表示
 * </p>
 */
public class DateUtil {

	/** 收盘时刻（15:00） */
	private static final int CLOSE_HOUR = 15;

	/**
	 * 当前时间的秒数
	 */
	public static int getIntSecondsNow() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	public static int date2secondInt(Date date) {
		return (int) (date.getTime() / 1000);
	}

	public static int dateToSecondsInt(Date date) {
		return date2secondInt(date);
	}

	public static Date secondsIntToDate(int seconds) {
		// Multiplying by 1000L widens to long first, so the product cannot overflow int.
		return new Date(seconds * 1000L);
	}

	public static String dateToString(Date date, String format) {
		// A new SimpleDateFormat per call, since that class is not thread-safe and cannot be
		// shared.
		return new SimpleDateFormat(format).format(date);
	}

	public static String intToString(int seconds, String format) {
		return dateToString(secondsIntToDate(seconds), format);
	}

	public static String longToString(long seconds, String format) {
		return dateToString(new Date(seconds * 1000L), format);
	}

	/**
	 * days 天前此刻的秒数
	 */
	public static int previousSecond(int days) {
		return getIntSecondsNow() - days * 24 * 3600;
	}

	/**
	 * 今天零点的秒数
	 */
	public static int getTodayStart() {
		return date2secondInt(dayStart(Calendar.getInstance()).getTime());
	}

	public static boolean isToday(Integer seconds) {
		int start = getTodayStart();
		// Half-open range: today's midnight counts as today, the next midnight does not.
		return seconds.intValue() >= start && seconds.intValue() < start + 24 * 3600;
	}

	/**
	 * 最近一次收盘（周一至周五 15:00）的秒数
	 */
	public static int getPreTradeColseTime() {
		Calendar c = dayStart(Calendar.getInstance());
		c.set(Calendar.HOUR_OF_DAY, CLOSE_HOUR);
		// Steps back one day at a time until 15:00 is not in the future and falls on a weekday:
		// Saturday noon lands on Friday 15:00, and Monday 10:00 goes back past the weekend to
		// Friday too.
		while (c.getTimeInMillis() > System.currentTimeMillis()
				|| c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY
				|| c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			c.add(Calendar.DAY_OF_MONTH, -1);
		}
		return date2secondInt(c.getTime());
	}

	/**
	 * 发表时间：一分钟内为“N秒前”，一小时内为“N分钟前”，今天为“今天 HH:mm”，
	 * 今年为“M月d日 HH:mm”，更早为“yyyy-MM-dd HH:mm”
	 */
	public static String parsePostTime(int seconds) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(seconds * 1000L);
		// Only the year is compared with the current year to pick the short or long pattern.
		String format = c.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)
				? "M月d日 HH:mm" : "yyyy-MM-dd HH:mm";
		return parsePostTime(seconds, format);
	}

	/**
	 * 同 parsePostTime(int)，今天以前的按 format 显示
	 */
	public static String parsePostTime(int seconds, String format) {
		int diff = getIntSecondsNow() - seconds;
		if (diff < 60) {
			// A future timestamp gives a negative diff and shows as 0 seconds ago.
			return (diff < 0 ? 0 : diff) + "秒前";
		}
		if (diff < 3600) {
			return diff / 60 + "分钟前";
		}
		if (isToday(seconds)) {
			return "今天 " + intToString(seconds, "HH:mm");
		}
		return intToString(seconds, format);
	}

	/**
	 * 按天的发表时间：一小时内为“N分钟前”，今天为“N小时前”，昨天为“昨天”，
	 * 30 天内为“N天前”，更早为“yyyy-MM-dd”
	 */
	public static String parsePostTime2(int seconds) {
		int diff = getIntSecondsNow() - seconds;
		if (diff < 3600) {
			// Under a minute, including future times, shows as 1 minute ago.
			return (diff < 60 ? 1 : diff / 60) + "分钟前";
		}
		int todayStart = getTodayStart();
		if (seconds >= todayStart) {
			return diff / 3600 + "小时前";
		}
		// Counts midnights between seconds and today's start: yesterday's midnight gives
		// (86400-1)/86400+1 = 1, shown as yesterday, and one second earlier gives 2.
		int days = (todayStart - seconds - 1) / (24 * 3600) + 1;
		if (days == 1) {
			return "昨天";
		}
		if (days <= 30) {
			return days + "天前";
		}
		return intToString(seconds, "yyyy-MM-dd");
	}

	public static String seconds2Str(int seconds) {
		return intToString(seconds, "yyyy-MM-dd HH:mm");
	}

	public static String seconds2Str2(int seconds) {
		return intToString(seconds, "MM-dd HH:mm");
	}

	public static String seconds2StrDay(int seconds) {
		return intToString(seconds, "yyyy-MM-dd");
	}

	private static Calendar dayStart(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}
}
