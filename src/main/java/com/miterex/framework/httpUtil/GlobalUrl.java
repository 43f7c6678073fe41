/*
 * Builds the device-description query fragment sent with requests and supplies device identifiers
 * and the model name. mobileInfoUrl and mobileInfoUrl2 return a string starting with & that
 * carries serialno, devmc, osver, appmc and appver, each URL-encoded; they differ only in where
 * serialno comes from. getDeviceId and getDeviceId2 return those identifiers unencoded, with
 * 000000 when no identifier is available.
 */
package com.miterex.framework.httpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.miterex.framework.core.AppManager;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.util.StrUtil;

/**
 * 通用的URL设置类
 */
public class GlobalUrl
{

    private String url;

    /**
     * Uses the telephony device id, falling back to ANDROID_ID when that is null or empty. The
     * result starts with &, so it has to follow an existing query string.
     */
    public static String mobileInfoUrl()
    {
        String deviceId = ((TelephonyManager) WSApplication.context
                .getSystemService(WSApplication.context.TELEPHONY_SERVICE))
                .getDeviceId();
        if ("".equals(StrUtil.nullToStr(deviceId)))
        {
            deviceId = Settings.Secure.getString(
                    WSApplication.context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return "&serialno=" + encodeParam(deviceId) + "&devmc=" + encodeParam(getDevmc()) + "&osver="
                + encodeParam("android" + android.os.Build.VERSION.RELEASE) + "&appmc="
                + encodeParam(AppManager.getPackageName()) + "&appver="
                + encodeParam(String.valueOf(AppManager.getVerCode()));
    }

    /**
     * String.valueOf turns null into the text null before encoding; the catch returns the value
     * unencoded, although UTF-8 is always supported.
     */
    private static String encodeParam(String value)
    {
        try
        {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            return String.valueOf(value);
        }
    }

    // 不使用TelephonyManager，只用ANDROID_ID
    public static String mobileInfoUrl2()
    {
        // serialno here is always ANDROID_ID, with no telephony lookup.
        String deviceId = Settings.Secure.getString(
                WSApplication.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return "&serialno=" + encodeParam(deviceId) + "&devmc=" + encodeParam(getDevmc()) + "&osver="
                + encodeParam("android" + android.os.Build.VERSION.RELEASE) + "&appmc="
                + encodeParam(AppManager.getPackageName()) + "&appver="
                + encodeParam(String.valueOf(AppManager.getVerCode()));
    }

    public static String getDeviceId()
    {
        String deviceId = ((TelephonyManager) WSApplication.context
                .getSystemService(WSApplication.context.TELEPHONY_SERVICE))
                .getDeviceId();

        if ("".equals(StrUtil.nullToStr(deviceId)))
        {
            deviceId = Settings.Secure.getString(
                    WSApplication.context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        // Unlike mobileInfoUrl, this never yields an empty id: 000000 is used when both sources
        // are empty.
        if ("".equals(StrUtil.nullToStr(deviceId)))

            deviceId = "000000";
        return deviceId;
    }

    /**
     * 返回机器码
     * 
     * @return
     */
    public static String getDeviceId2()
    {
        String deviceId = Settings.Secure.getString(
                WSApplication.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if ("".equals(StrUtil.nullToStr(deviceId)))
        {
            deviceId = "000000";
        }
        return deviceId;
    }

    public static String getDevmc()
    {
        // Models longer than 20 characters are cut to their first 19, so a 25-character model
        // keeps 19; a null MODEL becomes the text null.
        String model = Build.MODEL + "";
        if (model.length() > 20)
            model = model.substring(0, 19);
        return model;
    }

    /**
     * 是否是平板判断
     * 
     * @return
     */
    public static boolean isPad()
    {
        // Case-sensitive search for pad in Build.MODEL, so a model containing only Pad or PAD
        // gives false.
        boolean isPadF = false;
        String padStr = Build.MODEL;
        Log.e("mobile type", padStr);
        if (padStr == null)
        {
            return false;
        }
        else if (padStr.indexOf("pad") != -1)
        {
            isPadF = true;
        }
        return isPadF;
    }
}
