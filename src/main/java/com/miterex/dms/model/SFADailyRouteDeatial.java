/*
 * One planned route stop for a date: route, customer, position in sequence, contact details, and
 * coordinates as double longitude and latitude.
 */
package com.miterex.dms.model;

public class SFADailyRouteDeatial {

    public String PlanDate;
    public int RouteID;
    public int RouteNO;
    public String CustomerID;
    public String CustomerName;
    public int Sequence;
    public String CustTypeName;
    public String CustName;
    public String ConName;
    public String Mobile;
    public double Longitude;
    public double Latitude;
}
