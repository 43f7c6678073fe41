/*
 * Debounces clicks with one static timestamp shared by both methods: a call inside the window
 * after the last accepted call returns true and is not recorded.
 */
package com.miterex.framework.util;

public class BtnDBClickUtil {
	private static long lastClickTime;
	public static boolean isFastDoubleClick() {
	    long time = System.currentTimeMillis();
	    long timeD = time - lastClickTime;
	    // With calls at 0, 300 and 600 ms, the call at 300 is rejected and the call at 600 is
	    // accepted, because the window counts from the last accepted call.
	    if ( 0 <timeD && timeD < 500) {
	        return true;
	    }
	    lastClickTime = time;
	    return false;
	}
	public static boolean isFastDoubleClick(float second) {
	    long time = System.currentTimeMillis();
	    long timeD = time - lastClickTime;
	    // second is in seconds, so 0.5 matches the fixed 500 ms window.
	    if ( 0 <timeD && timeD < (second*1000)) {
	        return true;
	    }
	    lastClickTime = time;
	    return false;
	}

}
