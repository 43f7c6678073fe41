/*
 * One receiving account row of a finance bill: settlement name, account name and number, amount
 * and remark.
 */
package com.miterex.dms.model;

public class FinanBillAccount {

    public String SettleName;
    public String AccountName;
    public String AccountNo;
    public double Amount;
    public String Remark;
    
}
