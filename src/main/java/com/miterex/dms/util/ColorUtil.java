package com.miterex.dms.util;

import android.graphics.Color;

/**
 * 颜色文本转颜色值
 */
public class ColorUtil {

    /**
     * 支持"#RRGGBB"、"#AARRGGBB"及不带#的写法；无法识别时为灰色
     */
    public static int parseColor(String colorValue) {
        String value = colorValue == null ? "" : colorValue.trim();
        if (value.length() > 0 && !value.startsWith("#")) {
            value = "#" + value;
        }
        try {
            return Color.parseColor(value);
        } catch (Exception e) {
            return Color.GRAY;
        }
    }
}
