package com.miterex.dms.ui.Data;

/**
 * 在线库存查询 根据仓库-的批次查询返回
 */
public class WhsBatchInfoByWarehouse {
    public String ManufacturingDate;
    //任务管理-库存查询-仓库显示
    public String StockNum;//大库存数量
    public String ExpiringDate;
    public int smallStockNum;//小库存数量
    public int baseStockNum;//大库存数量

}
