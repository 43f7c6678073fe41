package com.miterex.dms.map.baidu;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.miterex.framework.core.AppManager;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.MapUtil;
import com.miterex.framework.util.StrUtil;

import java.text.DecimalFormat;
import java.util.Date;

/**
 * Wraps one Baidu LocationClient run. startLocation builds and starts the client, each fix goes to
 * the ListenCallBack, and the client is stopped after a reported result or after the GPS_TIME
 * timeout.
 */
public class BaiduLocationUtil6 {
	/**
	 * The default callbacks only mark the util as closed. Override them to read the coordinates,
	 * address and remark stored on the util.
	 */
	public static class ListenCallBack {
		public void callBackOk(BaiduLocationUtil6 lls, BDLocation location) {
			lls.isClose = true;

		}

		public void callBackTimeOk(BaiduLocationUtil6 lls, BDLocation location) {
			lls.isClose = true;
		}

		/**
		 * Builds the text stored in GPS_remark. me_waitGps is waitGps + 1, so a fix taken without
		 * waiting reports 1. me_useTime is whole seconds since startLocation, so 12.9 s gives 12.
		 */
		public String formateGPS_remark(BDLocation location, BaiduLocationUtil6 lls) {
			long end_time = new Date().getTime();

			long me_useTime = (end_time - lls.startTime.getTime()) / 1000;
			String locTypeName = "";
			if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				locTypeName = "NET";
			} else if (location.getLocType() == BDLocation.TypeGpsLocation) {
				locTypeName = "GPS";
			}
			String str = "time=" + location.getTime() + ";locType=" + location.getLocType() + ";locTypeName="
					+ locTypeName + ";addr=" + location.getAddrStr() + ";radius=" + location.getRadius() + ";satellite="
					+ location.getSatelliteNumber() + ";speed=" + location.getSpeed() + ";me_waitGps="
					+ (lls.waitGps + 1) + ";me_useTime=" + me_useTime + "(s);";

			return str;
		}

		/**
		 * Runs on every fix. While waitGpsFlag is set, a network fix can be held back in hope of a
		 * GPS fix near the target. Any fix whose result_lon stays below 1 is dropped.
		 */
		public void callBack(BaiduLocationUtil6 lls, BDLocation location) {

			if (location == null) {
				return;
			}

			// 当前定位，经度;Longitude 纬度;Latitude
			double cur_latitude = location.getLatitude();
			double loc_lon = location.getLongitude();
			double latitudeFind = lls.getLatitudeFind();

			int locann;
			// A target counts as set only when its latitude is above 1. Otherwise locann stays 0
			// and the range branch below is never taken.
			if (latitudeFind > 1) {
				locann = MapUtil.jw(lls.getLatitudeFind(), lls.getLongitudeFind(), cur_latitude, loc_lon);
			} else {
				locann = 0;
			}
			Date crt_time = new Date();

			String addStr = "";
			double result_lon = 0;
			if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				if (location.getAddrStr() != null) {
					addStr = location.getAddrStr();
				}
				String ms = "当前位置：" + addStr + "\n";
				lls.addrStr = location.getAddrStr();

				loc_lon = location.getLongitude();

				// An unset or zero GPS_WaitTime is written back to the shared TrSetData as 9
				// seconds.
				if (StrUtil.nullToDouble(TrSetData.GPS_WaitTime) == 0) {
					TrSetData.GPS_WaitTime = "9";
				}

				// 1.有距离,且已经在范围内了
				if (latitudeFind > 1 && locann <= lls.gps_dist) {
					System.out.println("1得到范围内GPS坐标!===========" + locann);
				} else if (lls.waitGpsFlag && crt_time.getTime() - lls.mytime <= StrUtil.nullToInt(TrSetData.GPS_WaitTime)*1000) {// 等待中
					lls.waitGps++;
					System.out.println("2等待[GPS]坐标!" + lls.waitGps);
					loc_lon = 0; // 继续等待,直到超时
				} else {// 3.超时,使用网络地址
					System.out.println("3得到[网络GPS]坐标!===========" + lls.waitGps);
				}

			} else if (location.getLocType() == BDLocation.TypeGpsLocation) {
				if (location.getAddrStr() != null) {
					addStr = location.getAddrStr();
				}
				String ms = "当前位置：" + addStr + "\n";

				loc_lon = location.getLongitude();
			} else {
				// For any other location type addStr is null, which later skips the normal
				// callBackOk.
				addStr = null;
			}

