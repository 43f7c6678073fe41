/*
 * Holds one holiday date string for the route calendar.
 */
package com.miterex.dms.model;

public class SFADailyRouteCalendarHolidayDate {

    public String HolidayDate;
}
