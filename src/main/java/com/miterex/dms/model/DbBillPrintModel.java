/*
 * Groups the bill print headers in Table and the bill print lines in Table1.
 */
package com.miterex.dms.model;

import java.util.List;

public class DbBillPrintModel
{
    public List<DbBillPrintHead> Table;
    public List<DbBillPrintLine> Table1;
}
