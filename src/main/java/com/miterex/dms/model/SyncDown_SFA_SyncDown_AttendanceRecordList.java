/*
 * Plain record for one leave request in an attendance list. It holds the applicant's name and
 * photo, the leave type and days, the start and end dates, the request time, and the status both
 * as a number and as a name. The fields are public, so direct access and the accessors read and
 * write the same values.
 */
package com.miterex.dms.model;

public class SyncDown_SFA_SyncDown_AttendanceRecordList {

    public String LeaveDays;  //实体属性：string
    public int status;        //实体属性：integer

    public String Name;       //实体属性：string


    public String UserPhoto;  //实体属性：string
    public String ReqTimeStamp;  //实体属性：string

    public String levetypename;  //实体属性：string
    public String StartDate;      //实体属性：string
    public String EndDate;      //实体属性：string

    /**
     * Each getter returns its field unchanged, with no null handling or formatting.
     */
    public String getLeaveDays() {
        return LeaveDays;
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return Name;
    }

    public String getUserPhoto() {
        return UserPhoto;
    }

    public String getReqTimeStamp() {
        return ReqTimeStamp;
    }

    public String getLevetypename() {
        return levetypename;
    }

    public String getStartDate() {
        return StartDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public String getStatusname() {
        return statusname;
    }

    /**
     * Declared among the getters, but it is an ordinary public field like the others.
     */
    public String statusname; //实体属性：string

    /**
     * Each setter stores its argument as given, so a null simply replaces the previous value.
     */
    public void setLeaveDays(String leaveDays) {
        LeaveDays = leaveDays;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setUserPhoto(String userPhoto) {
        UserPhoto = userPhoto;
    }

    public void setReqTimeStamp(String reqTimeStamp) {
        ReqTimeStamp = reqTimeStamp;
    }

    public void setLevetypename(String levetypename) {
        this.levetypename = levetypename;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public void setStatusname(String statusname) {
        this.statusname = statusname;
    }


}
