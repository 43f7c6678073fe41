/*
 * Holds one vehicle's position, heading, speed, status and driver details, plus two marker bitmaps
 * that recycle releases.
 */
package com.miterex.dms.model;

import android.graphics.Bitmap;

import com.baidu.mapapi.map.BitmapDescriptor;

public class VehicleLocation {
    public String VehID;
    public String VehName;
    public double TrackLon;
    public double TrackLat;
    public float Orientation;
    public int AccStatus;
    public double Velocity;
    public String Status;
    public String gpsTimeStamp;
    public String DriverName;
    public String DriverMobile;
    public String remark;
    public BitmapDescriptor bitmap;
    public Bitmap bitmap2;
    /**
     * Recycles each bitmap only when it is present and not yet recycled, then nulls the field, so
     * a second call does nothing; for the descriptor, the recycled object is its wrapped Bitmap.
     */
    public void recycle(){
        if (bitmap!=null&&!bitmap.getBitmap().isRecycled()){
            bitmap.getBitmap().recycle();
            bitmap=null;
        }
        if (bitmap2!=null&&!bitmap2.isRecycled()){
            bitmap2.recycle();
            bitmap2=null;
        }
    }
}
