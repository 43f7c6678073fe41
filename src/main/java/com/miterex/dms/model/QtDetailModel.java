/*
 * Pairs the header rows in Table with their bill rows in Table1.
 */
package com.miterex.dms.model;

import java.util.List;

public class QtDetailModel {

    public List<QtDetailHead> Table;
    public List<QtBillModel> Table1;
}
