/*
 * Result record for an order that was created or converted, carrying identifiers, type codes and
 * prompt details.
 */
package com.miterex.dms.model;

/**
 * 调拨单转预付单 订单号
 */
public class OrderNoModel {

    public String OrderNo;
    public String WhsBill;
    public String WHSID;
    public String DeliveryID;
    public String DeliveryCode;//订单编号，调拨单的编号
    public String OrderID;
    public int OrderType;//单据类型
    public String msg;
    public int type;//提示框title
    public String OrderGUID;
    public int msgtype;//提示框类型
    public String msgtypekey;
    /**
     * This field is separate from msg because Java field names are case sensitive, so each is
     * filled on its own.
     */
    public String Msg;
    public int Status;
}
