/*
 * Serializable warehouse id and name with a checked flag for selection.
 */
package com.miterex.dms.model;

import java.io.Serializable;

public class BaseWareHouse implements Serializable {
    public String WarehouseID;//仓码
    public String WarehouseName;//名称
    public boolean isChecked;
}
