/*
 * Bundles a bill's DbBillHead rows, DbBillLine rows and ShopAttribute rows.
 */
package com.miterex.dms.model;

import java.util.List;

public class DbBillDetailModel {
    public List<DbBillHead> Table;
    public List<DbBillLine> Table1;
    public List<ShopAttribute> Table2;
}
