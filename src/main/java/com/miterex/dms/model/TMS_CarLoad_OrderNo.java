/*
 * Wraps one order number string, reachable through the public field or its accessor pair.
 */
package com.miterex.dms.model;

public class TMS_CarLoad_OrderNo {
    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String OrderNo;
}
