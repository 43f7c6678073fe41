/*
 * One customer stop in a route: route id, customer, route number, position in sequence and record
 * stamp.
 */
package com.miterex.dms.model;

public class SFADailyRoute {

    public long RouteID;
    public String CustomerID;
    public String CustomerName;
    public int RouteNO;
    public int Sequence;
    public String RecUserID;
    public String RecTimeStamp;
}
