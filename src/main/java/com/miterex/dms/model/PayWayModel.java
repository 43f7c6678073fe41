/*
 * Plain record of one payment method: its id and name, both strings.
 */
package com.miterex.dms.model;

public class PayWayModel {
    public String paymethodid;
    public String paymethodname;
}
