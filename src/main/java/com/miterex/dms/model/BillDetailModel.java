package com.miterex.dms.model;

/**
 * 新账单-账单详情
 */
public class BillDetailModel {
    /**
     * Amounts and counts here are strings, not numbers.
     */
    public String OrderNo;// 订单编号
    public String arapid;// 应收单号
    public String custobjectname;//客户名称
    public String ARAPCode;//账单号码
    public String PayeeStatus;//账单状态
    public String PayeeStatusName;//账单状态
    public String CheckCost;//账单金额
    public String NoCheckCost;//未核销金额
    public String orderdate;//业务日期
    public String BigIcon;
    public String qty;//订单数量
    public String SaleSourceName;//单据来源
    public String ProdSum;
}
