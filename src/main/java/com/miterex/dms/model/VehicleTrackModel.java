/*
 * Pairs a vehicle summary list, whose work times, total miles and max velocity are strings, with a
 * list of VehicleTrack points.
 */
package com.miterex.dms.model;

import java.util.List;

public class VehicleTrackModel {
    /**
     * VehicleInfo is a non-static inner class, so each instance needs an enclosing
     * VehicleTrackModel.
     */
    public class VehicleInfo {
        public String VehName;
        public String gpsworktime;
        public String gpsstoptime;
        public String totalmilesNum;
        public String maxvelocity;
        public String VehType;
        public String drivername;
        public String drivertel;
    }

    public List<VehicleInfo> Table;
    public List<VehicleTrack> Table1;
}
