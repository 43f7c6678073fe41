// Stand-in for the Baidu navigation SDK's settings: keeps what the app sets.
package com.baidu.navisdk.adapter;

import android.os.Bundle;

public class BNaviSettingManager {
	static int showTotalRoadConditionBar;
	static int voiceMode;
	static int realRoadCondition;
	static boolean autoQuitWhenArrived;
	static Bundle naviSdkParam;

	public static void setShowTotalRoadConditionBar(int mode) {
		showTotalRoadConditionBar = mode;
	}

	public static void setVoiceMode(int mode) {
		voiceMode = mode;
	}

	public static void setRealRoadCondition(int mode) {
		realRoadCondition = mode;
	}

	public static void setIsAutoQuitWhenArrived(boolean autoQuit) {
		autoQuitWhenArrived = autoQuit;
	}

	public static void setNaviSdkParam(Bundle param) {
		naviSdkParam = param;
	}
}
