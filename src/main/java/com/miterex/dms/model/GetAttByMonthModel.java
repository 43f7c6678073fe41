/*
 * Holds one day of a monthly attendance summary, its date and timecard status. Both fields are
 * reached only through the getters and setters.
 */
package com.miterex.dms.model;

public class GetAttByMonthModel {
    private String AttDate;
    private String TimecardStatus;

    public String getAttDate() {
        return AttDate;
    }

    public void setAttDate(String attDate) {
        AttDate = attDate;
    }

    public String getTimecardStatus() {
        return TimecardStatus;
    }

    public void setTimecardStatus(String timecardStatus) {
        TimecardStatus = timecardStatus;
    }
}
