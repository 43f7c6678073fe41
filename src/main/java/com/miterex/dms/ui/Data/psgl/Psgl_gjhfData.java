/*
 * Holds one GPS track point as three strings (timestamp, longitude and latitude) with plain
 * getters and setters, and is Serializable so it can be passed as an Intent or Bundle extra.
 */
package com.miterex.dms.ui.Data.psgl;

import java.io.Serializable;

public class Psgl_gjhfData implements Serializable {
//    gps时间截
    private String gpsTimeStamp;
//    经度
    private String TrackLon;
//    纬度
    private String TrackLat;

    /**
     * The coordinates stay strings, so callers must parse them before any numeric use. An unset
     * field returns null.
     */
    public String getTrackLon() {
        return TrackLon;
    }

    public void setTrackLon(String trackLon) {
        TrackLon = trackLon;
    }



    public String getTrackLat() {
        return TrackLat;
    }

    public void setTrackLat(String trackLat) {
        TrackLat = trackLat;
    }

    public String getGpsTimeStamp() {
        return gpsTimeStamp;
    }

    public void setGpsTimeStamp(String gpsTimeStamp) {
        this.gpsTimeStamp = gpsTimeStamp;
    }


}
