/*
 * Static helpers that give the length of a month and the weekday of its first day, which
 * CalendarView.init uses to lay out its grid. Both methods take a month from 1 to 12, and
 * getWeekdayOfMonth subtracts one because Calendar months start at 0. Weekdays are numbered with
 * Monday as 0, so callers that start rows on Sunday must shift the result.
 */
package com.miterex.dms.ui.activity.kqdk.calendarWidget;

import java.util.Calendar;

/**
 * 获取日历中月份天数、闰年及星期的工具类
 */
public class SpecialCalendar {

    /**
     * 判断是否闰年
     *
     * @param year 年份
     *
     * @return 闰年为true
     */
    public static boolean isLeapYear(int year) {
        // A century year is a leap year only when it is also divisible by 400, and any other year
        // is a leap year when it is divisible by 4.
        if ((year % 100 == 0 && year % 400 == 0) || (year % 100 != 0 && year % 4 == 0)) {
            // 判断是否闰年
            return true;
        }
        return false;
    }

    /**
     * 获得月份中的天数
     *
     * @param year  年份
     * @param month 月份（1-12）
     *
     * @return 该月的天数，月份无效时为0
     */
    public static int getDaysOfMonth(int year, int month) {
        // A month outside 1..12 matches no branch and returns 0, which gives init no day cells.
        int days = 0;
        // 判断大月份
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8
                || month == 10 || month == 12) {
            days = 31;
            // 判断小月
        } else if (month == 4 || month == 6 || month == 9 || month == 11) {
            days = 30;
            // 判断平年与闰年
        } else if (month == 2) {
            if (isLeapYear(year))
                days = 29;
            else
                days = 28;
        }
        return days;
    }

    /**
     * 获得该月第一天的日期是星期几
     *
     * @param year  年份
     * @param month 月份（1-12）
     *
     * @return 星期一为0，星期日为6
     */
    public static int getWeekdayOfMonth(int year, int month) {
        // Only year, month and day are set. Day 1 alone decides the weekday, so the time left over
        // from the current instant does not matter.
        Calendar cal = Calendar.getInstance();
        cal.set(year, month - 1, 1);
        int weekday = 0;
        // 获得某天是星期一，星期二。。。。
        switch (cal.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.MONDAY:
                weekday = 0;
                break;
            case Calendar.TUESDAY:
                weekday = 1;
                break;
            case Calendar.WEDNESDAY:
                weekday = 2;
                break;
            case Calendar.THURSDAY:
                weekday = 3;
                break;
            case Calendar.FRIDAY:
                weekday = 4;
                break;
            case Calendar.SATURDAY:
                weekday = 5;
                break;
            default:
                // SUNDAY is the only value that reaches this branch, so it maps to 6.
                weekday = 6;
                break;
        }
        return weekday;
    }

}