			// GPS_TIME is the overall timeout and defaults to 15 seconds when unset or zero.
			if (StrUtil.nullToDouble(TrSetData.GPS_TIME) == 0) {
				TrSetData.GPS_TIME = "15";
			}

			boolean is_set_time = crt_time.getTime() - lls.mytime > StrUtil.nullToInt(TrSetData.GPS_TIME)*1000 ? true : false;
			// 需要详细地址但还没拿到且未超时时继续等待
			boolean is_Addr_Result = (lls.isWaitAddr && TextUtils.isEmpty(location.getAddrStr())) && !is_set_time;
			// While the address is still awaited, result_lon stays 0 and the fix is filtered out
			// below.
			if (!is_Addr_Result) {
				result_lon = loc_lon;
			}
			/** 回调 ****/

			if (lls.isQuik && result_lon > 1) {

				// In quick mode the first usable fix is reported rounded to 6 decimals. Nulling
				// the client makes the timeout and normal callbacks below skip, so callBackOk runs
				// once.
				lls.longitude = formatNum(result_lon);
				lls.latitude = formatNum(location.getLatitude());
				lls.GPS_remark = this.formateGPS_remark(location, lls);
				this.callBackOk(lls, location);
				if (lls != null && lls.mLocationClient != null) {
					lls.mLocationClient.stop();
					lls.mLocationClient = null;
				}
			}

			// 5.超时直接回调
			if (crt_time.getTime() - lls.mytime > StrUtil.nullToInt(TrSetData.GPS_TIME)*1000) {
				// The timeout callback fires only while the client still runs, so it cannot follow
				// a success that already stopped it.
				if (lls.mLocationClient != null && lls.mLocationClient.isStarted()) {

					long end_time = new Date().getTime();
					long me_useTime = (end_time - lls.startTime.getTime()) / 1000;

					lls.GPS_remark = "me_timeout=" + me_useTime + "(s);";
					this.callBackTimeOk(lls, location);
					if (lls != null && lls.mLocationClient != null) {
						lls.mLocationClient.stop();
						lls.mLocationClient = null;
					}
				}

			}
			// 值小于1的数据全部过滤返回
			if (result_lon < 1) {

				return;
			}


			lls.longitude = formatNum(location.getLongitude());
			lls.latitude = formatNum(location.getLatitude());
			lls.GPS_remark = this.formateGPS_remark(location, lls);
		

			try {
				if (addStr != null) {
					// In non-quick mode this is the single success report. Stopping the client
					// prevents repeat callbacks on later fixes.
					if (lls.mLocationClient != null && lls.mLocationClient.isStarted()) {
						this.callBackOk(lls, location);
						lls.mLocationClient.stop();
						lls.mLocationClient = null;
					}

				}
			} catch (Exception e) {

				throw e;
			}

