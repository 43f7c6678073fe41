/*
 * Holds the same fields as SFADailyRouteDeatial: a dated route stop with customer, contact details
 * and coordinates.
 */
package com.miterex.dms.model;

public class SFADailyRouteRule {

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
