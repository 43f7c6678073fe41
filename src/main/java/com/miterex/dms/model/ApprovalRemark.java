package com.miterex.dms.model;

/**
 * 审批备注
 */
public class ApprovalRemark {

    /**
     * The remark belongs to the user with this UserID.
     */
    public String UserID;
    public String remark;

}
