/*
 * Bundles five result lists, Table through Table4, each typed to one part of a finance bill.
 */
package com.miterex.dms.model;

import java.util.List;

//财务相关订单数据
public class FinanBillModel {
    public List<FinanBillHead>    Table;//抬头部分
    public List<FinanBillAccount> Table1;//收款账户信息部分
    public List<FinanBillLine>    Table2;//关联单据信息部分
    public List<FinanBillPhoto>   Table3;//-- 图片部分
    public List<OrderPayment>     Table4;//--业务单支付数据部分
}
