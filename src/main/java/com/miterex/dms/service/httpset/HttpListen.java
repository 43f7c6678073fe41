/*
 * Request listener that shows a progress dialog while a request runs and hides it when the request
 * finishes; errors are left unhandled here.
 */
package com.miterex.dms.service.httpset;

import android.content.Context;

import com.miterex.dms.service.rxhttp.request.RxRequest;
import com.miterex.dms.service.rxhttp.request.exception.ExceptionHandle;
import com.miterex.dms.util.ProgressUtil;

public class HttpListen implements RxRequest.RequestListener {
    private Context context;
    private ProgressUtil progressUtil;

    public HttpListen(Context context) {
        this.context = context;
    }
    @Override
    public void onStart() {
        //如果对话框对象为空,就加载出其初始值
        if (progressUtil == null) {
            // Created once, on the first start, and reused by later requests made through the same
            // listener.
            progressUtil = ProgressUtil.create(context);
        }
        //最终展现在用户面前的对话框
        progressUtil.show();
    }

    @Override
    public void onFinish() {
        //如果对话框不为空,就隐藏取消对话框.
        if (progressUtil != null) {
            progressUtil.dismiss();
        }
    }

    @Override
    public void onError(ExceptionHandle e) {
    }
}
