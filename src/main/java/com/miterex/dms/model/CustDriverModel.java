/*
 * Holds a user id and a display name for a customer's driver.
 */
package com.miterex.dms.model;

public class CustDriverModel {
    public String UserID;
    public String Name;
}
