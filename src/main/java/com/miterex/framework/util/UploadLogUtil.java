package com.miterex.framework.util;

import android.os.Build;

import com.miterex.framework.core.AppManager;
import com.miterex.framework.core.TrSetData;

import java.io.File;
import java.io.FileWriter;

/**
 * 上传日志前记录的手机、系统信息
 */
public class UploadLogUtil {

	/**
	 * 手机信息，后面紧接网络类型
	 */
	public static String getMobileLogTip() {
		return "Device:" + Build.MANUFACTURER + " " + Build.MODEL + ";OS:" + AppManager.getDeviceOsVer()
				+ ";App:" + AppManager.getPackageName() + " " + AppManager.getVerName() + ";Net:";
	}

	/**
	 * 系统信息：用户、服务器、时间
	 */
	public static String getMobileLogSysTip() {
		return ";User:" + StrUtil.nullToStr(TrSetData.USER_NAME) + ";Url:" + StrUtil.nullToStr(TrSetData.APP_URL)
				+ ";Time:" + DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss") + ";";
	}

	/**
	 * 追加到日志目录下当天的 sys_yyyyMMdd.log
	 */
	public static void saveSysLog(String msg) {
		FileWriter writer = null;
		try {
			TrSetData.checkLogPath();
			File file = new File(TrSetData.getLogPathName(), "sys_" + DateUtil.getDateStr("yyyyMMdd") + ".log");
			writer = new FileWriter(file, true);
			writer.write(DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss") + " " + msg + "\n");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
				}
			}
		}
	}
}
