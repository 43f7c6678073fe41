/*
 * Persists and reads single string values in one private preferences file, always through
 * WSApplication.context, which must already be set when either method runs.
 */
package com.miterex.dms.util;

import android.content.SharedPreferences;

import com.miterex.framework.core.WSApplication;

public class SharedPreferencesUtil {

    private static final String Name="uniscan";

    public SharedPreferencesUtil(){}

    public static void saveValue(String key,String value){
        SharedPreferences.Editor sp= WSApplication.context.getSharedPreferences(Name, 0).edit();
        sp.putString(key,value);
        sp.commit();
    }

    public static String getValue(String key){
        SharedPreferences sp= WSApplication.context.getSharedPreferences(Name, 0);
        // A key that was never saved comes back as an empty string rather than null.
        return sp.getString(key,"");
    }

}
