package com.miterex.dms.service.rxhttp.request.exception;

import com.google.gson.JsonParseException;
import com.miterex.dms.R;
import com.miterex.dms.service.rxhttp.core.RxHttp;

import org.json.JSONException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * 把请求中抛出的异常归类为错误码和提示文字。
 */
public class ExceptionHandle {

    public static final String CODE_HTTP = "-1";
    public static final String CODE_NET = "-2";
    public static final String CODE_TIMEOUT = "-3";
    public static final String CODE_PARSE = "-4";
    public static final String CODE_UNKNOWN = "-5";

    private final Throwable e;
    private String code;
    private String msg;

    public ExceptionHandle(Throwable e) {
        this.e = e;
        if (e instanceof HttpException) {
            code = CODE_HTTP;
            msg = "服务器错误(" + ((HttpException) e).code() + ")";
        } else if (e instanceof SocketTimeoutException) {
            code = CODE_TIMEOUT;
            msg = "网络连接超时";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException || e instanceof IOException) {
            code = CODE_NET;
            msg = RxHttp.getAppContext().getString(R.string.commlib_error_net);
        } else if (e instanceof JsonParseException || e instanceof JSONException) {
            code = CODE_PARSE;
            msg = "数据解析错误";
        } else {
            code = CODE_UNKNOWN;
            msg = "未知错误:" + e.getMessage();
        }
    }

    public Throwable getException() {
        return e;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
