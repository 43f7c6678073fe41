/*
 * One route in a route list, with its customer count and a selection flag.
 */
package com.miterex.dms.model;

public class SFADailyRouteListModel {
    public String wsid;//skguid
    public String routeguid;
    public String routename;
    public String remarks;
    public int customercount;
    public boolean isSelect

            ;
}
