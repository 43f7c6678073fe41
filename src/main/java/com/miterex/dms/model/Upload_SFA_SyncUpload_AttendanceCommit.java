/*
 * Carries one leave commit as plain string fields; dates and day counts are strings, so their form
 * is not checked.
 */
package com.miterex.dms.model;

public class Upload_SFA_SyncUpload_AttendanceCommit {
    public String AuditUserID;
    public String LeaveReason;
    public String StartDate;
    public String status;
    public String EndDate;
    public String LeaveDays;
    public String Leavetype;
    public String AttGUID;
    public String CCUserid;
}
