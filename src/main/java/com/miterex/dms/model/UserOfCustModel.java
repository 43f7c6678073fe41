/*
 * Pairs a user ID with a name as two public string fields.
 */
package com.miterex.dms.model;

public class UserOfCustModel {
    public String UserID;
    public String Name;
}
