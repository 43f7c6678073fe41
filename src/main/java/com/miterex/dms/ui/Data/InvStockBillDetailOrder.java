/*
 * Holds one stock bill header; fields are public with no accessors, and the int fields default to
 * 0.
 */
package com.miterex.dms.ui.Data;

public class InvStockBillDetailOrder {
    public String InvBill;
    public String InvID;
    public int printnums;
    public String WarehouseName;
    public int Status;
    public String WarehouseID;
    public String WSID;
    public String WarehouseCode;
    public String InvDate;
    public String Remark;


}
