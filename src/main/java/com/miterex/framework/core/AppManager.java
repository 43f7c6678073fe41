package com.miterex.framework.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.miterex.framework.httpUtil.GlobalUrl;

/**
 * 应用信息（包名、版本、设备）及全局提示
 */
public class AppManager {

	/**
	 * 应用包名
	 */
	public static String getPackageName() {
		return WSApplication.context.getPackageName();
	}

	/**
	 * 包名的最后一段，如 com.miterex.dms 得到 dms
	 */
	public static String getPackageLastName() {
		String name = getPackageName();
		return name.substring(name.lastIndexOf(".") + 1);
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 版本号（versionCode），取不到时为0
	 */
	public static int getVerCode() {
		PackageInfo info = getPackageInfo(WSApplication.context);
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * 版本名（versionName）
	 */
	public static String getVerName() {
		return getAppVersionName(WSApplication.context);
	}

	public static String getAppVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * 设备号（ANDROID_ID）
	 */
	public static String getDeviceId() {
		return GlobalUrl.getDeviceId2();
	}

	/**
	 * 设备型号
	 */
	public static String getDeviceMc() {
		return GlobalUrl.getDevmc();
	}

	/**
	 * 系统版本，如 android9
	 */
	public static String getDeviceOsVer() {
		return "android" + Build.VERSION.RELEASE;
	}

	/**
	 * 是否是debug包
	 */
	public static boolean isApkDebugable() {
		try {
			ApplicationInfo info = WSApplication.context.getApplicationInfo();
			return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 显示提示，可在任意线程调用
	 */
	public static void showToastMessage(final String msg) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(WSApplication.context, msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(WSApplication.context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
