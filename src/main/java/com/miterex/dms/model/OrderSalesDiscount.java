package com.miterex.dms.model;

import java.io.Serializable;

public class OrderSalesDiscount implements Serializable {
    public int PurchaseDiscountId;//订单折扣ID
    public String PurchaseDiscountName;//订单折扣名称
    public double DiscountPrice;//折扣金额
    public double loc_bigPrice;//大折扣价
    public double loc_smalPrice;//小折扣价
    public int loc_discountType;//折扣类别
    public double DiscountAmount;//折扣率
    public String Remark;//备注
}
