package com.miterex.dms.model;

/**
 * Head of a pending-account detail. status shares the 1–6 codes of QtBillModel. billnums is an int
 * here but a String in QtglHisModel.
 */
public class QtDetailHead {
    public String applyguid;		//挂账单号
    public String applecode;		//单号
    public int status;		//审核状态，1：未提交，2：待审核，3：审核中，4：已通过，5：未通过，6：已退回
    public String signuserName;		//挂账人
    public String signtimestamp;		//挂账时间
    public double amount;		//金额
    public String Remark;		//备注
    public String borrowuserid;		//借款人
    public String borrowdate;		//借款日期
    public String returndate;		//还款日期
    public String username;		//审批人
    public String statusName;		//状态描述
    public int billnums;//关联订单数
}
