/*
 * One customer record: ID, name, coordinates as doubles, address, contact name and phone, and an
 * out date string.
 */
package com.miterex.dms.model;

public class VehicleTrackCustomer {
    public String CustmerID;
    public String CustmerName;
    public double Longitude;
    public double Latitude;
    public String Address;
    public String LinkmanName;
    public String OutDate;
    public String LinkmanPhone;
}
