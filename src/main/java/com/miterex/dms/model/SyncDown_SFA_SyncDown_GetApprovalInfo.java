/*
 * Holds one leave request as shown to an approver: requester, leave type, reason, dates,
 * department and flow id, plus loc_status, a per-user state taken from the approval chain. Call
 * initLocStatus with the chain entries before getDataStatus. Otherwise getDataStatus returns the
 * initial -1 whenever status is not 9. Chain entries are matched against TrSetData.USER_ID.
 */
package com.miterex.dms.model;

import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.StrUtil;

import java.util.List;

public class SyncDown_SFA_SyncDown_GetApprovalInfo {
	/** 审核编号  */ 
    public String AttendanceID; 
    /** 申请人ID  */ 
    public String reqUserId; 
     /** 请假天数  */ 
    public float leaveDays; 
    /** 审核状态  */ 
    public int status; 
    public int loc_status=-1;//status_info中当前用户对应的审核状态
    /** 申请人姓名  */ 
    public String username; 
    /** 申请人照片  */ 
    public String userphoto; 
    /** 请假类型  */ 
    public String levetypename; 
    /** 审核状态  */ 
    public String statusname;
    /** 请假原因  */ 
    public String leaveReason; 
    /** 请假开始时间  */ 
    public String StartDate; 
    /** 请假结束时间  */ 
    public String EndDate; 
    /** 申请人部门  */ 
    public String DeptName;
    /** 对应的审批id  */
    public String flowid;
    public SyncDown_SFA_SyncDown_GetApprovalInfo()
    {
    	
    }
    public void initLocStatus(List<SyncDown_SFA_SyncDown_GetApprovalList> status_info)
    {
    	// Reset first so that a null list, or a list with no entry for the current user, leaves -1
    	// rather than a value from an earlier call.
    	loc_status=-1;
    	if(status_info!=null)
    	{
			// There is no break, so when several entries carry the current user's id the last one
			// wins. For example, entries A→1, B→2, A→3 give loc_status 3 for user A.
			for(SyncDown_SFA_SyncDown_GetApprovalList item:status_info)
			{
				if(StrUtil.nullToStr(TrSetData.USER_ID).equals(item.userid))
				{
					loc_status=item.AttendanceStateId;
				}
			}
    	}
    }
    /** 状态为9时返回单据状态，否则返回当前用户的审核状态  */
    public int getDataStatus()
    {
    	// Status 9 returns 9. Status 2 with loc_status 4 returns 4. Status 2 before initLocStatus
    	// has run returns -1.
    	return this.status!=9?this.loc_status:this.status;
    }
	public String getAttendanceID() {
		return AttendanceID;
	}
	public void setAttendanceID(String attendanceID) {
		AttendanceID = attendanceID;
	}
	public  String getReqUserId() {
		return reqUserId;
	}
	public void setReqUserId(String reqUserId) {
		this.reqUserId = reqUserId;
	}
	public  float getLeaveDays() {
		return leaveDays;
	}
	public   void setLeaveDays(float leaveDays) {
		this.leaveDays = leaveDays;
	}
	public   int getStatus() {
		return status;
	}
	public  void setStatus(int status) {
		this.status = status;
	}
	public  String getUsername() {
		return username;
	}
	public   void setUsername(String username) {
		this.username = username;
	}
	public  String getUserphoto() {
		return userphoto;
	}
	public  void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}
	public  String getLevetypename() {
		return levetypename;
	}
	public  void setLevetypename(String levetypename) {
		this.levetypename = levetypename;
	}
	public  String getLeaveReason() {
		return leaveReason;
	}
	public  void setLeaveReason(String leaveReason) {
		this.leaveReason = leaveReason;
	}
	public  String getStatusname() {
		return statusname;
	}
	public  void setStatusname(String statusname) {
		this.statusname = statusname;
	}
	public  String getDeptName() {
		return DeptName;
	}
	public  void setDeptName(String deptName) {
		DeptName = deptName;
	}
}
