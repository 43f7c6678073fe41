package com.miterex.dms.model;

import java.io.Serializable;

/**
 * 费用申请明细（Down_Apply_Other_RealPaymentDetail 的 Table/Table2/Table3 行）：
 * Table 为申请抬头，Table2 为附件图片，Table3 为审批/抄送人员（flowflag 0 申请人，1 抄送，2 审批）。
 */
public class ApplyDetails implements Serializable {

    public String applyid;
    public String applyguid;
    public String applycode;
    public String flowid;
    /** -1 待审批，0 审批中，1 审批通过，2 审批拒绝，9 已撤销 */
    public int status;
    public String createuserid;
    public String username;
    public String userphoto;
    public String DeptID;
    public String DeptName;
    public String applyuserid;
    public String applyuserName;
    public String rpamount;
    public String remark;
    public String custobjectid;
    public String customername;
    public String attUrl;
    public int flowflag;
    public String approveuserId;
    public String approvedatetime;
    public String approvecontent;

    public void setApplyid(String applyid) {
        this.applyid = applyid;
    }

    public String getApplycode() {
        return applycode;
    }

    public int getStatus() {
        return status;
    }

    public String getCreateuserid() {
        return createuserid;
    }

    public String getUsername() {
        return username;
    }

    public String getUserphoto() {
        return userphoto;
    }

    public String getRpamount() {
        return rpamount;
    }

    public String getRemark() {
        return remark;
    }

    public String getCustomername() {
        return customername;
    }

    public String getAttUrl() {
        return attUrl;
    }

    public int getFlowflag() {
        return flowflag;
    }

    public String getApproveuserId() {
        return approveuserId;
    }

    public String getApprovedatetime() {
        return approvedatetime;
    }

    public String getApprovecontent() {
        return approvecontent;
    }
}
