/*
 * Pairs a name with a count that is kept as a String.
 */
package com.miterex.dms.model;

public class YwkhHeadModel {
    public String name;
    public String count;
}
