/*
 * Header of one Cg order: vendor, department, warehouse, creator, auditor, confirmer and agent
 * details, with totals, dates and status. It implements Serializable, and every field is a
 * primitive or a String.
 */
package com.miterex.dms.model;

import java.io.Serializable;

public class CgOrderHeadModel implements Serializable {
    /**
     * status1 is a separate field from Status below, and nothing in this class keeps the two in
     * step.
     */
    public int status1;
    public String PurType;
    public String Remark;
    public String fAduitDate;
    public String fcreateuser;
    public String fcreateusertel;
    public String fcreatetime;
    public String deptid;
    public String deptname;
    public String VendorCode;
    public String VendorID;
    public String VendorName;
    public String VendorUser;
    public String OtherCode;
    public String VendorTel;
    public String PurCode;
    public String PurID;
    public String PurDate;
    public int Status;
    public String fAduitUser;
    public String fAduitUsertel;
    /**
     * The sums, discount and total amounts are held as strings, so they must be parsed before any
     * arithmetic.
     */
    public String SumPurNum;
    public String SumPrice;
    public String DiscountAmount;
    public String TotalMaterielAmount;
    public String TotalBottleboxAmount;
    public String invalidReason;
    public String WarehouseID;
    public String WarehouseName;
    public int ScanStatus;
    public String ConfirmDate;
    public String NoCheckCost;
    public String OperatorDate;
    public String DriverIDsName;
    /**
     * Each id field has a matching display-name field beside it, such as DriverIDs with
     * DriverIDsName; keep both together when editing.
     */
    public String DriverIDs;
    public String RemoverIDsName;
    public String RemoverIDs;
    public String sourceordercode;
    public String ConfirmUserName;
    public String ConfirmUsertel;
    public String agentusername;
    public String agentuserid;
    public String createduser;
    public String createtime;
    public String createdusertel;
    public int productnums;
    public String Address;
}
