// Stand-in for the JPush SDK's JPushInterface. It reaches no push server: init, the debug switch, tags
// and alias are kept, the device never gets a registration id, and no message arrives unless a test
// hands one to openNotification, which delivers it to the app's own receiver as the SDK does when the
// user taps a notification.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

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

	/**
	 * The user taps a pushed notification (stand-in entry): the "notification opened" broadcast goes to
	 * the app's receivers registered for it, with the title, the alert text and the extras JSON.
	 */
	public static void openNotification(Context context, String title, String alert, String extras) {
		Intent intent = new Intent(ACTION_NOTIFICATION_OPENED);
		intent.addCategory(context.getPackageName());
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_NOTIFICATION_TITLE, title);
		intent.putExtra(EXTRA_ALERT, alert);
		intent.putExtra(EXTRA_EXTRA, extras);
		context.sendBroadcast(intent);
	}

	/** The alias kept now (stand-in read-back). */
	public static String getAlias() {
		return alias;
	}
}
