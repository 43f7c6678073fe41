/*
 * Shows a report web page, given by URL in the fragment arguments, inside an embedded WebView with
 * an optional title bar. onCreateView builds or reuses the root view and reads the "topTitle" and
 * "reportUrl" arguments. It then prepares the WebView through ReportH5Activity.initWebViewCookie,
 * enables JavaScript and storage, and loads the page. Page scripts can call app.Return() to leave,
 * the chrome client drives the progress bar, and the key listener turns the back key into WebView
 * history navigation while there is history to go back to.
 */
package com.miterex.dms.ui.activity.bb;

import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.miterex.dms.R;
import com.miterex.dms.ui.fragment.manage.BaseFragment;

public class ReportH5Fragment extends BaseFragment {

    private View root;

    private String topTitle;
    private String reportUrl;

    private WebView webView;
    private ProgressBar progressBar;

    public ReportH5Fragment() {
        this.setPageName(this.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view re-creation; when it is reused it is first detached
        // from its previous parent, because a view can be attached to only one parent at a time.
        if (root == null) {
            root = inflater.inflate(R.layout.report_h5_main, container, false);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
        }

        this.topTitle = getArguments().getString("topTitle");
        if (TextUtils.isEmpty(topTitle)) {
            // 隐藏顶部标题栏
            root.findViewById(R.id.root_liner).setVisibility(View.GONE);
        }

        // 阻止底部菜单穿透
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        reportUrl = getArguments().getString("reportUrl");
        progressBar = root.findViewById(R.id.progressBar);
        webView = root.findViewById(R.id.webView);

        // Runs with the same URL before loadUrl, so whatever it sets up on this WebView is in
        // place for the first request.
        ReportH5Activity.initWebViewCookie(this.getActivity(), webView, reportUrl);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        // Exposed to page scripts as the "app" object; a script calling app.Return() runs this
        // fragment's back() method.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void Return() {
                back();
            }
        }, "app");

        webView.loadUrl(reportUrl);
        webView.setWebViewClient(new WebViewClient() {
            // Every link loads in this same WebView and is reported as handled, so navigation
            // stays inside the fragment and builds the history that the back key walks.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            // Any SSL error cancels that load instead of continuing it.
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                // At 100 the bar is hidden; any lower value shows it again, so a new navigation
                // after a finished one brings the bar back.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only the key-down of the back key is consumed, and only while the WebView has
                // history; otherwise returning false lets the host handle back as usual, for
                // example leaving the screen from the first page.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    //表示按返回键 时的操作
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        //后退
                        if (webView.canGoBack()) {
                            Log.i("ok", "webView.goBack()");
                            webView.goBack();
                            //已处理
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        return root;
    }

}
