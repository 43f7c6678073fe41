/*
 * Serializable detail record for one order on a delivery: order, customer, address and delivery
 * fields, each private with a getter and setter and no other logic. The fields are declared in
 * scattered groups between the accessors, which Java permits, so look through the whole class
 * before adding one.
 */
package com.miterex.dms.ui.Data.psgl;

import java.io.Serializable;

public class PsglOrderDetailedData implements Serializable {

    /**
     * Coordinates are Strings here, unlike the floats in PsglOrderData, so moving values between
     * the two needs parsing or formatting.
     */
    private String Longitude; //经度
    private String OrderNo; //订单号
    private String CustomerID;  //客户id


    public String getLongitude() {
        return Longitude;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getDeliveryCode() {
        return DeliveryCode;
    }

    public void setDeliveryCode(String deliveryCode) {
        DeliveryCode = deliveryCode;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    /**
     * Latitude and DeliveryCode are declared here, after the accessors above that use them, as are
     * DeliveryID, SalesOrderID and Status further down.
     */
    private String Latitude; //维度
    private String DeliveryCode; //送货单号


    public String getDeliveryID() {
        return DeliveryID;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setDeliveryID(String deliveryID) {
        DeliveryID = deliveryID;
    }

    private String DeliveryID;    //物流id
    private String SalesOrderID; //订单id
    private String Status;      //状态

    public String getSalesOrderID() {
        return SalesOrderID;
    }

    public void setSalesOrderID(String salesOrderID) {
        SalesOrderID = salesOrderID;
    }

    public String getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(String orderDate) {
        OrderDate = orderDate;
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getDeliveryDate() {
        return DeliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        DeliveryDate = deliveryDate;
    }

    /**
     * Quantity and total price come back as Strings; nothing here checks that they are numeric.
     */
    public String getQTY() {
        return QTY;
    }

    public void setQTY(String QTY) {
        this.QTY = QTY;
    }

    public String getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        TotalPrice = totalPrice;
    }

    public String getCustTypeID() {
        return CustTypeID;
    }

    public void setCustTypeID(String custTypeID) {
        CustTypeID = custTypeID;
    }

    public String getDriverRemark() {
        return DriverRemark;
    }

    public void setDriverRemark(String driverRemark) {
        DriverRemark = driverRemark;
    }

    public String getCustomerCode() {
        return CustomerCode;
    }

    public void setCustomerCode(String customerCode) {
        CustomerCode = customerCode;
    }

    /**
     * Named getSetVisitTime because the field itself is SetVisitTime, and the bean prefix is added
     * on top; the setter likewise becomes setSetVisitTime.
     */
    public String getSetVisitTime() {
        return SetVisitTime;
    }

    public void setSetVisitTime(String setVisitTime) {
        SetVisitTime = setVisitTime;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    private String OrderDate; //订单日期
    /**
     * ContactName and CustomerName are separate fields; nothing here copies one into the other.
     */
    private String ContactName; //客户名字
    private String Address;      //客户地址
    private String DeliveryDate; //配送日期
    private String QTY;         //商品总数
    private String TotalPrice;    //商品价格
    private String CustTypeID;    //客户类别
    private String DriverRemark;    //客户地址备注
    /**
     * Private here, whereas PsglOrderData exposes CustomerCode as a public field.
     */
    private String CustomerCode;// 客户代码
    private String SetVisitTime;//期望送达时间段
    private String CustomerName;//客户名称
}
