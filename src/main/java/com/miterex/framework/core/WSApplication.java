/*
 * Application subclass that, when the process starts, sets the global context and the storage
 * root, creates the log folders and installs the crash handler. It then prepares system.db, loads
 * TrSetData from it and applies the stored language. The order in onCreate matters because
 * TrSetData paths read the static syspath and context set here. It also registers itself for
 * activity lifecycle callbacks to keep isAppForeground current.
 */
package com.miterex.framework.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;

import com.miterex.framework.db.LocalDBPatch;
import com.miterex.framework.util.StrUtil;

import java.io.File;
import java.util.Locale;

/**
 * Application类，存储整个APP的全局变量（App的context，user_id等）
 *
 */

public class WSApplication extends Application implements Application.ActivityLifecycleCallbacks {
	String userid = null;
	String username = null;
	String lan = null;
	public static String curActivity;
	public Thread thread;
	public static Context context;
	private static String syspath;
	/**
	 * Set to true on each activity resume and to false on each pause, so it briefly reads false
	 * while one activity replaces another.
	 */
	public static boolean isAppForeground = false;//是否在前台
	public static boolean isDataLogWrite = false;//数据库日志是否保存到文件中
	@Override
	public void onCreate() {
		super.onCreate();
		System.out.println("WSApplication init");
		// Must be set first, because initSysPath and every TrSetData database and preference call
		// use this static context.
		context = getApplicationContext();

		initSysPath();
		boolean isSDCardExist = Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
		File log_file = null;
		File extDir = context.getExternalFilesDir("");
		// Falls back to the internal files dir when the external files dir is unavailable, just as
		// initSysPath does.
		String logfile = (extDir != null ? extDir : context.getFilesDir()).getPath() + "/miterex/";
		log_file = new File(logfile );
		File log_path = new File(logfile + "dmm/");
		boolean pathExists = true;
		pathExists = log_file.canWrite();
		boolean expReturn = log_path.mkdir();
		expReturn = log_path.canWrite();
		// mkdirs also creates missing parents, so miterex/dmm/ exists even when miterex/ did not.
		expReturn =log_path.mkdirs();
		boolean runStatus = log_path.exists();//验证路径存在，
		TrSetData.checkLogPath();
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());// 捕获程序异常
		TrSetData.checkDbSys();
		LocalDBPatch.checkDBVersion(TrSetData.getDbSysPathName(),"system_db");//检查system.db版本
		Log.i("ok","getAllConfig");
		TrSetData.getAllConfig();
		LocaleManager.getLanDataFromDb();//APP层面的语言给赋值
		// LAND_ID is known only after getAllConfig, so the language is applied last.
		setlan(TrSetData.LAND_ID);

		//利用接口，来捕捉下当前的activity
		registerActivityLifecycleCallbacks(this);

	}

	public void initSysPath() {
		File extDir = context.getExternalFilesDir("");
		// The result is the files dir, then /miterex/, then the package last name. Every TrSetData
		// path is built from this value.
		setSyspath( (extDir != null ? extDir : context.getFilesDir()).getPath() + "/miterex/" + AppManager.getPackageLastName());
	}

	public String getlan() {
		return lan;
	}

	public void setlan(String lanID) {
		this.lan = lanID;
		// A value of 2 selects English, 10 selects Vietnamese, and any other number selects
		// Simplified Chinese.
		int lan =  StrUtil.nullToInt(lanID);
		Resources resources = getResources();// 获得res资源对象
		Configuration config = resources.getConfiguration();// 获得设置对象
		DisplayMetrics dm = resources.getDisplayMetrics();// 获得屏幕参数：主要是分辨率，像素等。
		switch (lan) {
		case 2:// 英文
			config.locale = Locale.ENGLISH;
			resources.updateConfiguration(config, dm);
			break;
		case 10:// 越南
			config.locale = new Locale("vi");
			resources.updateConfiguration(config, dm);
			break;
		default:// 默认是中文
			config.locale = Locale.SIMPLIFIED_CHINESE;
			resources.updateConfiguration(config, dm);
			break;
		}
	}

	public String getuserid() {
		return userid;
	}

	public void setuserid(String id) {
		this.userid = id;
	}

	public String getusername() {
		return username;
	}

	public void setusername(String name) {
		this.username = name;
	}


	public void initThread() {
		// Waits 50 ms, then interrupts the thread and drops the reference; exceptions from either
		// step are ignored.
		if (thread != null) {
			try {
				Thread.sleep(50);
			} catch (Exception e) {

			}
			try {
				thread.interrupt();
				thread = null;
			} catch (Exception ee) {

			}
		}
	}

	public static String getSyspath() {
		return syspath;
	}

	public  void setSyspath(String syspath) {
		WSApplication.syspath = syspath;
	}


	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityResumed(Activity activity) {
		isAppForeground = true;
	}

	@Override
	public void onActivityPaused(Activity activity) {
		isAppForeground = false;
	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}
}
