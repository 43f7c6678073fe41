/*
 * Starts external activities: a browser view of a URL, and the stock email app's main screen with
 * a mailto address. Both cast the Context to Activity inside the try. A non-Activity context or a
 * missing target activity therefore only prints a stack trace.
 */
package com.miterex.framework.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 意图调用工具类
 */
public class IntentUtil {

    /**
     * 使用默认浏览器浏览指定的网址
     *
     * @param url
     * @param cxtxt
     */
    public static void startWebUrlIntent(String url, Context cxtxt) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            ((Activity) cxtxt).startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开系统邮件客户端
     *
     * @param email 邮件地址
     * @param cxtxt 上下文
     */
    public static void startEmailIntent(String email, Context cxtxt) {
        Uri uri = Uri.parse("mailto:" + email);
        Intent it = new Intent();
        it.setComponent(new ComponentName("com.android.email", "com.android.email.activity.Welcome"));
        it.setAction("android.intent.action.MAIN");
        it.setData(uri);
        try {
            ((Activity) cxtxt).startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
