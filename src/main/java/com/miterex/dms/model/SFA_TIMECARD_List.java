/*
 * Holds attendance totals for a period, with day counts as Strings and early and late minutes as
 * ints.
 */
package com.miterex.dms.model;

import java.io.Serializable;

public class SFA_TIMECARD_List implements Serializable
{
    public String WorkDays;
    public String TimecardDays;
    public String EarlyDays;
    public int EarlyMin;
    public String LateDays;
    public int LateMin;
    public String AbsenteeismDays;
    public String quecarddays;
}
