/*
 * Holds one order id with an integer Type; only OrderID has accessors.
 */
package com.miterex.dms.model;

public class SFA_OrderID {
    public String OrderID;
    public int Type;

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }
}
