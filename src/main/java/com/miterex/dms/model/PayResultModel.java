/*
 * Plain record of one payment result: payer and approver names, customer details, amount and map
 * coordinates.
 */
package com.miterex.dms.model;

public class PayResultModel {

    public String username;
    public String custtypename;
    public String AccountName;
    public String remark;
    public String approveusername;
    public String accttodate;
    public String mobiletel;
    public String PayeetradeID;
    /**
     * amount is a double while the date stays a string, so the date must be parsed before any
     * comparison.
     */
    public double amount;
    public String Address;
    public String CustomerCode;
    public String Name;
    public String BigIcon;
    public double Longitude;
    public double Latitude;
    public String contactname;
}
