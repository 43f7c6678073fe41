/*
 * Serializable record of one delivery stop, with order, customer, coordinates, sort id, and a
 * numeric status with its text.
 */
package com.miterex.dms.model;

import java.io.Serializable;

public class PsdhOrder implements Serializable {
    public String OrderID;
    public String OrderNo;
    public String customercode;
    public String CustomerName;
    public String BigIcon;
    public String Address;
    public String CustomerID;
    public double Longitude;
    public double Latitude;
    public int sortid;//排序id
    public int status;
    public String statusN;
}
