/*
 * Holds one record count, reachable both as a public field and through its accessors.
 */
package com.miterex.dms.model;

public class SyncDown_SFA_SyncDown_AttendanceRecord {

    public int rcount;  //实体属性：integer

    public int getRcount() {
        return rcount;
    }

    public void setRcount(int rcount) {
        this.rcount = rcount;
    }
}
