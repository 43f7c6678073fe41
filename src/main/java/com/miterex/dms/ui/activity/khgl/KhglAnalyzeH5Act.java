/*
 * Shows the customer analysis chart page in a WebView. initView builds the page URL from the
 * server base settings, the user ID and a type flag taken from the launching intent, then prepares
 * cookies and WebView settings and loads the page. A WebViewClient keeps navigation inside the
 * same WebView, and a WebChromeClient drives the progress bar until loading reaches 100.
 */
package com.miterex.dms.ui.activity.khgl;

import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.ui.activity.HzBaseActivity;
import com.miterex.dms.ui.activity.bb.ReportH5Activity;
import com.miterex.framework.core.TrSetData;

/**
 *  客户分析
 */
public class KhglAnalyzeH5Act extends HzBaseActivity {

    private String webUrl;
    private WebView webView;
    private ProgressBar progressBar;
    private int moduleIndex;

    @Override
    public void initView() {
        setBtnBack();

        TextView txtTop = findViewById(R.id.txtTop);
        txtTop.setText("客户分析");

        moduleIndex = getIntent().getIntExtra("moduleIndex", 0);

        String url = "echarts/customerAnalysis.html";
        // Only moduleIndex 1 gives type=0; every other value, including the default 0 when the
        // extra is absent, gives type=1, so moduleIndex 2 produces "...&type=1".
        String param = "?UserId=" + TrSetData.USER_ID + "&type=" + (moduleIndex == 1 ? 0 : 1);

        webUrl = TrSetData.APP_HTTP_URL + TrSetData.URL_TYPE + url + param;
        Log.i("ok", "客户分析url：" + webUrl);

        progressBar = findViewById(R.id.progressBar);
        webView = findViewById(R.id.webView);

        // Runs before loadUrl so that whatever the shared helper sets up for this WebView and URL
        // is already in place for the first request.
        ReportH5Activity.initWebViewCookie(KhglAnalyzeH5Act.this, webView, webUrl);

        webView.getSettings().setJavaScriptEnabled(true);    // 激活webView的JavaScript功能
        webView.getSettings().setDomStorageEnabled(true);    // 激活webView的DOM Storage API功能
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); // JS的window.open()可以打开另外的窗口
        webView.getSettings().setPluginState(WebSettings.PluginState.ON); // 启用插件支持
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

        webView.loadUrl(webUrl);

        webView.setWebViewClient(new WebViewClient() {

            // Loading the URL here and returning true keeps links opened from the chart page in
            // this WebView instead of handing them to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //使用WebView加载显示url
                view.loadUrl(url);
                //返回true
                return true;
            }

            //HTTPS证书校验失败时取消加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

        });
        // 设置WebChromeClient
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any value below 100 shows the bar again, so a later navigation inside the page
                // brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    progressBar.setProgress(newProgress);//设置进度值
                }
            }

        });
    }

    @Override
    public int getLayoutId() {
        // The layout must provide the txtTop, progressBar and webView ids that initView looks up.
        return R.layout.khgl_analyze_h5;
    }
}
