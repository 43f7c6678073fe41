package com.miterex.dms.model;

public class DeliveryModel {
    public String  DeliveryID;
    public String  DeliveryDate;
    public String  DeliveryCode;
    public String  Name;//管理员
    public String  VehName;//车辆名称
    /**
     * Boxed Double, so it may be null, and unboxing it without a check throws.
     */
    public Double  TotalAmount;//总金额
    public int     SumOrder;//配送总单数
    public int     ScanStatus;//扫码发货:1、未完成，2、待出发，3、出发中4、 已完成
    public int     Status;//状态，-1：作废  0：新增 1: 待发车 2: 已发车 3:出门 4:已返回 5:进行下一次配送

}
