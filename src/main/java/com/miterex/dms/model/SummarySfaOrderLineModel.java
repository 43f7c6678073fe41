package com.miterex.dms.model;

public class SummarySfaOrderLineModel {
    /*
     * 销售订单明细实体"SummarySFA_OM_SO_Line"
     */
    public double Amount;//总金额 //订货（赠品）*订单价
    /**
     * With 2 ordered and a factor of 12, unitqty is 24. ConFactor below is stored as text and must
     * be parsed before use.
     */
    public double unitqty;//数量 //订货（赠品）*转换系数


    public String CustomerID;
    public String MaterID;
    public String MaterCode;// 物料编码
    public String MaterName;// 物料名称
    public String SalesCategoryID;// 物料分类ID
    public String Materspecification;// 物料规格

    public int qty;//小单位总数
    public String qtyN;//箱瓶总数：汉字描述

    public double discount;//折扣

    public double price;//订单价
    public String ConFactor;// 基本单位与其小单位的换算系数
    public String CustomerCode;
    public String CustomerName;

    public String WarehouseName;
    public String orderCount;

}
