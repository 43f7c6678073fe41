package com.miterex.dms.model;

/**
 * 历史费用申请列表的一行（Down_Apply_Other_RealPaymentList 的 Table）。
 */
public class HisPayList {

    private String applyid;
    private String applycode;
    private String createtimestamp;
    private double rpamount;
    private String itemname;
    private String username;
    private String userphoto;
    /** -1 待审批，0 审批中，1 审批通过，2 审批拒绝，9 已撤销 */
    private int status;

    public String getApplyid() {
        return applyid;
    }

    public String getApplycode() {
        return applycode;
    }

    public String getCreatetimestamp() {
        return createtimestamp;
    }

    public double getRpamount() {
        return rpamount;
    }

    public String getItemname() {
        return itemname;
    }

    public String getUsername() {
        return username;
    }

    public String getUserphoto() {
        return userphoto;
    }

    public int getStatus() {
        return status;
    }
}
