/*
 * Plain record of one order in a list. Amounts and counts such as TotalPrice and QTY are strings,
 * so callers must parse them before doing arithmetic.
 */
package com.miterex.dms.model;

/**采购订单*/
public class OrderListMaterInfo {

    public String OrderID;

    public String OrderNo;

    public String SalemanName;

    public String SalemanId;

    public String OrderDate;

    public String TotalDiscount;

    public String PaymentStatus;

    public String ProductNum;

    public String TotalPrice;

    public int IsApplyOrder;

    public String UserID;

    public String QTY;

    public String Name;

    public String BigIcon;

    public int Status;

    public String hasWholesalerOrder;

    public String IsPrint;

    public String printnums;

    public String SaleSourceID;//订单来源

    /**
     * Only SaleSourceID and printnums have getters; every other field is read directly.
     */
    public String getSaleSourceID() {
        return SaleSourceID;
    }

    public String getPrintnums() {
        return printnums;
    }

    public String createduserid;


}
