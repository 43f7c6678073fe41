/*
 * Single-field response holder that carries a MSG string; it has no logic.
 */
package com.miterex.dms.model;

public class RestPayment {

    public String MSG;
}
