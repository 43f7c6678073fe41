/*
 * Text and number helpers: splitting a string into width-limited chunks, rounding a value to a
 * DecimalFormat pattern, and mapping null to an empty string.
 */
package com.miterex.gprinter;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ComUtils {

    /**
     * Chars below 255 count 1 unit, others 2; a chunk closes once the count reaches len, so it may
     * run one unit over. Example with len 4 and "ab中c": a, b, 中 reach 4, giving "ab中", then "c".
     * Empty input yields an empty list.
     */
    public static List<String> toMultiLine(String str, int len) {
        List<String> reslist = new ArrayList<>();
        char[] ch = str.toCharArray();
        int strlen = 0;
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < ch.length; i++) {


            if (ch[i] < 255) {
                strlen += 1;
            } else {
                strlen += 2;
            }

            sb = sb.append(ch[i]);
            if (strlen >= len) {
                reslist.add(sb.toString());
                sb = new StringBuffer();
                strlen = 0;
            }
            if (i == ch.length - 1) {
                reslist.add(sb.toString());
            }
        }
        return reslist;

    }

    /**
     * HALF_UP makes "2.5" with pattern "0" give "3". Null or empty input formats 0.0 under
     * Locale.ROOT and parses it back to a double, so "0.00" yields "0.0". Non-numeric text throws
     * NumberFormatException.
     */
    public static String formatDoubleStr(Object txt, String format) {
        DecimalFormat df = new DecimalFormat(format);
        df.setRoundingMode(RoundingMode.HALF_UP);
        double d = Double.valueOf(new DecimalFormat(format, DecimalFormatSymbols.getInstance(Locale.ROOT)).format(0.0));
        String s = ComUtils.nullToStr(txt);
        if (!"".equals(s)) {
            return df.format(Double.valueOf(txt.toString()));
        } else {
            return d + "";
        }
    }

    public static String nullToStr(Object obj) {
        return obj == null ? "" : obj.toString();
    }
}
