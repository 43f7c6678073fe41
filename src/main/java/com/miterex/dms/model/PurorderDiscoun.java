/*
 * Plain record of one discount on a purchase order line, linked to it by orderlineid and
 * PurOrderID.
 */
package com.miterex.dms.model;

public class PurorderDiscoun {
    //{"orderlineid":"BFEA3D3E-21CD-4C71-BD60-38B59A293EEB","PurchaseDiscountId":2,
    // "PurchaseDiscountName":"联通","DiscountPrice":0.32,"Remark":"","PurOrderID":"45433A7F-D9CE-4576-9601-C50C98DF7109","PurOrderCode":"23944136"}
    public int PurchaseDiscountId;
    public String orderlineid;
    public String PurOrderID;
    public String PurOrderCode;
    /**
     * DiscountPrice and DiscountAmount are separate doubles, and nothing here derives one from the
     * other.
     */
    public double DiscountPrice;
    public double DiscountAmount;
    public String PurchaseDiscountName;
    public String Remark;
}
