/*
 * Header record for printing one order. It holds customer, order and signer details, flags for
 * what to print, and three totals.
 */
package com.miterex.dms.model;

public class OrderPrintHead {
    public String OrderID;
    public String CustomerCode;
    public String Name;
    public String RegionName;
    public String OrderNo;
    public String OrderDate;
    public String UserName;
    public String Remark;
    public String SaleSourceID;
    public String orcodeurl;
    public String OrderName;
    public double QTY;
    public String Tel;
    public String Address;

    public String SignName;
    public String WsName;//名称
    public String djly;
    public String wholesalerName;//批发商名称
    public String printusername;//打印人

    public double discountcost;//复制订单 是否是直接折扣
    public int iswholesaler;
    public String signeturl;//电子签名地址

    public int isprnqrcode;//判断是否打印二维码

    /**
     * These totals are doubles, so sums computed from them can show binary rounding, such as 0.1 +
     * 0.2 giving 0.30000000000000004.
     */
    public double totalamount;//重货单商品原价
    public double totaldiscount;//特价优惠
    public double totalprice;//实收金额
}
