/*
 * Holds one order line: its OrderNo plus NoCheckCost and CurCheckCost amounts, all as Strings.
 * Amounts must be parsed before they can be compared or summed.
 */
package com.miterex.dms.ui.Data;

import java.io.Serializable;

/// 订单数据
public class Skd3Data implements Serializable
{

    public String CurCheckCost;	//本次核销
    public String getCurCheckCost() {
        return CurCheckCost;
    }
    public void setCurCheckCost(String value) {
        CurCheckCost = value;
    }

    public String NoCheckCost;	//金额
    public String getNoCheckCost() {
        return NoCheckCost;
    }
    public void setNoCheckCost(String value) {
        NoCheckCost = value;
    }

    public String OrderNo;	//单据编号
    public String getOrderNo() {
        return OrderNo;
    }
    public void setOrderNo(String value) {
        OrderNo = value;
    }
}
