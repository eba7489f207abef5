/*
 * Converts between epoch times in milliseconds or seconds, formatted strings and calendar-shifted
 * instants, all in the JVM default time zone through Calendar and SimpleDateFormat. Overloads that
 * take fewer arguments fill in the current time or the pattern "yyyy-MM-dd HH:mm:ss" and delegate
 * to the fuller forms, so the formatting and parsing rules sit in the two-argument methods. Each
 * call builds its own SimpleDateFormat, and the only instance field is the string helper. Parse
 * failures are logged and reported as -1 rather than thrown.
 */
package com.lab.common.util.impl;

import com.lab.common.util.StringHelper;
import com.lab.common.util.TimeHelper;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * <pre>
 * 时间工具类
 * </pre>
 */
class TimeUtil implements TimeHelper {
	/** 日志输出类 */
	private static Logger logger = Logger.getLogger(TimeUtil.class);
	/** 字符串辅助类 */
	private StringHelper sHelper = new StringUtil();

	/** 获取当前的毫秒时间戳 */
	@Override
	public Long getNowStamp() {
		return Calendar.getInstance().getTimeInMillis();
	}

	/** 获取当前的秒时间戳 */
	@Override
	public Long getNowHzStamp() {
		// Integer division drops the milliseconds: 1700000000999 becomes 1700000000.
		return getNowStamp() / 1000;
	}

	/** 获取当前正常显示的时间 yyyy-MM-dd HH:mm:ss */
	@Override
	public String getNowTime() {
		long stamp = Calendar.getInstance().getTimeInMillis();
		String format = "yyyy-MM-dd HH:mm:ss";
		return getStampTime(stamp, format);
	}

	/** 获取当前的显示时间 */
	@Override
	public String getNowTime(String format) {
		long stamp = Calendar.getInstance().getTimeInMillis();
		return getStampTime(stamp, format);
	}

	/** 根据时间戳获取格式化后的时间 */
	@Override
	public String getStampTime(long stamp, String format) {
		// When the format is empty, the raw millisecond count comes back as text, so 1000 gives
		// "1000".
		if (sHelper.isEmpty(format)) {
			return String.valueOf(stamp);
		} else {
			Date date = new Date(stamp);
			SimpleDateFormat formater = new SimpleDateFormat(
					format);
			return formater.format(date);
		}
	}

	/** 根据时间戳获取时间(yyyy-MM-dd HH:mm:ss) */
	@Override
	public String getStampTime(long stamp) {
		String format = "yyyy-MM-dd HH:mm:ss";
		return getStampTime(stamp, format);
	}

	/** 根据秒时间戳获取格式化后的时间(yyyy-MM-dd HH:mm:ss) */
	@Override
	public String getHzStampTime(long hzStamp) {
		String format = "yyyy-MM-dd HH:mm:ss";
		return getHzStampTime(hzStamp, format);
	}

	/** 根据秒时间戳获取格式化后的时间 */
	@Override
	public String getHzStampTime(long hzstamp, String format) {
		// Unlike getStampTime, an empty format here yields null instead of the number.
		if (!sHelper.isEmpty(format)) {
			// Seconds are scaled to milliseconds before building the Date, so 5 becomes 5000.
			long value = hzstamp * 1000;
			Date date = new Date(value);
			SimpleDateFormat formater = new SimpleDateFormat(
					format);
			return formater.format(date);
		}
		return null;
	}

	/**
	 * 根据时间获得其时间戳 format：yyyy-MM-dd HH:mm:ss
	 */
	@Override
	public Long getTimeStamp(String time, String format) {
		if (!sHelper.isEmpty(format)) {
			SimpleDateFormat formater = new SimpleDateFormat(
					format);
			try {
				// Date formats are lenient by default, so an out-of-range field such as month 13
				// rolls into the next year instead of failing. The time string is not checked for
				// emptiness, so "" fails to parse and ends as -1.
				return formater.parse(time).getTime();
			} catch (ParseException e) {
				logger.info("时间转换时出现错误：" + time + ";转换格式：" + format);
				// The same -1 is returned for unparseable text and for an empty format.
				return -1L;
			}
		}
		return -1L;
	}

	/**
	 * 获得根据时间获得其秒时间戳 format：yyyy-MM-dd HH:mm:ss
	 */
	@Override
	public Long getTimeHzStamp(String time) {
		String format = "yyyy-MM-dd HH:mm:ss";
		return getTimeHzStamp(time, format);
	}

	/**
	 * 获得根据时间获得其秒时间戳 format：yyyy-MM-dd HH:mm:ss
	 */
	@Override
	public Long getTimeHzStamp(String time, String format) {
		// Unlike getTimeStamp, an empty time also short-circuits to -1 without attempting a parse.
		if (!sHelper.isEmpty(time) && !sHelper.isEmpty(format)) {
			SimpleDateFormat formater = new SimpleDateFormat(
					format);
			try {
				return formater.parse(time).getTime() / 1000;
			} catch (ParseException e) {
				logger.error("翻译时间时出现错误：getHzTimeStamp(" + time + "," + format + ")");
				return -1L;
			}
		}
		return -1L;
	}

