package com.miterex.dms.model;

/**
 * Order row carrying its LoadID, order number, ID and total amount.
 */
public class AssociatedOrder {

    public String LoadID;
    public String OrderNo;
    public String OrderID;
    public double TotalAmount;

}
