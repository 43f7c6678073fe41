package com.miterex.dms.service.rxhttp.request;

import com.miterex.dms.model.entitys.ResponseBean;
import com.miterex.dms.service.rxhttp.core.RxHttp;
import com.miterex.dms.service.rxhttp.request.exception.ExceptionHandle;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 一次请求：在 io 线程执行，主线程回调。Result 等于配置的成功码时 onSuccess，否则 onFailed；
 * 异常经 ExceptionHandle 归类后 onFailed。listener 可为空，用于显示/关闭进度框。
 */
public class RxRequest<T> {

    private final Observable<ResponseBean<T>> observable;
    private RequestListener listener;

    public RxRequest(Observable<ResponseBean<T>> observable) {
        this.observable = observable;
    }

    public RxRequest<T> listener(RequestListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 订阅并返回 Disposable，交给 RxLife 管理。
     */
    public Disposable request(final ResultCallback<T> callback) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBean<T>>() {
                    @Override
                    public void accept(ResponseBean<T> bean) {
                        String successCode = RxHttp.getRequestSetting().getSuccessCode();
                        if (successCode.equals(bean.getResult())) {
                            callback.onSuccess(bean.getResult(), bean.getData());
                        } else {
                            callback.onFailed(bean.getResult(), bean.getErrorMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        e.printStackTrace();
                        ExceptionHandle handle = new ExceptionHandle(e);
                        if (listener != null) {
                            listener.onError(handle);
                        }
                        callback.onFailed(handle.getCode(), handle.getMsg());
                        if (listener != null) {
                            listener.onFinish();
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFinish();
                        }
                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        if (listener != null) {
                            listener.onStart();
                        }
                    }
                });
    }

    public interface ResultCallback<E> {
        void onSuccess(String code, E data);

        void onFailed(String code, String msg);
    }

    public interface RequestListener {
        void onStart();

        void onError(ExceptionHandle handle);

        void onFinish();
    }
}
