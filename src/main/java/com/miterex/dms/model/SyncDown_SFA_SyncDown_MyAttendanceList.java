/*
 * One entry in a leave-request list: request id, applicant name and photo, request time, leave
 * type, start and end dates, day count, and status as a number and as text. It has the same fields
 * as SyncDown_SFA_SyncDown_MyApprovalList but does not implement Serializable.
 */
package com.miterex.dms.model;

public class SyncDown_SFA_SyncDown_MyAttendanceList {
	public String AttendanceID;
	public String Name;
	public String UserPhoto;
	public String ReqTimeStamp;
	public String levetypename;
	public String StartDate;
	public String EndDate;
	public float LeaveDays;
	public int status;
	public String statusname;
 
	/**
	 * Setters are grouped first and getters after; each of the ten fields has one of each.
	 */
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
	public void setAttendanceID(String attendanceID) {
		AttendanceID = attendanceID;
	}
	public void setLeaveDays(float leaveDays) {
		LeaveDays = leaveDays;
	}
	public void setStatus(int status) {
		this.status = status;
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
	public String getAttendanceID() {
		return AttendanceID;
	}
	public float getLeaveDays() {
		return LeaveDays;
	}
	public int getStatus() {
		return status;
	}

}
