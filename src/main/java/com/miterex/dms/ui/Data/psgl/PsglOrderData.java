/*
 * Serializable row for one order on a delivery run: customer, address, coordinates, counts and
 * status. Most fields are private behind getters and setters, while six are public with no
 * accessors and are read and written directly.
 */
package com.miterex.dms.ui.Data.psgl;

import java.io.Serializable;

public class PsglOrderData implements Serializable {

    private String DeliveryID;    //物流id
    private String SalesOrderID; //订单id
    /**
     * Status holds the raw value and StatusName is a separate public label; nothing here derives
     * one from the other.
     */
    private String Status;      //状态
    private String CustomerID;  //客户id
    public String CustomerCode; //客户编码
    private String Name;//客户名字
    private String BigIcon;  // 图片
    private String Address;     //客户地址
    /**
     * A float keeps about seven significant digits, so a longitude near 121 is held only to within
     * about 0.000004 degrees.
     */
    private float Longitude;   //经度
    private float Latitude;    //维度
    private String DriverTime;  //司机休息时间
    private String SumBarCode;  //商品总数
    private String DeliveryCode; //送货单号
    private String OrderNo; //订单号
    /**
     * Public with no accessor, and 0 until assigned.
     */
    public int   RouteSeque;//配送明细排序号
    /**
     * Not computed here; it holds only what setDistance stores, 0.0 until then.
     */
    private float distance; //距离
    public int barcodepnums;                //条码出库时条码数
    public String StatusName;               //状态名称
    public String createduser;                //订单创建人
    public String createtime;

    public String getDeliveryID() {
        return DeliveryID;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public void setDeliveryID(String deliveryID) {
        DeliveryID = deliveryID;
    }

    public String getSalesOrderID() {
        return SalesOrderID;
    }

    public void setSalesOrderID(String salesOrderID) {
        SalesOrderID = salesOrderID;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getBigIcon() {
        return BigIcon;
    }

    public void setBigIcon(String bigIcon) {
        BigIcon = bigIcon;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public float getLongitude() {
        return Longitude;
    }

    public void setLongitude(float longitude) {
        Longitude = longitude;
    }

    public float getLatitude() {
        return Latitude;
    }

    public void setLatitude(float latitude) {
        Latitude = latitude;
    }

    public String getDriverTime() {
        return DriverTime;
    }

    public void setDriverTime(String driverTime) {
        DriverTime = driverTime;
    }

    /**
     * Returned as a String, unlike the int SumBarCode in PsglData, so callers must parse it before
     * doing arithmetic.
     */
    public String getSumBarCode() {
        return SumBarCode;
    }

    public void setSumBarCode(String sumBarCode) {
        SumBarCode = sumBarCode;
    }

    public String getDeliveryCode() {
        return DeliveryCode;
    }

    public void setDeliveryCode(String deliveryCode) {
        DeliveryCode = deliveryCode;
    }
}
