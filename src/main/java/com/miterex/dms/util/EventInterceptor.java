package com.miterex.dms.util;

/**
 * 拦截事件
 */
public interface EventInterceptor {
    /**
     * 拦截事件
     */
    boolean event();
}
