/*
 * Wraps one WhsBill string, which can be reached either as a public field or through its getter
 * and setter.
 */
package com.miterex.dms.model;

//主车交易单据表
public class DMS_WHS_BILL_WhsBill {

    public String WhsBill;

    public String getWhsBill() {
        return WhsBill;
    }

    public void setWhsBill(String whsBill) {
        WhsBill = whsBill;
    }
}
