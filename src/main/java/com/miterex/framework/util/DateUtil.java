package com.miterex.framework.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类（本机时间；一周从星期一开始）
 */
public class DateUtil {
	/**
	 * getDate(String)、getDateAuto 依次尝试的格式
	 */
	private static final String[] AUTO_FORMATS = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss",
			"yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd",
			"yyyyMMdd" };

	/**
	 * 当前时间按格式转为文本
	 */
	public static String getDateStr(String format) {
		return getDateStr(new Date(), format);
	}

	/**
	 * 日期按格式转为文本，null为""
	 */
	public static String getDateStr(Date date, String format) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * 日期文本（自动识别格式）转为指定格式，如("2020-03-05 10:20:00", "yyyy-MM-dd")得到"2020-03-05"；
	 * 无法解析时原样返回
	 */
	public static String getDateStr(String dateStr, String toFormat) {
		Date date = getDateAuto(dateStr);
		return date == null ? StrUtil.nullToStr(dateStr) : getDateStr(date, toFormat);
	}

	/**
	 * 把日期文本从一种格式转为另一种，如("2020-03-05", "yyyy-MM-dd", "yyyy年MM月")得到"2020年03月"；
	 * 无法解析时原样返回
	 */
	public static String getDateStr(String dateStr, String fromFormat, String toFormat) {
		Date date = getDate(dateStr, fromFormat);
		return date == null ? StrUtil.nullToStr(dateStr) : getDateStr(date, toFormat);
	}

	/**
	 * 按格式解析，无法解析时为null
	 */
	public static Date getDate(String dateStr, String format) {
		if (dateStr == null || dateStr.trim().length() == 0) {
			return null;
		}
		try {
			return new SimpleDateFormat(format).parse(dateStr.trim());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 自动识别格式解析（yyyy-MM-dd HH:mm:ss、yyyy-MM-ddTHH:mm:ss、yyyy-MM-dd 等），无法解析时为null
	 */
	public static Date getDate(String dateStr) {
		return getDateAuto(dateStr);
	}

	public static Date getDateAuto(String dateStr) {
		for (String format : AUTO_FORMATS) {
			Date date = getDate(dateStr, format);
			if (date != null) {
				return date;
			}
		}
		return null;
	}

	/**
	 * 取日期部分（yyyy-MM-dd）
	 */
	public static Date getDateYmd(String dateStr) {
		return getFormatDate(getDateAuto(dateStr), "yyyy-MM-dd");
	}

	/**
	 * 当前时间，精度按格式截取（如"yyyy-MM-dd"为今天0点）
	 */
	public static Date getDateNow(String format) {
		return getFormatDate(new Date(), format);
	}

	/**
	 * 日期按格式截取精度，如"yyyy-MM-dd"去掉时分秒
	 */
	public static Date getFormatDate(Date date, String format) {
		if (date == null) {
			return null;
		}
		Date d = getDate(getDateStr(date, format), format);
		return d == null ? date : d;
	}

	/**
	 * 转为Calendar，null为当前时间
	 */
	public static Calendar dateToCalendar(Date date) {
		Calendar cal = Calendar.getInstance();
		if (date != null) {
			cal.setTime(date);
		}
		return cal;
	}

	public static Date addDay(Date date, int days) {
		Calendar cal = dateToCalendar(date);
		cal.add(Calendar.DAY_OF_MONTH, days);
		return cal.getTime();
	}

	public static Date addMouth(Date date, int months) {
		Calendar cal = dateToCalendar(date);
		cal.add(Calendar.MONTH, months);
		return cal.getTime();
	}

	/**
	 * 加上天数后的日期
	 */
	public static Date getDateStrByadd(Date date, int days) {
		return addDay(date, days);
	}

	/**
	 * 加上年数后的日期
	 */
	public static Calendar getYearByDate(Date date, int years) {
		Calendar cal = dateToCalendar(date);
		cal.add(Calendar.YEAR, years);
		return cal;
	}

	/**
	 * 比较两个时间：前者早为-1，相同为0，前者晚为1
	 */
	public static int dateCompare(Date date1, Date date2) {
		return date1.compareTo(date2);
	}

	/**
	 * 比较两个时间文本（自动识别格式，无法解析的最早）
	 */
	public static int compTime(String time1, String time2) {
		Date d1 = getDateAuto(time1);
		Date d2 = getDateAuto(time2);
		long t1 = d1 == null ? Long.MIN_VALUE : d1.getTime();
		long t2 = d2 == null ? Long.MIN_VALUE : d2.getTime();
		return t1 < t2 ? -1 : (t1 == t2 ? 0 : 1);
	}

	/**
	 * 只比较日期（yyyy-MM-dd）：前者早为-1，同一天为0，前者晚为1
	 */
	public static int compTime2(String date1, String date2) {
		return compTime(getDateStr(getDateAuto(date1), "yyyy-MM-dd"), getDateStr(getDateAuto(date2), "yyyy-MM-dd"));
	}

	private static long dayIndex(Date date) {
		Calendar cal = dateToCalendar(date);
		Calendar utc = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		return utc.getTimeInMillis() / (24L * 60 * 60 * 1000);
	}

	/**
	 * 两个日期相差的天数（按日历日，不计时分秒）：date2 - date1
	 */
	public static int differentDaysByDate(Date date1, Date date2) {
		return (int) (dayIndex(date2) - dayIndex(date1));
	}

	public static int differentDaysByDate(String date1, Date date2) {
		return differentDaysByDate(getDateAuto(date1), date2);
	}

	/**
	 * date 相对 base 的天数（按日历日）：今天为0，昨天为-1，明天为1
	 */
	public static int minutesDateByDays(Date date, Date base) {
		return (int) (dayIndex(date) - dayIndex(base));
	}

	/**
	 * 今天是星期几（如"星期一"）
	 */
	public static String getWeek() {
		return new SimpleDateFormat("EEEE").format(new Date());
	}

	/**
	 * 所在周的星期一
	 */
	public static Calendar getWeekFirstDay(Date date) {
		return getWeekFirstDay(dateToCalendar(date));
	}

	public static Calendar getWeekFirstDay(Calendar calendar) {
		Calendar cal = (Calendar) calendar.clone();
		int offset = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;// 星期一为0
		cal.add(Calendar.DAY_OF_MONTH, -offset);
		return cal;
	}

	/**
	 * 所在周的星期日
	 */
	public static Calendar getWeekEndDay(Calendar calendar) {
		Calendar cal = getWeekFirstDay(calendar);
		cal.add(Calendar.DAY_OF_MONTH, 6);
		return cal;
	}

	/**
	 * 所在月的第一天
	 */
	public static Calendar getMonthFirstDay(Date date) {
		Calendar cal = dateToCalendar(date);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		return cal;
	}

	/**
	 * 所在月的最后一天
	 */
	public static Calendar getMonthEndDay(Date date) {
		Calendar cal = dateToCalendar(date);
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		return cal;
	}
}
