/*
 * Groups one order's header rows, line rows and attribute rows as three parallel public lists.
 */
package com.miterex.dms.model;

import java.util.List;

public class BillOrderModel {
    /**
     * 单据头
     */
    public List<SFA_Order_Header_Detail> Table;
    /**
     * 单据明细
     */
    public List<SFA_Order_Line> Table1;

    /**
     * 属性
     */
    public List<ShopAttribute> Table4;
}
