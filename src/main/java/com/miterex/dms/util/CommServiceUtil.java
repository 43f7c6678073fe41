/*
 * Adjusts batch-number values when the batch-number type is 1. The number is cut to seven
 * characters, a default date moves to the first of its month, and default date selection is turned
 * off. Any other type passes values through unchanged.
 */
package com.miterex.dms.util;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;

public class CommServiceUtil {

    public static String batchnoFormat(int batchnoType, String batchno) {
        if(1 == batchnoType ){
            // "ABCDEFGHIJ" becomes "ABCDEFG"; null, empty or short values are returned as given.
            if(!TextUtils.isEmpty(batchno) && batchno.length() > 7){
                return batchno.substring(0,7);
            }
        }
        return batchno;
    }

    public static Date batchnoFormatDefDate(int batchnoType, Date def) {
        if(1 == batchnoType ){
            Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
            ca.setTime(def); //设置时间为传入的时间
            // Only the day changes: the time of day from def is kept.
            ca.set( Calendar.DAY_OF_MONTH, 1);//日期设置为1号
            Date date = ca.getTime(); //结果
            return date;
        }
        return def;
    }

    public static boolean batchnoFormatDefSelDate(int batchnoType) {
        return 1 != batchnoType;
    }




}
