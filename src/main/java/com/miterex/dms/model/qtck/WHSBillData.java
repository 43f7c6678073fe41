/*
 * One row of a warehouse bill list, giving bill number, warehouse, customer, type, amount and
 * date.
 */
package com.miterex.dms.model.qtck;

import java.io.Serializable;

public class WHSBillData implements Serializable {
    public String WhsBill;
    public String whsid;
    public String BigIcon;

    public String WarehouseName;
    public String objectscode;
    public String objectsname;
    public String OrderType;
    /**
     * TotalAmount and WhsNum are boxed Doubles, so they stay null when absent and must be
     * null-checked before unboxing.
     */
    public Double TotalAmount;
    public String WhsDate;

    public int RowNo;
    public int ProductNum;
    public Double WhsNum;
    public int status;
    public int objectstype;
}
