/*
 * Bundles the five lists of a Cg order detail: CgOrderHeadModel header rows, CgOrderLineModel
 * rows, ShopAttribute rows, WarehouseAreaData rows and CgPur rows.
 */
package com.miterex.dms.model;

import com.miterex.dms.ui.Data.WarehouseAreaData;

import java.util.List;

public class CgDetailModel {
    public List<CgOrderHeadModel> Table;
    public List<CgOrderLineModel> Table1;
    public List<ShopAttribute> Table2;
    public List<WarehouseAreaData> Table3;
    public List<CgPur> Table4;
}
