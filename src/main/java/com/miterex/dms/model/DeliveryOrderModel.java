/*
 * Holds a single int field, totalcount, and no other data or logic.
 */
package com.miterex.dms.model;

public class DeliveryOrderModel {

    public    int   totalcount;
}
