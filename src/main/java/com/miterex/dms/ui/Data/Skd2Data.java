/*
 * Holds one receipt line: account, amount, remark, and a settlement code with its name. Fields are
 * public and also have getters and setters, so either route reaches the same value.
 */
package com.miterex.dms.ui.Data;

import java.io.Serializable;

/// 收款单
public class Skd2Data implements Serializable
{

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

    public String Remark;	//-- 备注
    public String getRemark() {
        return Remark;
    }
    public void setRemark(String value) {
        Remark = value;
    }

    /**
     * The code and its display name are stored separately; setting one does not update the other.
     */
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
