/*
 * One result row holding just the id of an inventory record.
 */
package com.miterex.dms.model;

public class InvStock {
    public String InvID;//库存ID
}
