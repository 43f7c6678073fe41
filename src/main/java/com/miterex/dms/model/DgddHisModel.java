/*
 * Serializable order summary for a history list: identity, customer, status code and name, dates,
 * amounts and an icon, plus isSelect for list selection. In this class ddly is an int, but in
 * DgHisDetailHead it is a String.
 */
package com.miterex.dms.model;

import java.io.Serializable;

public class DgddHisModel implements Serializable {

    public  String   orderid;
    public  String   orderno;
    public  String   customerName;
    public  int      status;//状态码
    public  String   statusN;//状态名称
    public  String   Orderdate;//订单创建日期
    public  int      ddly;

    public String CustomerID;
    public String fbookname;
    public String OrderbgnDate;
    public String  OrderendDate;

    public double totalamount;//订单金额
    public double  discountAmount;
    public String  BigIcon;
    public boolean isSelect; //订单Item 是否选中
}
