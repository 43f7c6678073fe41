package com.miterex.dms.model;

public class InvStockBillModel {
    public String InvID;
    public String InvBill;//对应单号 盘点单/冻结单
    public String InvDate;
    public String WarehouseID;
    public String WarehouseName;
    public String WarehouseCode;
    public int MaterCount;//品种个数
    /**
     * Status 2 means the bill is deleted, so a nonzero status does not always mean completed.
     */
    public int Status;//状态， 0盘点中/冻结中，1盘点完成/解除冻结， 2.单据已删除
    public int printnums;//打印次数
}
