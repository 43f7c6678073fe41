/*
 * Holds a customer id and that customer's ending balance as a double.
 */
package com.miterex.dms.model;

public class CustomerPay {
    public String CustID;
    public double EndBalance;
}
