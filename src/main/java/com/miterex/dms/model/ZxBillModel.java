/*
 * One load bill row: IDs and code, warehouse, vehicle and driver, a load date string, and int
 * quantity, order type, product count and status.
 */
package com.miterex.dms.model;

import java.io.Serializable;

public class ZxBillModel implements Serializable {
    public String LoadID;
    public String LoadCode;

    public String WarehouseName;
    public String VehID;

    public String VehName;
    public String driverid;
    public String drivername;

    public String loaddate;

    public int qty;

    public int ordertype;

    public String Remark;

    public int productnums;

    public int status;
}
