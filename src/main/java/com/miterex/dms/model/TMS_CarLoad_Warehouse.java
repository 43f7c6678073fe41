/*
 * Describes one warehouse by ID and name with accessors, plus an isChecked flag and an int
 * hasLocation that have no accessors and default to false and 0.
 */
package com.miterex.dms.model;

import java.io.Serializable;

public class TMS_CarLoad_Warehouse implements Serializable {
    public boolean isChecked;
    public int hasLocation;
    public String getWarehouseID() {
        return WarehouseID;
    }

    public void setWarehouseID(String warehouseID) {
        WarehouseID = warehouseID;
    }

    public String getWarehouseName() {
        return WarehouseName;
    }

    public void setWarehouseName(String warehouseName) {
        WarehouseName = warehouseName;
    }

    public String WarehouseID;
    public String WarehouseName;
}
