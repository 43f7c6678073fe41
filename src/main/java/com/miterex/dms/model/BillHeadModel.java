package com.miterex.dms.model;

/**
 * 新账单-账单详情筛选结果
 */
public class BillHeadModel {
    /**
     * Totals kept as strings, not numbers.
     */
    public String CheckCost;// 总金额
    public String NoCheckCost;// 未核销款
    public String CurCheckCost;// 当前页总计金额
}
