/*
 * Holds one server time string behind a getter and a setter.
 */
package com.miterex.dms.model;

public class SyncDown_GetServerTime {
    private String servertime;

    public String getServertime() {
        return servertime;
    }

    public void setServertime(String servertime) {
        this.servertime = servertime;
    }
}
