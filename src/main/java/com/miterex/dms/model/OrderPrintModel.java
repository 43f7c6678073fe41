/*
 * Print payload: head records in Table and line records in Table1.
 */
package com.miterex.dms.model;

import java.util.List;

public class OrderPrintModel {
    public List<OrderPrintHead> Table;
    public List<OrderPrintLine> Table1;
}
