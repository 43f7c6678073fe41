/*
 * Per-date calendar entry that pairs PlanDate with Count.
 */
package com.miterex.dms.model;

public class SFADailyRouteCalendar {

    public String PlanDate;
    public int Count;
}
