/*
 * Pairs bill head records in Table with bill detail records in Table1.
 */
package com.miterex.dms.model;

import java.util.List;

public class OrderPayListModel {

    public List<BillHeadModel> Table;
    public List<BillDetailModel> Table1;
}
