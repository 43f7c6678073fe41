/*
 * Wraps a single int weekday value behind a getter and setter.
 */
package com.miterex.dms.model;

public class GetWorkingDay {
    private int WeekDay;

    public int getWeekDay() {
        return WeekDay;
    }

    public void setWeekDay(int weekDay) {
        WeekDay = weekDay;
    }
}
