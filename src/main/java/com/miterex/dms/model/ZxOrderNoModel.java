/*
 * Pairs a load ID with its load code.
 */
package com.miterex.dms.model;

public class ZxOrderNoModel {
    public String LoadID;

    public String LoadCode;
}
