/*
 * Groups four lists: order heads, materials, shop attributes and associated orders.
 */
package com.miterex.dms.model;

import com.miterex.dms.ui.Data.BasMaterielData;

import java.util.List;

public class ZxOrderModel {
    public List<ZxOrderHead>  Table;
    public List<BasMaterielData> Table1;
    public List<ShopAttribute> Table2;
    public List<AssociatedOrder>  Table3;
}
