/*
 * Carries a single discount cost amount as a double value.
 */
package com.miterex.dms.model;

public class CalcuDiscModel {
    public double discountcost;
}
