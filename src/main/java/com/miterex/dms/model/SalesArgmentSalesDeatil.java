/*
 * Holds one sales-agreement sales row: a date range, a material and quantities, plus loc_maters
 * child rows grouped under it by SalesArgmentSalesDeatilModel.init.
 */
package com.miterex.dms.model;

import java.util.List;

/**
 * 销售协议销售明细
 */
public class SalesArgmentSalesDeatil {
    public String StartDate;
    public String EndDate;
    public String MaterID;
    public String MaterName;
    public String MaterCode;
    public double SaleQTY;

    public double TotalQty;
    public List<SalesArgmentSalesDeatil> loc_maters;
    public boolean isHideSub;
}
