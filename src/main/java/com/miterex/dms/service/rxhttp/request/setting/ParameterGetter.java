package com.miterex.dms.service.rxhttp.request.setting;

/**
 * 动态参数：每次请求时调用 get() 取当前值。
 */
public interface ParameterGetter {
    String get();
}
