/*
 * Holds one order type code paired with its display name.
 */
package com.miterex.dms.model;

public class BillTypeModel {
    public String OrderType;
    public String name;

}
