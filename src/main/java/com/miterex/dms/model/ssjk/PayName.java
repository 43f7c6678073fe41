/*
 * Serializable holder of three public strings, applyid, itemname and wsitemid, each also reachable
 * through a getter and setter that simply read or write it.
 */
package com.miterex.dms.model.ssjk;

import java.io.Serializable;

/**
 * No constructor is declared, so every field starts as null until set.
 */
public class PayName implements Serializable {

    public String applyid;
    public String itemname;
    public String wsitemid;

    public String getApplyid() {
        return applyid;
    }

    public void setApplyid(String applyid) {
        this.applyid = applyid;
    }

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public String getWsitemid() {
        return wsitemid;
    }

    public void setWsitemid(String wsitemid) {
        this.wsitemid = wsitemid;
    }
}
