/*
 * One leave request in the current user's approval list: request id, requester name and photo,
 * request time, leave type, start and end dates, day count, and status as both a number and text.
 * It implements Serializable, so instances can go through Java serialization. Its fields match
 * SyncDown_SFA_SyncDown_MyAttendanceList one for one.
 */
package com.miterex.dms.model;

import java.io.Serializable;

public class SyncDown_SFA_SyncDown_MyApprovalList implements Serializable {
	public String AttendanceID;
	public String Name;
	public String UserPhoto;
	public String ReqTimeStamp;
	public String levetypename;
	public String StartDate;
	public String EndDate;
	/**
	 * Kept as a float, so fractional day counts such as 0.5 survive.
	 */
	public float LeaveDays;
	public int status;
	public String statusname;

	public  String getAttendanceID() {
		return AttendanceID;
	}

	public  void setAttendanceID(String attendanceID) {
		AttendanceID = attendanceID;
	}

	public  String getName() {
		return Name;
	}

	public  void setName(String name) {
		Name = name;
	}

	public  String getUserPhoto() {
		return UserPhoto;
	}

	public  void setUserPhoto(String userPhoto) {
		UserPhoto = userPhoto;
	}

	public  String getReqTimeStamp() {
		return ReqTimeStamp;
	}

	public  void setReqTimeStamp(String reqTimeStamp) {
		ReqTimeStamp = reqTimeStamp;
	}

	public  String getLevetypename() {
		return levetypename;
	}

	public void setLevetypename(String levetypename) {
		this.levetypename = levetypename;
	}

	public  String getStartDate() {
		return StartDate;
	}

	public  void setStartDate(String startDate) {
		StartDate = startDate;
	}

	public  String getEndDate() {
		return EndDate;
	}

	public  void setEndDate(String endDate) {
		EndDate = endDate;
	}

	public  int getStatus() {
		return status;
	}

	/**
	 * Reader for statusname; no setter exists, so the value is assigned through the public field.
	 */
	public  String getstatusname() {
		return statusname;
	}

	public  void setStatus(int status) {
		this.status = status;
	}

	public  float getLeaveDays() {
		return LeaveDays;
	}

	public void setLeaveDays(float leaveDays) {
		LeaveDays = leaveDays;
	}
}
