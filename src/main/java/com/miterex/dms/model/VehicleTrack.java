/*
 * One track point: position, speed, stay time, two stop flags held as ints, and a mileage value.
 */
package com.miterex.dms.model;

public class VehicleTrack {
    public String TrackID;
    public String EndTimeStamp;
    public String gpsTimeStamp;
    public double TrackLon;
    public double TrackLat;
    public double velocity;
    public double stayTime;
    public int isStop;
    public int isEStop;
    public double milesNum;
}
