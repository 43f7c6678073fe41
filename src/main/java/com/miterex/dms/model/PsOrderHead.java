/*
 * Plain header record for one delivery order, with customer contact details, coordinates, a status
 * code with its text, and barcode counts.
 */
package com.miterex.dms.model;

public class PsOrderHead {

    public String SalesOrderID;
    public String DeliveryCode;
    public String DeliveryID;
    public String OrderNo;
    public String OrderDate;
    public double TotalPrice;
    public String DeliveryDate;
    public int QTY;
    public int productnums;
    public String CustomerName;
    public String ContactName;
    public String ContactTel;
    public double Longitude;
    public double Latitude;
    public String Address;
    public String createtime;
    public String CustomerCode;
    public int Status;
    public String StatusName;
    public String createduser;
    public String CustomerID;
    /**
     * These two barcode counts are plain ints, and this class keeps no relation between them or
     * with QTY.
     */
    public int barcodepnums;
    public int SumBarCode;
    public String BigIcon;

    public String DriverRemark;
    public String CustTypeID;

}
