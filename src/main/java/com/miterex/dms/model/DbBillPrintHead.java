/*
 * Public-field header of a printable bill: its number and dates, two warehouse names, summed
 * quantity, people names, a remark and the review status.
 */
package com.miterex.dms.model;

public class DbBillPrintHead
{
    public String WhsBill;
    public String WhsDate;
    public int status;//订单状态是0：未审核，1：审核过
    public String WarehouseName;
    public String WarehouseName2;
    public int SumWhsNum;
    public String Name;
    public String OrderName;
    public String WsName;
    public String OpertorDate;
    public String Remark;
}
