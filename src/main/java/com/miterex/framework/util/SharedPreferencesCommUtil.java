package com.miterex.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.miterex.framework.core.TrSetData;
import com.miterex.framework.core.WSApplication;

/**
 * 系统级缓存（SharedPreferences：TrSetData.SharedPreferences_db）
 */
public class SharedPreferencesCommUtil {

	private static SharedPreferences getSp() {
		return WSApplication.context.getSharedPreferences(TrSetData.SharedPreferences_db, Context.MODE_PRIVATE);
	}

	/**
	 * 取值，没有时为null
	 */
	public static String getValue(String key) {
		return getSp().getString(key, null);
	}

	public static void saveValue(String key, String value) {
		getSp().edit().putString(key, value).commit();
	}
}
