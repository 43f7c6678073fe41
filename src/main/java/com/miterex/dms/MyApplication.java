/*
 * Sets up the app process once at start. It stores the application context in a static field and
 * picks a backend environment index from the CHANNEL_VALUE manifest metadata, unless
 * TrSetData.URL_TYPE is already set. It turns that index into the app URL and API path string
 * resources, writes them into TrSetData and saves them with setConfigs, then derives the HTTP URL
 * and the home page URL. Next it starts the push, map, speech and HTTP client libraries and the
 * NoticeService; attachBaseContext installs MultiDex before any of this runs.
 */
package com.miterex.dms;

import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechUtility;
import com.umeng.commonsdk.UMConfigure;
import com.miterex.dms.service.checklogin.NoticeService;
import com.miterex.dms.service.httpset.RequestSetting;
import com.miterex.dms.service.rxhttp.core.RxHttp;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.core.WSApplication;
import com.miterex.framework.util.StrUtil;

public class MyApplication extends WSApplication {

    /**
     * Application context shared across the app; it stays null until onCreate has run.
     */
    public static Context instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = getApplicationContext();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            builder.detectFileUriExposure();
        }

        UMConfigure.setLogEnabled(true);
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        String channelName = Utils.getMetaData(this, "CHANNEL_VALUE");
        Log.i("ok", "urlType:" + StrUtil.nullToStr(TrSetData.URL_TYPE));
        // The channel mapping runs only when no URL type is set yet; otherwise the current
        // TrSetData.URL_INDEX is used unchanged. For example, channel "test" maps to index 1, the
        // same as "develop", and an unknown channel maps to 0.
        if (TrSetData.URL_TYPE == null || TrSetData.URL_TYPE.length() == 0) {
            switch (channelName) {
                case "product":
                    TrSetData.URL_INDEX = 0;
                    break;
                case "develop":
                    TrSetData.URL_INDEX = 1;
                    break;
                case "test":
                    TrSetData.URL_INDEX = 1;
                    break;
                case "training":
                    TrSetData.URL_INDEX = 2;
                    break;
                default:
                    TrSetData.URL_INDEX = 0;
                    break;
            }
        }
        Log.i("ok", "urlIndex:" + TrSetData.URL_INDEX);
        // Index 0, 1 and 2 pick the production, dev and UAT resources; any other index falls back
        // to the same values as 0.
        switch (TrSetData.URL_INDEX) {
            case 0:
                TrSetData.APP_URL = this.getResources().getString(R.string.app_url);
                TrSetData.URL_TYPE = this.getResources().getString(R.string.api_path);

                // Each setConfigs call stores one key/value pair, so index and path are saved with
                // separate calls.
                TrSetData.setConfigs(new String[]{"URL_INDEX"}, new String[]{"0"});
                TrSetData.setConfigs(new String[]{"URL_TYPE"}, new String[]{"APIAdv/"});
                break;

            case 1:
                TrSetData.APP_URL = this.getResources().getString(R.string.app_url_dev);
                TrSetData.URL_TYPE = this.getResources().getString(R.string.api_path_dev);

                TrSetData.setConfigs(new String[]{"URL_INDEX"}, new String[]{"1"});
                TrSetData.setConfigs(new String[]{"URL_TYPE"}, new String[]{"ApiDev/"});
                break;
            case 2:
                TrSetData.APP_URL = this.getResources().getString(R.string.app_url_uat);
                TrSetData.URL_TYPE = this.getResources().getString(R.string.api_path_uat);

                TrSetData.setConfigs(new String[]{"URL_INDEX"}, new String[]{"2"});
                TrSetData.setConfigs(new String[]{"URL_TYPE"}, new String[]{TrSetData.URL_TYPE});
                break;
            default:
                TrSetData.APP_URL = this.getResources().getString(R.string.app_url);
                TrSetData.URL_TYPE = this.getResources().getString(R.string.api_path);

                TrSetData.setConfigs(new String[]{"URL_INDEX"}, new String[]{"0"});
                TrSetData.setConfigs(new String[]{"URL_TYPE"}, new String[]{"APIAdv/"});
                break;
        }
        // Must run after the switch, because it is derived from the APP_URL just chosen.
        TrSetData.APP_HTTP_URL = TrSetData.getAPP_HTTP_URL(TrSetData.APP_URL);
        Log.i("ok", "appUrl:" + TrSetData.APP_URL);
        // The home page URL is loaded from the user config entry "homeParam" only when it is not
        // already set.
        if (TrSetData.HOME_PAGE_URL == null || TrSetData.HOME_PAGE_URL.length() == 0) {
            TrSetData.HOME_PAGE_URL = StrUtil.nullToStr(TrSetData.getUserConfig("homeParam"));
        }
        Log.i("ok", "homepageurl: " + TrSetData.HOME_PAGE_URL);

        JPushInterface.setDebugMode(true);    // 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);            // 初始化 JPush

        SDKInitializer.initialize(this);

        SpeechUtility.createUtility(getApplicationContext(), SpeechConstant.APPID + "=" + "YOUR_IFLYTEK_APP_ID");
        // RxHttp.init runs before initRequest, so the request settings are applied to a client
        // that is already set up.
        RxHttp.init(this);
        RxHttp.initRequest(new RequestSetting(this));
        NoticeService.startService(context);

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, lets classes in secondary dex files load
        // during the rest of startup.
        MultiDex.install(this);
    }
}
