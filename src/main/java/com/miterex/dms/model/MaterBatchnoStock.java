/*
 * Batch stock row for one material and warehouse, with unit names, conversion factor, expiry date
 * and a small-unit quantity.
 */
package com.miterex.dms.model;

import java.io.Serializable;

public class MaterBatchnoStock implements Serializable {
    public String MaterID;
    public String batchno;//生产批号
    public String WarehouseID;//仓库ID
    public String BasicUnitName;//基本计量单位
    public String SmallUnitName;//小计量单位
    public Double ConFactor;//转换因子
    public String ExpiringDate;

    public Double SmallQTY;
}
