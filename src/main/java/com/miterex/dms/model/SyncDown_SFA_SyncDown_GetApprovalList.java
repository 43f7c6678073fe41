/*
 * One participant in an approval chain: name, photo, user id, audit id, remark, and the state as
 * text and as a number. SyncDown_SFA_SyncDown_GetApprovalInfo.initLocStatus matches userid against
 * the current user and copies AttendanceStateId.
 */
package com.miterex.dms.model;

public class SyncDown_SFA_SyncDown_GetApprovalList {
	public String Name;
	public String UserPhoto;
	public String AttendanceState;
	public String userid;
	public String auditid;
	public String remark;
	public int AttendanceStateId; 
	public  String getAttendanceState() {
		return AttendanceState;
	}
	public void setAttendanceState(String attendanceState) {
		AttendanceState = attendanceState;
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
	public void setUserPhoto(String userPhoto) {
		UserPhoto = userPhoto;
	}
	public String getRemark() {
		return remark;
	}
	public  void setRemark(String remark) {
		this.remark = remark;
	}
	/** 是否为审批人 */
	public boolean isApproveMan()
	{
		// True for any auditid other than exactly "0", including null, because "0".equals(null) is
		// false.
		return !"0".equals(auditid);
	}
}
