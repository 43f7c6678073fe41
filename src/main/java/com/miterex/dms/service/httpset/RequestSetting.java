/*
 * Supplies the request settings for the Retrofit client: the base URL, a Cookie header computed on
 * every request, a success code, a timeout and SSL checking.
 */
package com.miterex.dms.service.httpset;

import android.content.Context;

import com.miterex.dms.service.rxhttp.request.setting.DefaultRequestSetting;
import com.miterex.dms.service.rxhttp.request.setting.ParameterGetter;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.StrUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

public class RequestSetting extends DefaultRequestSetting {
    private Context context;

    public RequestSetting(Context context) {
        this.context = context;
    }

    private boolean isDebug = true;

    @Override
    public String getBaseUrl() {
        // Concatenated on each call, so changes to the server URL or URL type take effect on later
        // requests.
        return TrSetData.APP_HTTP_URL + TrSetData.URL_TYPE;
    }

    @Override
    public boolean isDebug() {
        return isDebug;
    }

    @Override
    public Map<String, ParameterGetter> getDynamicHeaderParameter() {
        Map<String, ParameterGetter> map = new HashMap<>(2);
        //添加动态header参数[Cookie]
        //参数的值的获取会回调到[ParameterGetter]的实现中
        map.put("Cookie", new ParameterGetter() {
            @Override
            public String get() {
                // A token without a colon is sent as key=token. A token with colons has every
                // colon replaced, so "k:v" becomes "k=v".
                if (StrUtil.nullToStr(TrSetData.ACCESS_TOKEN).indexOf(":") ==-1){
                    return TrSetData.ACCESS_TOKEN_KEY +"="+ TrSetData.ACCESS_TOKEN;
                }
                else{
                    return StrUtil.nullToStr(TrSetData.ACCESS_TOKEN).replaceAll(":","=");
                }
            }
        });
        return map;
    }
    @Override
    public void setOkHttpClient(OkHttpClient.Builder builder) {
    }

    @Override
    public String getSuccessCode() {
        // Reported to the framework as the code that marks a successful response.
        return "True";
    }

    @Override
    public long getTimeout() {
        // Returned to the framework as the request timeout.
        return 20000;
    }

    @Override
    public boolean ignoreSslForHttps() {
        return false;
    }

}
