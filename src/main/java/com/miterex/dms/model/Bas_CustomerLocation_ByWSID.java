package com.miterex.dms.model;

import android.database.Cursor;

import java.util.ArrayList;

public class Bas_CustomerLocation_ByWSID {
    public String customerId;
    public int seqNo;
    public double Longitude;
    public double Latitude;

    /**
     * Reads every row and closes the cursor whenever one is given. Null or empty input yields an
     * empty list.
     */
    public static ArrayList<Bas_CustomerLocation_ByWSID> getListData(Cursor cursor) {
        ArrayList<Bas_CustomerLocation_ByWSID> datas = new ArrayList<Bas_CustomerLocation_ByWSID>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    datas.add(getData(cursor));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return datas;
    }

    /**
     * Reads the current row without moving the cursor. The columns seqno, customerid, Latitude and
     * Longitude must be present.
     */
    public static Bas_CustomerLocation_ByWSID getData(Cursor cursor) {
        Bas_CustomerLocation_ByWSID item = new Bas_CustomerLocation_ByWSID();
        item.seqNo = cursor.getInt(cursor.getColumnIndex("seqno"));
        item.customerId = cursor.getString(cursor.getColumnIndex("customerid"));
        item.Latitude = cursor.getDouble(cursor.getColumnIndex("Latitude"));
        item.Longitude = cursor.getDouble(cursor.getColumnIndex("Longitude"));

        return item;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public int getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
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
}
