/*
 * One customer line of a saved route: route ids and name, customer identity, position in sequence,
 * icon, customer type and address.
 */
package com.miterex.dms.model;

public class SFADailyRouteDetailLine {

    public String wsid;//skguid
    public String routeguid;
    public String routename;
    public String remarks;
    public String CustomerID;
    public String CustomerCode;
    public String CustomerName;
    public int sequence;

    public String BigIcon;
    public String CustTypeName;
    public String Address;
}
