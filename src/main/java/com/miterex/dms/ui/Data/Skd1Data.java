/*
 * Holds one dated document row with a name and an amount, all as Strings, with public fields and
 * matching accessors. SkdData carries the same three fields among others.
 */
package com.miterex.dms.ui.Data;

import java.io.Serializable;

public class Skd1Data implements Serializable
{

    public String OpDate;	//-- 日期
    public String getOpDate() {
        return OpDate;
    }
    public void setOpDate(String value) {
        OpDate = value;
    }

    public String Name;	//-- 单据名称
    public String getName() {
        return Name;
    }
    public void setName(String value) {
        Name = value;
    }

    public String Amount;	//-- 金额
    public String getAmount() {
        return Amount;
    }
    public void setAmount(String value) {
        Amount = value;
    }
}
