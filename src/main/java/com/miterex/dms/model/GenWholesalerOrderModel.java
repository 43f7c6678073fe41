/*
 * Result of generating a wholesaler order: a code and a message.
 */
package com.miterex.dms.model;

public class GenWholesalerOrderModel {
    public String code;
    public String msg;
}
