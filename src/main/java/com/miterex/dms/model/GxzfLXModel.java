/*
 * Describes one customer visit row for a user: the customer's identity, address, icon address and
 * coordinates, the actual and planned visit times, and flags for route selection, visit type and
 * whether an order was placed. Every field is private and reached through a getter and setter pair
 * that only reads or assigns it, with no conversion or checks. Every field is a String, which lets
 * the class implement Serializable and be written out whole.
 */
package com.miterex.dms.model;

import java.io.Serializable;

public class GxzfLXModel implements Serializable {
    private String CustomerID;//ID
    private String CustomerCode;//客户代码
    private String Name;//客户名称
    private String Address;//地址
    private String BigIcon;//图片完整地址
    /**
     * Latitude and Longitude are kept as text exactly as received, so any map or distance use must
     * parse them and handle null or empty values itself.
     */
    private String Latitude;//纬度
    private String Longitude;//经度
    private String visitTime;//本次拜访时间
    private String SetVisitTime;//计划拜访时间
    /**
     * IsOnRoute and HaveOrder are strings, not booleans, so callers test them by value, and a null
     * means the flag was never set.
     */
    private String IsOnRoute;//是否已选择到访
    private String VisitType;//拜访类别
    private String HaveOrder;//本次是否有下单
    private String UserID;//用户ID
    private String UserName;//用户名称



    public String getBigIcon() {
        return BigIcon;
    }

    public void setBigIcon(String bigIcon) {
        BigIcon = bigIcon;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getVisitTime() {
        return visitTime;
    }

    public void setVisitTime(String visitTime) {
        this.visitTime = visitTime;
    }

    public String getIsOnRoute() {
        return IsOnRoute;
    }

    public void setIsOnRoute(String isOnRoute) {
        IsOnRoute = isOnRoute;
    }

    public String getVisitType() {
        return VisitType;
    }

    public void setVisitType(String visitType) {
        VisitType = visitType;
    }

    public String getHaveOrder() {
        return HaveOrder;
    }

    public void setHaveOrder(String haveOrder) {
        HaveOrder = haveOrder;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getCustomerCode() {
        return CustomerCode;
    }

    public void setCustomerCode(String customerCode) {
        CustomerCode = customerCode;
    }

    public String getSetVisitTime() {
        return SetVisitTime;
    }

    public void setSetVisitTime(String setVisitTime) {
        SetVisitTime = setVisitTime;
    }
}
