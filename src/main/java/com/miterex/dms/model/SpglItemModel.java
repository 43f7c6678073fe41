/*
 * Plain record for one approval list item: the applicant, leave type and days, date range,
 * approval status, and application type and reason.
 */
package com.miterex.dms.model;

public class SpglItemModel {

    public String applyid;
    public String enddate;
    public String UserPhoto;//用户头像

    public String createUserName;
    public String levetypename;
    public String leaveDays;//请假天数
    public int approveStauts;
    public String createdate;

    public int applyType;//审批类型
    public String customername;
    public String startdate;
    public String applyTypeName;//申请类型名称
    public String applyReason;//申请原因
}
