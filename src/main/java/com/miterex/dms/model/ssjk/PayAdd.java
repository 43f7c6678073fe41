/*
 * Serializable record of six public fields (five strings and a double amount), each with a getter
 * and setter that read or write the field directly.
 */
package com.miterex.dms.model.ssjk;

import java.io.Serializable;

/**
 * The fields are public as well as exposed through accessors, so callers can change them without
 * going through the setters.
 */
public class PayAdd implements Serializable {

    public String applyguid;
    public String wsitemid;
    /**
     * A double, so a sum of several amounts uses binary floating-point arithmetic and can carry
     * small rounding differences.
     */
    public double amount;
    public String lineid;
    public String lineremark;
    public String itemname;

    public String getApplyguid() {
        return applyguid;
    }

    public void setApplyguid(String applyguid) {
        this.applyguid = applyguid;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getLineremark() {
        return lineremark;
    }

    public void setLineremark(String lineremark) {
        this.lineremark = lineremark;
    }

    public String getLineid() {
        return lineid;
    }

    public void setLineid(String lineid) {
        this.lineid = lineid;
    }

    public String getWsitemid() {
        return wsitemid;
    }

    public void setWsitemid(String wsitemid) {
        this.wsitemid = wsitemid;
    }

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }
}
