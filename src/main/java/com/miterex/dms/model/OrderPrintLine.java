/*
 * Line record for printing one order item, with quantity, prices, discount fields and two totals.
 */
package com.miterex.dms.model;

public class OrderPrintLine {

    public String OrderLineID;
    public String MaterCode;
    public String MaterName;
    public String UomCode;
    public double QTY;
    public double UnitPrice;
    public double Discount;
    public double discountcost;
    /**
     * LineType and SourceOLID are stored as plain values; nothing in this class links lines to
     * each other.
     */
    public int LineType;
    public String SourceOLID;
    public String MaterID;
    public String OrderID;

    public String barcode;
    public String lremark;
    public double totalamount;//售价总额
    public double totalamountDis;//原价总额
}
