/*
 * Detail response for a warehouse bill: the header in Table, order lines in Table1, material
 * attributes in Table2 and warehouse area rows in Table3.
 */
package com.miterex.dms.model.qtck;

import com.miterex.dms.model.SFA_Order_Line;
import com.miterex.dms.model.ShopAttribute;
import com.miterex.dms.ui.Data.WarehouseAreaData;

import java.util.List;

public class WHSBillDetailModel {
    public List<WHSBillDetailHeader> Table;
    public List<SFA_Order_Line> Table1;
    public List<ShopAttribute> Table2;
    public List<WarehouseAreaData> Table3;
}
