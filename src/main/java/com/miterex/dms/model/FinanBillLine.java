/*
 * One document linked to a finance bill: its number, item, type, creator and time, with total,
 * used-discount and other amount fields, a quantity and a material count.
 */
package com.miterex.dms.model;

public class FinanBillLine {

    public String orderid;
    public String OrderNo;// 单据号
    public String itemname; //款项内容
    public String itemno;
    public String  remark;
    public String billtypename;
    public String createuserName;
    public String  createtime;
    public double    TotalAmount;//发生金额
    public double    CurCheckCost;//使用折扣金额
    public double    NoCheckCost;
    public double    RPAmount;
    public int QTY;
    public int maternums;

}
