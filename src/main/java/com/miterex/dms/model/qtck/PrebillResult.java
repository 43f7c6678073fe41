/*
 * Result of a prebill call: message type, text and status codes, plus a warehouse bill number and
 * ID.
 */
package com.miterex.dms.model.qtck;

public class PrebillResult {
    public String msgtypekey;
    public int msgtype;
    public String msg;
    public int status;
    public int type;

    public String WhsBill;
    public String WHSID;
}
