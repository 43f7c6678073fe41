package com.miterex.dms.service.rxhttp.request.setting;

import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * 请求配置，由 RxHttp.initRequest 传入，Api 据此构建 Retrofit/OkHttp。
 */
public abstract class DefaultRequestSetting {

    /**
     * Retrofit 的 baseUrl，必须以 "/" 结尾。
     */
    public abstract String getBaseUrl();

    /**
     * 返回结构中 Result 等于此值视为成功。
     */
    public abstract String getSuccessCode();

    /**
     * 为 true 时在日志中输出请求和响应。
     */
    public boolean isDebug() {
        return false;
    }

    /**
     * 每次请求时加入的 header，值由 ParameterGetter 在请求时取得。
     */
    public Map<String, ParameterGetter> getDynamicHeaderParameter() {
        return null;
    }

    /**
     * 在 OkHttpClient 构建前对 builder 做额外设置。
     */
    public void setOkHttpClient(OkHttpClient.Builder builder) {
    }

    /**
     * 连接、读、写超时，毫秒。
     */
    public long getTimeout() {
        return 10000;
    }

    /**
     * 为 true 时 https 按系统信任的证书和主机名校验（Api.ignoreSsl）。
     */
    public boolean ignoreSslForHttps() {
        return false;
    }
}
