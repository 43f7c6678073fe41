/*
 * Carries one timecard record through private fields, each with a getter and setter. Identifiers,
 * type, status, time, address, location type, network type, remark and user code are strings, the
 * coordinates are boxed Doubles, and the ID and deviation are ints.
 */
package com.miterex.dms.model;

public class UploadSFATimecardMode {

    /**
     * ID :
     * AttGUID :
     * TimecardType :
     * TimecardStatus :
     * TimecardTime :
     * TimecardAddress :
     * Lon : 0
     * Lat : 0
     * LocationStatus :
     * Deviation : 0
     * LocationType :
     * NetType :
     * Remark :
     * RecUserCode :
     */
    private int ID;
    /**
     * AttGUID is a plain String, so nothing here generates it or checks that it is unique.
     */
    private String AttGUID;
    private String TimecardType;
    private String TimecardStatus;
    /**
     * TimecardTime is a String, so no format or time zone is enforced here; whoever fills it
     * decides its form.
     */
    private String TimecardTime;
    private String TimecardAddress;
    /**
     * Lon and Lat are boxed Doubles that stay null until set; unboxing a null one into a double
     * throws NullPointerException.
     */
    private Double Lon;
    private Double Lat;
    private String LocationStatus;
    /**
     * Deviation is an int that defaults to 0, so a fractional deviation must be rounded or cut
     * before setDeviation takes it.
     */
    private int Deviation;
    private String LocationType;
    private String NetType;
    private String Remark;
    private String RecUserCode;

    /**
     * ID is a primitive int, so a record that never had setID called reports 0 and not null.
     */
    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getAttGUID() {
        return AttGUID;
    }

    public void setAttGUID(String AttGUID) {
        this.AttGUID = AttGUID;
    }

    public String getTimecardType() {
        return TimecardType;
    }

    public void setTimecardType(String TimecardType) {
        this.TimecardType = TimecardType;
    }

    public String getTimecardStatus() {
        return TimecardStatus;
    }

    public void setTimecardStatus(String TimecardStatus) {
        this.TimecardStatus = TimecardStatus;
    }

    public String getTimecardTime() {
        return TimecardTime;
    }

    public void setTimecardTime(String TimecardTime) {
        this.TimecardTime = TimecardTime;
    }

    public String getTimecardAddress() {
        return TimecardAddress;
    }

    public void setTimecardAddress(String TimecardAddress) {
        this.TimecardAddress = TimecardAddress;
    }

    /**
     * getLon and getLat hand back the boxed value as stored, null included.
     */
    public Double getLon() {
        return Lon;
    }

    public void setLon(Double Lon) {
        this.Lon = Lon;
    }

    public Double getLat() {
        return Lat;
    }

    public void setLat(Double Lat) {
        this.Lat = Lat;
    }

    public String getLocationStatus() {
        return LocationStatus;
    }

    public void setLocationStatus(String LocationStatus) {
        this.LocationStatus = LocationStatus;
    }

    public int getDeviation() {
        return Deviation;
    }

    public void setDeviation(int Deviation) {
        this.Deviation = Deviation;
    }

    public String getLocationType() {
        return LocationType;
    }

    public void setLocationType(String LocationType) {
        this.LocationType = LocationType;
    }

    public String getNetType() {
        return NetType;
    }

    public void setNetType(String NetType) {
        this.NetType = NetType;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public String getRecUserCode() {
        return RecUserCode;
    }

    public void setRecUserCode(String RecUserCode) {
        this.RecUserCode = RecUserCode;
    }
}
