/*
 * Describes one customer for the visit list: its identity, short and full names, address,
 * coordinates, icon, region and area codes, the assigned user, the planned visit time and a WSID.
 * Server-side fields are private behind getter and setter pairs that only read or assign them.
 * isOnline and status are public fields set on the device, and status defaults to 0, the
 * not-visited value.
 */
package com.miterex.dms.model;

import java.io.Serializable;

public class GxzfModel implements Serializable {
    private String CustomerID;
    private String CustomerCode;
    private String ShortName;
    private String Name;
    private String Address;
    /**
     * Longitude and Latitude are not validated here, so parsing them and handling empty values
     * fall to callers.
     */
    private String Longitude;
    private String Latitude;
    private String BigIcon;
    private String RegionID;
    private String AreaCode;
    private String UserID;
    /**
     * An int, so a caller holding a fractional distance must round or truncate it before calling
     * setDistance; it is 0 until set.
     */
    private int distance;
    private String UserName;
    private String SetVisitTime;
    private String WSID;
    /**
     * Defaults to false and has no accessor, so it is read and written directly.
     */
    public boolean isOnline; // 是否在线

    public int status;//本地判断的拜访状态，0未拜访，1拜访中，2到访结束

    public String getUserName() {
        return UserName;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public String getWSID() {
        return WSID;
    }

    public void setWSID(String WSID) {
        this.WSID = WSID;
    }

    public String getCustomerCode() {
        return CustomerCode;
    }

    public void setCustomerCode(String customerCode) {
        CustomerCode = customerCode;
    }

    public String getShortName() {
        return ShortName;
    }

    public void setShortName(String shortName) {
        ShortName = shortName;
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

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getBigIcon() {
        return BigIcon;
    }

    public void setBigIcon(String bigIcon) {
        BigIcon = bigIcon;
    }

    public String getRegionID() {
        return RegionID;
    }

    public void setRegionID(String regionID) {
        RegionID = regionID;
    }

    public String getAreaCode() {
        return AreaCode;
    }

    public void setAreaCode(String areaCode) {
        AreaCode = areaCode;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getSetVisitTime() {
        return SetVisitTime;
    }

    public void setSetVisitTime(String setVisitTime) {
        SetVisitTime = setVisitTime;
    }
}
