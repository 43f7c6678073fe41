package com.miterex.framework.core;

import android.content.Context;

import com.miterex.framework.util.DateUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 捕获程序异常，把异常信息写入日志目录（TrSetData.getLogPathName()）
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveErrorLog(ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 异常信息追加到当天的日志文件 crash_yyyyMMdd.log
	 */
	public static void saveErrorLog(Throwable ex) {
		FileWriter writer = null;
		try {
			TrSetData.checkLogPath();
			File file = new File(TrSetData.getLogPathName(), "crash_" + DateUtil.getDateStr("yyyyMMdd") + ".log");
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			writer = new FileWriter(file, true);
			writer.write(DateUtil.getDateStr("yyyy-MM-dd HH:mm:ss") + "\n" + sw.toString() + "\n");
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