			String My_longitud = String.valueOf(result_lon);
			String My_latitud = String.valueOf(location.getLatitude());

		}

	}

	private LocationClient mLocationClient = null;
	private Activity activity = null;
	private ListenCallBack listenCallBack;
	public boolean isClose = true;// 是否关闭 true 已关闭
	private boolean isQuik = true;
	private boolean isWaitAddr = false;
	private int waitGps = 0;
	private long mytime;
	private Date startTime;// 开始时间
	private boolean waitGpsFlag = false;
	private int gps_dist = 0;
	private double latitudeFind;
	private double longitudeFind;
	private String GPS_remark;

	private String addrStr;
	private double latitude;
	private double longitude;
	
	// 刷新间隔(秒)
	public final int scanSpan = 4;

	public BaiduLocationUtil6(Activity activity, ListenCallBack listenCallBack) {
		this.activity = activity;
		this.listenCallBack = listenCallBack;

	}

	/**
	 * Rounds to at most 6 decimals, so 116.40397461 becomes 116.403975.
	 */
	public static double formatNum(double num) {
		DecimalFormat decimalFormat = new DecimalFormat("#0.######");// 最多保留6位小数
		String p = decimalFormat.format(num);// format 返回的是字符串
		return Double.valueOf(p);
	}

	/**
	 * Resets the wait counter and start time and discards any running client before building a new
	 * one. isClose stays false until a callback or stopLocation.
	 */
	public void startLocation() {
		waitGps = 0;
		isClose = false;
		startTime = new Date();
		if (mLocationClient != null && mLocationClient.isStarted()) {
			try {
				mLocationClient.stop();
				mLocationClient = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		setGps();
		toggleGPS();
		listenGps();
	}

	public void stopLocation() {
		isClose = true;
		if (mLocationClient != null && mLocationClient.isStarted()) {

			mLocationClient.stop();
			mLocationClient = null;

		}
	}

	/*
	 * 设置GPS和网络
	 */
	private void setGps() {
		// Must run before listenGps, which registers its listener on this client and records
		// mytime.
		mLocationClient = new LocationClient(activity);

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true); // 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型 bd09ll
		option.setPriority(1);
		option.setOpenGps(true);// 开启gps
		option.setProdName(AppManager.getPackageName());
		option.setScanSpan(scanSpan * 1000);// 刷新间隔时间
		option.setAddrType("detail");
		// The full address is requested only if setWaitAddr(true) was called before startLocation.
		if (isWaitAddr) {
			option.setIsNeedAddress(true);
			option.setAddrType("all");
		}
		option.disableCache(true);
		option.setIgnoreKillProcess(true);
		option.setLocationNotify(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/*
	 * 怕部分手机GPS没打开，自动打开GPS 
	 */
	private void toggleGPS() {
		// Returns without acting when the providers include "gps" or the location mode is not off.
		// Otherwise it sends a broadcast to the settings widget.
		String str = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
		str = StrUtil.nullToStr(str);
		if (!str.contains("gps")) {
			if (isLocationEnabled(activity)) {
				return;
			}
			Intent gpsIntent = new Intent();
			gpsIntent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
			gpsIntent.addCategory("android.intent.category.ALTERNATIVE");
			gpsIntent.setData(Uri.parse("custom:3"));
			try {
				PendingIntent.getBroadcast(activity, 0, gpsIntent, 0).send();
			} catch (PendingIntent.CanceledException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * From KitKat on, reads LOCATION_MODE, and a missing setting counts as off. Earlier versions
	 * treat any allowed provider as enabled.
	 */
	public static boolean isLocationEnabled(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int locationMode;
			try {
				locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
				return false;
			}
			return locationMode != Settings.Secure.LOCATION_MODE_OFF;

		} else {
			String locationProviders = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
			return !TextUtils.isEmpty(locationProviders);
		}

	}

	/*
	 * 监听我GPS我的位置改变
	 */
	private void listenGps() {
		// mytime is the reference point for both the GPS_WaitTime and GPS_TIME checks in callBack.
		mytime = new java.util.Date().getTime();// 记录开始监听的时间

		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				listenCallBack.callBack(BaiduLocationUtil6.this, location);
			}
		});
	}

	/**
	 * 设置是否获得详细地址信息
	 * 
	 * @param isWaitAddr
	 *            true等待，false不等待
	 */
	public void setWaitAddr(boolean isWaitAddr) {
		this.isWaitAddr = isWaitAddr;
	}

	/**
	 * 设置目标位置
	 * 
	 * @param latitudeFind
	 *            纬度
	 * @param longitudeFind
	 *            经度
	 */
	public void setLatAndLongFind(double latitudeFind, double longitudeFind) {
		// Setting a target turns on GPS waiting. gps_dist comes from TrSetData.GPS_DIST, with 200
		// used when it is unset or zero.
		waitGpsFlag = true;

		this.latitudeFind = latitudeFind;
		this.longitudeFind = longitudeFind;
		gps_dist = StrUtil.nullToInt(TrSetData.GPS_DIST);
		if (gps_dist == 0) {
			gps_dist = 200;
		}

	}

	public boolean isWaitGpsFlag() {
		return waitGpsFlag;
	}

	public void setWaitGpsFlag(boolean waitGpsFlag) {
		this.waitGpsFlag = waitGpsFlag;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public void setAddrStr(String addrStr) {
		this.addrStr = addrStr;
	}

	public double getLatitudeFind() {
		return latitudeFind;
	}

	public double getLongitudeFind() {
		return longitudeFind;
	}

	public String getGPS_remark() {
		return GPS_remark;
	}

	public void setGPS_remark(String gPS_remark) {
		GPS_remark = gPS_remark;
	}

}
