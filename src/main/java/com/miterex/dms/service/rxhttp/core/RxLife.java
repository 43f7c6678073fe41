package com.miterex.dms.service.rxhttp.core;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 页面生命周期内的请求集合，页面销毁时 destroy() 取消仍未完成的请求。
 */
public class RxLife {

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public static RxLife create() {
        return new RxLife();
    }

    public void add(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    public void destroy() {
        compositeDisposable.dispose();
    }
}
