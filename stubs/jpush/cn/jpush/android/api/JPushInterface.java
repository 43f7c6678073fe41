// Stand-in for the JPush SDK's JPushInterface. It reaches no push server: init, the debug switch, tags
// and alias are kept, the device never gets a registration id, and no message arrives unless a test
// sends one through the app's own receiver.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
	private static boolean debugMode;
	private static boolean inited;
	private static Set<String> tags = new LinkedHashSet<>();
	private static String alias;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		inited = true;
	}

	/** "" - no push server ever registered this device. */
	public static String getRegistrationID(Context context) {
		return "";
	}

	/** Push notifications only; the stand-in never shows any. */
	public static void clearAllNotifications(Context context) {
	}

	public static void setTags(Context context, int sequence, Set<String> newTags) {
		tags = new LinkedHashSet<>(newTags);
	}

	public static void cleanTags(Context context, int sequence) {
		tags = new LinkedHashSet<>();
	}

	public static void setAlias(Context context, int sequence, String newAlias) {
		alias = newAlias;
	}

	public static void deleteAlias(Context context, int sequence) {
		alias = null;
	}

	/** Whether init ran (stand-in read-back). */
	public static boolean isInited() {
		return inited;
	}

	/** The tags kept now (stand-in read-back). */
	public static Set<String> getTags() {
		return Collections.unmodifiableSet(tags);
	}

	/** The alias kept now (stand-in read-back). */
	public static String getAlias() {
		return alias;
	}
}
