/*
 * Carries one attendance punch for a date: its date, time, type and status code, with the punch
 * address, minutes late, the shift start and end, and the customer name. The four core fields are
 * private, so code outside the class must go through their getters and setters. The rest are
 * public and read directly; belatedmin is an int and reads 0 until assigned.
 */
package com.miterex.dms.model;

public class GetAttByDateModel {
    private String AttDate;//考勤日期，2019-11-11
    private String AttTime;//考勤时间，09:30:30
    private String TimecardType;//考勤类型，上班/下班
    /// <summary>
    /// 考勤状态，0 准时，1迟到，2早退，3旷工，4补打
    /// </summary>
    private String TimecardStatus;
    ///打卡地址
    public String TimecardAddress;
    ///迟到分钟
    public int belatedmin;
    ///上下班时间段
    public String starttime;
    public String endtime;

    public String OfficeName;/// 客户名称

    public String getAttDate() {
        return AttDate;
    }

    public void setAttDate(String attDate) {
        AttDate = attDate;
    }

    public String getAttTime() {
        return AttTime;
    }

    public void setAttTime(String attTime) {
        AttTime = attTime;
    }

    public String getTimecardStatus() {
        return TimecardStatus;
    }

    public void setTimecardStatus(String timecardStatus) {
        TimecardStatus = timecardStatus;
    }

    public String getTimecardType() {
        return TimecardType;
    }

    public void setTimecardType(String timecardType) {
        TimecardType = timecardType;
    }
}
