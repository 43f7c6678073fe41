package com.miterex.dms.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 判断手机ROM，供状态栏深色字体适配
 * 机型类型 1:MIUI 2:Flyme 3:android6.0及以上其他 0:不支持
 */
public class RomUtils {

    public static int getLightStatusBarAvailableRomType() {
        if (isMiUIV6OrAbove()) {
            return 1;
        }
        if (isFlyme()) {
            return 2;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return 3;
        }
        return 0;
    }

    // MIUI 版本号：V6 为 4，V7 为 5
    public static boolean isMiUIV7OrAbove() {
        return getMiuiVersionCode() >= 5;
    }

    private static boolean isMiUIV6OrAbove() {
        return getMiuiVersionCode() >= 4;
    }

    private static int getMiuiVersionCode() {
        String code = getSystemProperty("ro.miui.ui.version.code");
        try {
            return TextUtils.isEmpty(code) ? -1 : Integer.parseInt(code.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static boolean isFlyme() {
        String display = Build.DISPLAY;
        return (display != null && display.toLowerCase().contains("flyme"))
                || "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
