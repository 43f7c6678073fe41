/*
 * Holds a load order's header: warehouse, status code and name, vehicle and driver, creation and
 * audit dates and users, a total amount, and lists of associated orders and materials.
 */
package com.miterex.dms.model;

import com.miterex.dms.ui.Data.BasMaterielData;

import java.util.List;

public class ZxOrderHead {
    public String LoadID;
    public String WarehouseID;
    public String WarehouseName;
    public int Status;
    public String StatusName;
    public String LoadCode;
    public String Remark;
    public int ProductNum;
    public int QTY;
    public String VehID;
    public String VehName;
    public String DriverID;
    public String DriverName;
    public String DriverTel;
    public String LoadDate;

    public double totalamount;
    public String createUserId;

    public String createdate;

    public String createusername;

    public String createusertel;

    public String aduitdate;

    public String AduitUserName;

    public String aduitusertel;
    
    public String invalidReason;

    /**
     * associatedOrders and materList start as null, unlike the tag list in YwkhDetailModel, so
     * they must be assigned before elements are added.
     */
    public List<AssociatedOrder> associatedOrders;
    public List<BasMaterielData> materList;
}
