/*
 * One manufacturing-date record for a delivery line, linking the delivery and sales order line IDs
 * to a quantity, a scanned count and a location.
 */
package com.miterex.dms.model.downloadreport;

public class SFAOrderManufacturing {
    public String DeliveryID;
    public int DeliverylineID;
    public int materAttributeId;
    public String ManufacturingDate;
    public String SalesOrderID;
    public int SalesOrderLineID;
    public int QTY;
    public double ScanNum;
    public String Locationid;
}
