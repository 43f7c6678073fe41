package com.miterex.dms.model;

public class DeliveryOrderHead {

    public String   DeliveryID;
    public String   DeliveryCode;//编码
    public String   DeliveryDate;//配送日期
    public String   VehID;//车辆ID
    public String   VehName;//车辆名称
    public String   DriverID;//管理员ID
    public String   Name;//管理员
    /**
     * Held as text here, while DeliveryModel keeps SumOrder as an int.
     */
    public String   SumOrder;//配送总单数
    public String   DeliveryShift;//班次
    public String   DeliveryShiftName;//班次
    public String   invalidReason;
    public String   Remark;//备注
    public String   removerName;
    public String   removerid;
    /**
     * Uses the same code set as DeliveryModel.Status.
     */
    public  int      Status;//状态，-1：作废  0：新增 1: 待发车 2: 已发车 3:出门 4:已返回 5:进行下一次配送

}
