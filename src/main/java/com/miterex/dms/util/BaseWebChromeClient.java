/*
 * Forwards a WebView's full-screen custom-view events to the IVideo listener given at
 * construction, so the host can show and hide video outside the WebView. With a null listener both
 * events are ignored. Progress changes get only the default handling.
 */
package com.miterex.dms.util;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class BaseWebChromeClient extends WebChromeClient {
    private IVideo mIVideo;

    public BaseWebChromeClient(IVideo video) {
        this.mIVideo = video;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if (mIVideo != null) {
            mIVideo.onShowCustomView(view, callback);

        }
    }

    @Override
    public void onHideCustomView() {
        if (mIVideo != null) {
            mIVideo.onHideCustomView();
        }

    }


}
