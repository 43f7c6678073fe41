/*
 * Pairs an order ID with CurCheckCost, plus businesstype and msg; all fields are public.
 * CurCheckCost is a double here, unlike the String CurCheckCost of Skd3Data and SkdData.
 */
package com.miterex.dms.ui.Data;

import java.io.Serializable;

public class Order implements Serializable
{

    public String OrderID;
    public String getOrderID() {
        return OrderID;
    }
    public void setOrderID(String value) {
        OrderID = value;
    }

    public double CurCheckCost;
    public double getCurCheckCost() {
        return CurCheckCost;
    }
    public void setCurCheckCost(double value) {
        CurCheckCost = value;
    }

    public String businesstype;    //下单标识字段
    public String msg;
}
