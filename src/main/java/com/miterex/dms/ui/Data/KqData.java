/*
 * Loads the stored clock-in or clock-out record from the local SFA_TIMECARD table, together with
 * its photo from SFA_TIMECARD_PHOTO. getSbData and getXbData only fix the type argument for
 * getData. getData reads the first matching timecard row into a new object and then uses its
 * AttGUID to find the photo row. The result is null when no timecard row exists.
 */
package com.miterex.dms.ui.Data;

import android.database.Cursor;

import com.miterex.framework.util.DBUtil;

//考勤数据
public class KqData {
    /**
     * Key joining the timecard row to its photo row in SFA_TIMECARD_PHOTO.
     */
    public String AttGUID;  //考勤GUID
    /**
     * Left null when no photo row matches AttGUID.
     */
    public PhotoBaseData photoData; //照片数据

    public String TimecardType; //-- 类型: 1上班/2下班
    public String TimecardTime; //打卡时间
    public String TimecardAddress;
    public double Lon;
    public double Lat;
    public String Remark;
    public String NetType; //网络状态
    public String TimecardStatus;
    public int LocationStatus; //位置状态
    public int Deviation;  //偏差距离
    public int LocationType;  //定位方式

    //=== 获取上班数据===
    public static KqData getSbData(DBUtil db) {
        return getData(db, 1);
    }

    //=== 获取下班数据 ===
    public static KqData getXbData(DBUtil db) {
        return getData(db, 2);
    }

    /**
     * Only the first row is used if several rows share the type; for example getData(db, 2) builds
     * the query with TimecardType='2'.
     */
    public static KqData getData(DBUtil db, int TimecardType) {
        KqData p = null;
        Cursor cursor = db.getRawSql("select * from SFA_TIMECARD where TimecardType='" + TimecardType + "'",null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                p = new KqData();
                cursor.moveToFirst();
                p.AttGUID = cursor.getString(cursor.getColumnIndex("AttGUID"));
                p.TimecardType = cursor.getString(cursor.getColumnIndex("TimecardType"));
                p.TimecardTime = cursor.getString(cursor.getColumnIndex("TimecardTime"));
                p.TimecardAddress = cursor.getString(cursor.getColumnIndex("TimecardAddress"));
                p.Lon = cursor.getDouble(cursor.getColumnIndex("Lon"));
                p.Lat = cursor.getDouble(cursor.getColumnIndex("Lat"));
                p.Remark = cursor.getString(cursor.getColumnIndex("Remark"));
                p.NetType = cursor.getString(cursor.getColumnIndex("NetType"));
                p.TimecardStatus = cursor.getString(cursor.getColumnIndex("TimecardStatus"));
                p.LocationStatus = cursor.getInt(cursor.getColumnIndex("LocationStatus"));
                p.Deviation = cursor.getInt(cursor.getColumnIndex("Deviation"));
                p.LocationType = cursor.getInt(cursor.getColumnIndex("LocationType"));
            }
            // The cursor is closed whether or not a row was read.
            cursor.close();
        }

        // The photo query runs only after a timecard row was found, because it needs that row's
        // AttGUID.
        if (p != null) {
            cursor = db.getRawSql("select * from SFA_TIMECARD_PHOTO where AttGUID='" + p.AttGUID + "'",null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    p.photoData = new PhotoBaseData();
                    p.photoData.photoUrl = cursor.getString(cursor.getColumnIndex("PhotoURL"));
                    p.photoData.GUID = cursor.getString(cursor.getColumnIndex("GUID"));
                }
                cursor.close();
            }
        }
        return p;
    }

}
