/*
 * Groups calendar counts, holiday dates and edit-flag rows as three separate result tables.
 */
package com.miterex.dms.model;

import java.util.List;

public class SFADailyRouteCalendarModel {

    public List<SFADailyRouteCalendar> Table; // 符合条件的
    public List<SFADailyRouteCalendarHolidayDate> Table1; // 节假日
    public List<SFADailyRouteCalendarConfig> Table2;
}
