/*
 * Office record with a name and a longitude and latitude as boxed Double, so a coordinate can be
 * null when absent. The getters and setters only read and write the fields.
 */
package com.miterex.dms.model;

/**
 * 办事处
 */
public class SFAOfficeModel {

    private String OfficeName;
    private Double Lon;
    private Double Lat;

    public String getOfficeName() {
        return OfficeName;
    }

    public void setOfficeName(String OfficeName) {
        this.OfficeName = OfficeName;
    }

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
}
