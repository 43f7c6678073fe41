/*
 * Summary row of a Cg order: codes, vendor, date, quantity, price, product count, status and an
 * isChecked selection flag.
 */
package com.miterex.dms.model;

public class CgOrderModel {
    public String PurID;
    public String VendorCode;
    public String VendorID;
    public String VendorName;
    public String PurCode;
    public String OperatorDate;
    public int PurNum;
    public int PurType;
    public double PurPrice;
    public int productnums;
    public int Status;
    public boolean isChecked;

}
