/*
 * Header of a warehouse bill detail. It carries department, warehouse, customer, vehicle, driver,
 * reviewer, creator and confirmer data, along with status and totals.
 */
package com.miterex.dms.model.qtck;

import java.io.Serializable;

public class WHSBillDetailHeader implements Serializable {
    public String deptid;
    public String WHSID;
    public String WhsBill;
    public String Remark;
    public String WhsDate;
    public String ConfirmDate; //确认时间
    public String WarehouseID;
    public String objectscode;
    public String objectsname;
    public String Bustype;//业务类型
    public String VehID;//车辆id
    public String createduser;
    public int status;//单据状态
    public String RemoverIDs;//审核id
    public String RemoverIDsName;//审核人name
    public String DriverIDs;//驾驶人id
    public String DriverIDsName;//驾驶人name
    public String deptname;
    public String createdusertel;
    public String AgentuserName;//被授权人Name
    public String createtime;//创建时间
    /**
     * SumMaterID and SumWhsNum are ints, so they read as 0 when the source omits them, while the
     * String fields stay null.
     */
    public int SumMaterID;
    public String invalidReason;
    public String Agentuserid;
    public int SumWhsNum;

    public String WarehouseName;
    public String VehName;
    public String BustypeName;//业务类型名称
    public int objectstype;//客户类型
    public String ConfirmUser;//确认人
    /**
     * totalWhsAmount is a primitive double, unlike the boxed amount in WHSBillData, so it cannot
     * signal a missing value.
     */
    public double totalWhsAmount;
    public String ConfirmUsertel;//确认人电话

}
