/*
 * Stock row per material and warehouse; quantity and factor arrive as text.
 */
package com.miterex.dms.model;

public class InventoryModel {
    public String MaterCode;
    public String MaterName;
    public String WarehouseName;
    public String StockNum;
    public String UnitName;
    public String ConFactor;
}
