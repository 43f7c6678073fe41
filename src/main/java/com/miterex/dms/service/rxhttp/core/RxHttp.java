package com.miterex.dms.service.rxhttp.core;

import android.content.Context;

import com.miterex.dms.model.entitys.ResponseBean;
import com.miterex.dms.service.rxhttp.request.RxRequest;
import com.miterex.dms.service.rxhttp.request.setting.DefaultRequestSetting;

import io.reactivex.Observable;

/**
 * 网络请求入口：Application 中 init/initRequest 一次，之后 RxHttp.request(HttpApi.api().xxx(..)) 发请求。
 */
public class RxHttp {

    private static Context appContext;
    private static DefaultRequestSetting requestSetting;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void initRequest(DefaultRequestSetting setting) {
        requestSetting = setting;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static DefaultRequestSetting getRequestSetting() {
        if (requestSetting == null) {
            throw new IllegalStateException("RxHttp.initRequest() has not been called");
        }
        return requestSetting;
    }

    public static <T> RxRequest<T> request(Observable<ResponseBean<T>> observable) {
        return new RxRequest<T>(observable);
    }
}
