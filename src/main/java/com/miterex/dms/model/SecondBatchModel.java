package com.miterex.dms.model;

/**
 * 第二批发货仓库存储
 */
public class SecondBatchModel {
    //仓库名称
    public String WarehouseName;
    //仓库ID
    public String WarehouseID;
}
