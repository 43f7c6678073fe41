/*
 * Groups order rows in Table with two lists of stock material rows.
 */
package com.miterex.dms.ui.Data;

import java.util.List;

public class InvStockBillDetailModel {
    public List<InvStockBillDetailOrder> Table;
    public List<WhsStockMater> Table1;
    public List<WhsStockMater> Table2;
}
