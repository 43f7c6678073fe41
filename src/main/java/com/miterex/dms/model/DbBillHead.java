/*
 * Header of a bill that names two warehouses, WarehouseID and WarehouseID2, each with its name. It
 * also holds vehicle, driver and remover ids and names, creator and confirmer details, status and
 * totals.
 */
package com.miterex.dms.model;

import java.io.Serializable;

/**
 * Implements Serializable, and every field is a String or an int.
 */
public class DbBillHead implements Serializable {

    public String WhsBill;
    public String WarehouseID;
    public String WarehouseName;
    public String WarehouseID2;
    public String WarehouseName2;
    public String DriverIDs;
    public String DriverIDsName;
    public String RemoverIDs;
    public String RemoverIDsName;
    public String WHSID;
    public String VehID;
    public String VehName;
    public String WhsDate;

    public String createduser;
    public String createdusertel;
    public String createtime;

    public String ConfirmDate;
    public String ConfirmUser;
    public String ConfirmUsertel;
    public String invalidReason;

    public int status;
    /**
     * Unlike the string totals in CgOrderHeadModel, these counts are ints and can be used in
     * arithmetic directly.
     */
    public int SumMaterID;
    public int SumWhsNum;

    public String Remark;
}
