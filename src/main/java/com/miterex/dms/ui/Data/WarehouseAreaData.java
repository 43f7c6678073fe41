/*
 * Serializable record with no logic: an item's warehouse, shelf and stock count (WhsNum) alongside
 * an order number (PurNo) and ordered quantity (PurNum).
 */
package com.miterex.dms.ui.Data;

import java.io.Serializable;

//门店首页库存区数据和订货单数据相通
public class WarehouseAreaData implements Serializable {

    public String WhsNO;//商品所在仓库
    public String materAttributeId;//商品ID
    public String Locationid;//商品库存所在货架
    public int WhsNum;
    public String materAttributeName;
    public String LocationName;
    public String PMaterID;
    public String PurNo;
    public int PurNum;

}
