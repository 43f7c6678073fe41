/*
 * Plain record of one approval step: user, type, status, date, comment and sort order.
 */
package com.miterex.dms.model;

public class ProcessUser {
    public String userid;
    public String username;
    public String usertype;
    public int status;
    public String opdate;
    public String approveContent;
    public int sortid;
}
