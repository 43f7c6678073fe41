/*
 * Holds small static helpers: random id creation, logging, date and money formatting, whitespace
 * and punctuation stripping, and filtering ShopNorm items by quantity.
 */
package com.miterex.dms.util;

import android.util.Log;

import com.miterex.dms.ui.Data.ShopNorm;
import com.miterex.framework.util.StrUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UtilMenTen {


    /**
     * The test logging methods check this constant; while it is true they always write.
     */
    private static final boolean debug = true;

    public static String getUuid() {
        // Removing the dashes leaves 32 hexadecimal characters.
        String uuid = UUID.randomUUID().toString();
        //去掉“-”符号
        return uuid.replace("-", "");
    }

    public static void log(String msg) {
        Log.d("NETWORKING", msg);
    }

    public static void testLog(String msg) {
        if (debug)
            Log.d("testLog", msg);
    }
    public static void testE(String msg) {
        if (debug)
            Log.e("testLog", msg);
    }

    public static String getTime() {
        // A new formatter is made on each call, giving the device's current date as, for example,
        // 2020-03-15.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = sDateFormat.format(new Date());
        return date;
    }


    /**
     * Returns true only for a non-null string with at least one character.
     */
    public static boolean isNotNUll(String docNo) {
        if (docNo == null) {
            return false;
        }
        if (docNo.equals("")) {
            return false;
        }
        if (docNo.length() > 0) {
            return true;
        } else {
            return false;
        }

    }

    public static String formatMoney(double value) {

        // The pattern groups thousands and keeps two decimals, so 1234.5 becomes "1,234.50".
        DecimalFormat d = new DecimalFormat(",##0.00");
        return d.format(value);

    }

    /* 格式化数字 金额*/
    public static String formatMoneyStr(String m) {
        // Null or empty input gives an empty string.
        if(StrUtil.nullToStr(m).equals("")) return "";
        String num = m;
        DecimalFormat d = new DecimalFormat(",##0.00");
        try {
            // If the text cannot be parsed, the input is returned unchanged.
            num = d.format(Double.parseDouble(m));
        } catch (Exception e) {

        }
        return num;

    }

    /* 去除换行空格*/
    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // \s already covers tab, carriage return and newline, so every whitespace character is
            // removed, for example "a b\n" becomes "ab".
            Pattern p = Pattern.compile("\t|\r|\n|\\s*");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /*系列号字符串处理 剔除 标点*/
    public static String replaceBlankByCust(String sn) {
        String dest = "";
        if (sn != null) {
            // After whitespace is removed, commas, single quotes and double quotes are also
            // stripped.
            dest = replaceBlank(sn).replaceAll(",", "").replaceAll("'", "").replaceAll("\"","");
        }
        return dest;
    }


    // 删除默认数目=0 的产品
    public static List<ShopNorm> getEntityData(List<ShopNorm> data1) {
        List<ShopNorm> data = new ArrayList<ShopNorm>();
        if (data1 != null && data1.size() > 0) {
            for (int i = 0; i < data1.size(); i++) {
                // Only items with PurNum above zero are kept; null or empty input gives a new
                // empty list.
                if (data1.get(i).PurNum > 0) {
                    data.add(data1.get(i));
                }
            }
        }
        return data;
    }
}
