/*
 * One history list row: code, amount, status and its name, borrower, date and linked bill count as
 * text.
 */
package com.miterex.dms.model;

public class QtglHisModel {

    public int RowNo;
    public String applecode;
    public double amount;
    public int status;
    public String statusName;
    public String Name;
    public String borrowuserid;
    public String borrowdate;
    public String billnums;
    public String oriapplyid;
}
