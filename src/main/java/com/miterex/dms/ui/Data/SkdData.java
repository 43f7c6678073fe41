/*
 * Combines in one object every field of Skd1Data, Skd2Data and Skd3Data. It has the date, name and
 * amount of the first, the account, remark and settlement pair of the second, and the order number
 * and both cost values of the third. Each field is public, has a plain getter and setter, and
 * holds a String, so nothing is checked, converted or derived here.
 */
package com.miterex.dms.ui.Data;

import java.io.Serializable;

public class SkdData implements Serializable {

    public String AccountName;	//-- 账户
    public String getAccountName() {
        return AccountName;
    }
    public void setAccountName(String value) {
        AccountName = value;
    }

    public String Amount;	//-- 金额
    public String getAmount() {
        return Amount;
    }
    public void setAmount(String value) {
        Amount = value;
    }

    /**
     * Held as text, unlike the double CurCheckCost in Order, so moving a value between them needs
     * parsing or formatting.
     */
    public String CurCheckCost;	//本次核销
    public String getCurCheckCost() {
        return CurCheckCost;
    }
    public void setCurCheckCost(String value) {
        CurCheckCost = value;
    }

    public String Name;	//-- 名称
    public String getName() {
        return Name;
    }
    public void setName(String value) {
        Name = value;
    }

    public String NoCheckCost;	//-- 应收
    public String getNoCheckCost() {
        return NoCheckCost;
    }
    public void setNoCheckCost(String value) {
        NoCheckCost = value;
    }

    public String OpDate;	//-- 日期
    public String getOpDate() {
        return OpDate;
    }
    public void setOpDate(String value) {
        OpDate = value;
    }

    public String OrderNo;	//单据编号
    public String getOrderNo() {
        return OrderNo;
    }
    public void setOrderNo(String value) {
        OrderNo = value;
    }

    public String Remark;	//-- 备注
    public String getRemark() {
        return Remark;
    }
    public void setRemark(String value) {
        Remark = value;
    }

    public String SettleCode;	//-- 结算方式
    public String getSettleCode() {
        return SettleCode;
    }
    public void setSettleCode(String value) {
        SettleCode = value;
    }

    public String SettleName;
    public String getSettleName() {
        return SettleName;
    }
    public void setSettleName(String value) {
        SettleName = value;
    }
}
