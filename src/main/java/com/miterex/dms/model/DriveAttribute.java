/*
 * Serializable stock record for one material attribute and batch: expiry, small and basic stock
 * counts with their unit names, a conversion factor and a total stock number.
 */
package com.miterex.dms.model;

import java.io.Serializable;

public class DriveAttribute implements Serializable {
    public String materAttributeName;
    public String ExpiringDate;
    public String batchno;
    public String MaterID;
    public int    sstocknum;
    public int    bstocknum;
    public String BasicUnitName;
    public Double ConFactor;
    public String SalesCategoryID;
    public int StockNum;
    public String materAttributeId;
    public String SmallUnitName;

}
