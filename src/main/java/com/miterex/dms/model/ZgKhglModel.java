/*
 * Holds one customer record in private fields behind getters and setters. It covers the ID and
 * code, name, address and coordinates, icon, insert time, user name, audit status and a GUID. It
 * also holds a distance value that is set from outside, since nothing here computes it.
 */
package com.miterex.dms.model;

import java.io.Serializable;

/**
 * 主管客户管理
 */
public class ZgKhglModel implements Serializable {

    private String CustomerID;
    private String Name;
    private String Address;
    /**
     * Longitude and Latitude are primitive doubles that default to 0.0, so an unset position
     * cannot be told apart from the point 0,0.
     */
    private double Longitude;
    private double Latitude;
    private String BigIcon;
    private String CustomerCode;
    /**
     * InsertTimestamp and AuditStatus are strings, so their format and allowed values are not
     * checked here.
     */
    private String InsertTimestamp;
    private String UserName;
    private String AuditStatus;
    /**
     * GUID has accessors but, like the others, no constructor sets it, so it stays null until
     * setGUID is called.
     */
    private String GUID;
    /**
     * WarehouseName is the only public field and has no accessors, so it is read and written
     * directly.
     */
    public String WarehouseName;
    /**
     * distance defaults to 0.0 until setDistance is called, so a caller comparing distances cannot
     * tell an unset record from one at zero distance.
     */
    private double distance;

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getCustomerCode() {
        return CustomerCode;
    }

    public void setCustomerCode(String customerCode) {
        CustomerCode = customerCode;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    public String getAuditStatus() {
        return AuditStatus;
    }

    public void setAuditStatus(String auditStatus) {
        AuditStatus = auditStatus;
    }

    public String getBigIcon() {
        return BigIcon;
    }

    public void setBigIcon(String bigIcon) {
        BigIcon = bigIcon;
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

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public String getInsertTimestamp() {
        return InsertTimestamp;
    }

    public void setInsertTimestamp(String insertTimestamp) {
        InsertTimestamp = insertTimestamp;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
