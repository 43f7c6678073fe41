package com.miterex.framework.util;

import android.location.Location;

/**
 * 地图相关工具类
 */

public class MapUtil {

    /**
     * 计算两点间的直线距离
     * @param lat1 点1纬度
     * @param lng1 点1经度
     * @param lat2 点2纬度
     * @param lng2 点2经度
     * @return 距离（单位米）
     */
    public static int jw(double lat1, double lng1, double lat2, double lng2) {
        float[] r = new float[1];
        // distanceBetween writes the distance in metres into r[0], which is then rounded to the
        // nearest metre.
        Location.distanceBetween(lat1, lng1, lat2, lng2, r);
        return Math.round(r[0]);
    }

    /**
     * 获取距离字符串
     * @param distance 距离（单位米）
     * @return 距离字符串，<=1000时以m为单位，>1000时以km为单位
     */
    public static String getJlStr(double distance) {
        String xgPot = "";
        // Exactly 1000 stays "1000m". Larger values are formatted in km with the "0.00" pattern.
        if(distance > 1000) {
            distance = distance / 1000.0;
            xgPot = StrUtil.formatDoubleStr(distance,"0.00");
            xgPot += "km";
        }else {
            // The cast truncates, so 999.9 gives "999m".
            xgPot = (int)distance + "m";
        }
        return xgPot;
    }
}
