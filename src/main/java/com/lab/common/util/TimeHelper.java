package com.lab.common.util;

import java.sql.Timestamp;

/**
 * 对时间操作类
 * 
 */
public interface TimeHelper {

	/**
	 * 当前时间戳long
	 * 
	 * @return
	 */
	Long getNowStamp();

	Long getNowHzStamp();

	/**
	 * 获取当前yyyy-MM-dd HH:mm:ss格式时间
	 * 
	 * @return
	 */
	String getNowTime();

	/**
	 * 获取当前输入时间
	 * 
	 * @param format
	 * @return
	 */
	String getNowTime(String format);

	/**
	 * 格式化指定的时间戳
	 * 
	 * @param stamp
	 * @param format
	 * @return
	 */
	String getStampTime(long stamp, String format);

	/**
	 * 格式化指定时间戳，默认格式：yyyyMMdd HH:mm:ss
	 * 
	 * @param stamp
	 * @return
	 */
	String getStampTime(long stamp);

	String getHzStampTime(long stamp);

	String getHzStampTime(long stamp, String format);

	/**
	 * 获取时间戳
	 * 
	 * @param time
	 * @param format
	 * @return
	 */
	Long getTimeStamp(String time, String format);

	Long getTimeHzStamp(String time);

	Long getTimeHzStamp(String time, String format);

	/**
	 * 获取第二天指定时间的时间戳
	 * 
	 * @param h
	 * @param m
	 * @param s
	 * @return 返回：long 毫秒
	 */
	Long getNextDayDistance(int h, int m, int s);

	/**
	 * stamp对应下一日的某指定时间的时间戳
	 * 
	 * @param stamp
	 * @param h
	 * @param m
	 * @param s
	 * @return
	 */
	Long getNextDay(long stamp, int h, int m, int s);

	/**
	 * stamp对应前一日的某指定时间的时间戳
	 * 
	 * @param stamp
	 * @param h
	 * @param m
	 * @param s
	 * @return
	 */
	Long getPreDay(long stamp, int h, int m, int s);

	/**
	 * 在当前日期上进行年、月、日 变化与指定时间的时间戳
	 * 
	 * @param cntYear
	 * @param cntMonth
	 * @param cntDay
	 * @param h
	 * @param m
	 * @param s
	 * @return
	 */
	Long getChangeTime(int cntYear, int cntMonth, int cntDay, int h, int m,
                       int s);

	Long getChangeTime(long stamp, int cntYear, int cntMonth, int cntDay,
                       int h, int m, int s);

	String toSqlDateStr(String time);

	Timestamp toSqlTimeStamp(long stamp);

}
