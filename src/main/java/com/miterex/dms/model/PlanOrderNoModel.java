/*
 * Result record for a plan order, carrying order, warehouse bill and delivery identifiers along
 * with status and message fields.
 */
package com.miterex.dms.model;

public class PlanOrderNoModel {

    public String OrderNo;
    public String WhsBill;
    public String WHSID;
    public String DeliveryID;
    public String DeliveryCode;
    public String OrderID;
    public int OrderType;
    public int type;
    public String msg;
    public int msgtype;
    public int Status;
    public String OrderGUID;


}
