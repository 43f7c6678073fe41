package com.miterex.dms.model;

public class B2BPayInfoModel {
    public String pay_advance;  // 预存款
    public String paid_amount;  // 已收款
    public String TotalAmount;  // 总金额
    public String pay_coupon;   // 优惠券
    public String payment_type; // "-1.货到付款0预存款1在线支付2混合支付3pos刷卡4转账汇款";
    public String pay_amount;
    /**
     * pay_status is an int code while the amounts are strings. Parse the amounts before doing
     * arithmetic.
     */
    public int pay_status;  // "1已收0未收;3已确认(已完全收货)，等于TotalAmount就是已确认";
    public String OrderNo;
    public String pay_point;
    public int IsUpdate;
}
