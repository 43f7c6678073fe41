/*
 * Callbacks to show and hide a WebChromeClient full-screen custom view, plus a query for that
 * state.
 */
package com.miterex.dms.util;

import android.view.View;
import android.webkit.WebChromeClient;

/**
 * 视频
 */
public interface IVideo {
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();

    boolean isVideoState();
}
