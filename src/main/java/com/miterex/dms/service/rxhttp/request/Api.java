package com.miterex.dms.service.rxhttp.request;

import android.util.Log;

import com.miterex.dms.service.rxhttp.core.RxHttp;
import com.miterex.dms.service.rxhttp.request.setting.DefaultRequestSetting;
import com.miterex.dms.service.rxhttp.request.setting.ParameterGetter;
import com.miterex.framework.httpUtil.MytmArray;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 按 RxHttp 的请求配置创建 Retrofit 接口。baseUrl 每次取自配置，变化时（如切换服务器）重建 Retrofit。
 */
public class Api {

    private static final String TAG = "RxHttp";
    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    public static <T> T api(Class<T> clazz) {
        return getRetrofit().create(clazz);
    }

    private static synchronized Retrofit getRetrofit() {
        DefaultRequestSetting setting = RxHttp.getRequestSetting();
        String baseUrl = setting.getBaseUrl();
        if (retrofit == null || !baseUrl.equals(retrofitBaseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(createOkHttpClient(setting))
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            retrofitBaseUrl = baseUrl;
        }
        return retrofit;
    }

    private static OkHttpClient createOkHttpClient(final DefaultRequestSetting setting) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(setting.getTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(setting.getTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(setting.getTimeout(), TimeUnit.MILLISECONDS);
        // 动态 header：每次请求时取值
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request.Builder request = chain.request().newBuilder();
                Map<String, ParameterGetter> headers = setting.getDynamicHeaderParameter();
                if (headers != null) {
                    for (Map.Entry<String, ParameterGetter> e : headers.entrySet()) {
                        String value = e.getValue().get();
                        if (value != null) {
                            request.header(e.getKey(), value);
                        }
                    }
                }
                return chain.proceed(request.build());
            }
        });
        if (setting.isDebug()) {
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    Log.d(TAG, "--> " + request.method() + " " + request.url());
                    Response response = chain.proceed(request);
                    Log.d(TAG, "<-- " + response.code() + " " + request.url());
                    return response;
                }
            });
        }
        if (setting.ignoreSslForHttps()) {
            ignoreSsl(builder);
        }
        setting.setOkHttpClient(builder);
        return builder.build();
    }

    /**
     * 按系统信任的证书和系统的主机名校验连接 https（与 DownLoadUtil.initSSL 相同）。
     */
    private static void ignoreSsl(OkHttpClient.Builder builder) {
        try {
            X509TrustManager trustManager = new MytmArray();
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
