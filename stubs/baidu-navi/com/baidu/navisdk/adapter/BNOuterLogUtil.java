// Stand-in for the Baidu navigation SDK's log switch: keeps the setting.
package com.baidu.navisdk.adapter;

public class BNOuterLogUtil {
	static boolean logOn;

	public static void setLogSwitcher(boolean on) {
		logOn = on;
	}
}