	/**
	 * 根据当前系统时间，获得给定时间到明天的距离 format:H:m:s
	 */
	@Override
	public Long getNextDayDistance(int hour, int minute, int second) {
		// Both calendars start at the current instant, and only next is moved. Example: at 23:00,
		// a target of 6,0,0 first gives 06:00 today, which is not later than now, so it moves to
		// tomorrow and the result is 7 hours, 25200000 ms.
		Calendar now = Calendar.getInstance();
		Calendar next = Calendar.getInstance();

		next.set(Calendar.HOUR_OF_DAY, hour);
		next.set(Calendar.MINUTE, minute);
		next.set(Calendar.SECOND, second);
		// Clearing the milliseconds makes an exact-second match compare as equal, so the target
		// rolls to the next day and a full day is returned, not zero.
		next.set(Calendar.MILLISECOND, 0);
		if (next.compareTo(now) <= 0) {
			next.add(Calendar.DATE, 1);
		}
		return next.getTimeInMillis() - now.getTimeInMillis();
	}
	
	/**
	 * 获取给定时间戳的下一天的时间戳
	 */
	@Override
	public Long getNextDay(long timeStamp, int hour, int minute, int second) {
		Calendar now = Calendar.getInstance();
		Calendar next = Calendar.getInstance();
		
		// The same steps as getNextDayDistance, but measured from the given timestamp, and the
		// result is the absolute millisecond instant rather than a distance.
		now.setTimeInMillis(timeStamp);
		next.setTimeInMillis(timeStamp);

		next.set(Calendar.HOUR_OF_DAY, hour);
		next.set(Calendar.MINUTE, minute);
		next.set(Calendar.SECOND, second);
		next.set(Calendar.MILLISECOND, 0);
		if (next.compareTo(now) <= 0) {
			next.add(Calendar.DATE, 1);
		}
		return next.getTimeInMillis();
	}
	
	/**
	 * 获取给定时间戳的前一天的时间戳
	 */
	@Override
	public Long getPreDay(long timeStamp, int hour, int minute, int second) {
		// Writes the input, reference and chosen times to standard output as formatted strings.
		System.out.println(getStampTime(timeStamp));
		Calendar now = Calendar.getInstance();
		Calendar pre = Calendar.getInstance();
		
		now.setTimeInMillis(timeStamp);
		pre.setTimeInMillis(timeStamp);
		
		pre.set(Calendar.HOUR_OF_DAY, hour);
		pre.set(Calendar.MINUTE, minute);
		pre.set(Calendar.SECOND, second);
		pre.set(Calendar.MILLISECOND, 0);
		// This mirrors getNextDay. The target is moved back a day only when it falls strictly
		// after the timestamp, so an equal time stays on the same day. With a timestamp at 08:00
		// and a target of 09:00, the result is 09:00 on the previous day.
		if (pre.compareTo(now) > 0) {
			pre.add(Calendar.DATE, -1);
		}
		
		System.out.println(getStampTime(now.getTimeInMillis()));
		System.out.println(getStampTime(pre.getTimeInMillis()));
		return pre.getTimeInMillis();
	}

	/** 获取当前时间的改变后的时间 */
	@Override
	public Long getChangeTime(int year, int month, int date, int hour,
			int minute, int second) {
		// Each argument is an offset, with negatives subtracting, applied to the current time.
		return getChangeTime(this.getNowStamp(), year, month, date, hour,
				minute, second);
	}

	/** 获取给定时间戳改变后的时间 */
	@Override
	public Long getChangeTime(long timeStamp, int year, int month, int date,
			int hour, int minute, int second) {
		Calendar time = Calendar.getInstance();

		time.setTimeInMillis(timeStamp);
		// Fields are added from largest to smallest, and the order changes results at month ends.
		// Adding one month to the 31st of a month followed by a 30-day month clamps to the 30th
		// before the day offset is added.
		time.add(Calendar.YEAR, year);
		time.add(Calendar.MONTH, month);
		time.add(Calendar.DATE, date);
		time.add(Calendar.HOUR_OF_DAY, hour);
		time.add(Calendar.MINUTE, minute);
		time.add(Calendar.SECOND, second);

		return time.getTimeInMillis();
	}

	/**
	 * Produces a SQL to_date(...) fragment with the pattern 'yyyy-mm-dd hh24:mi:ss', so the time
	 * must already be in that layout. An empty input returns null.
	 */
	@Override
	public String toSqlDateStr(String time) {
		if (sHelper.isEmpty(time)) {
			return null;
		}
		// 转义单引号，防止拼接到SQL中时被注入
		return "to_date('" + time.replace("'", "''") + "','yyyy-mm-dd hh24:mi:ss')";
	}

	@Override
	public Timestamp toSqlTimeStamp(long stamp) {
		// The millisecond stamp is wrapped directly, with no time-zone adjustment.
		return new Timestamp(stamp);
	}
}
