/*
 * Pairs a list of BasMaterielData materials with shop attribute records in one result.
 */
package com.miterex.dms.model;

import com.miterex.dms.ui.Data.BasMaterielData;

import java.util.List;

/**
 * 出库id，到货时间，到货方式 装车单订单
 */

public class OrderTmsHeaderModel {


    public List<BasMaterielData> Table;
    public List<ShopAttribute> Table1;

}
