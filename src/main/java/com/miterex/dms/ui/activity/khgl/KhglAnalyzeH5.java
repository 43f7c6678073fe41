/*
 * Shows the customer analysis as a web page inside a WebView instead of native charts.
 * onCreateView inflates or reuses the root view, builds the page URL from TrSetData values, the
 * user id and a type flag derived from the moduleIndex argument, and sets up cookies and WebView
 * settings before loading. Links are kept inside the same WebView, and a progress bar shows while
 * the page loads.
 */
package com.miterex.dms.ui.activity.khgl;

import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.ui.activity.bb.ReportH5Activity;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.core.TrSetData;

/**
 *客户分析H5页面
 */
public class KhglAnalyzeH5 extends BaseFragment {

    private View root;

    private ProgressBar progressBar;

    private WebView webView;

    private String webUrl;

    private int moduleIndex;

    public KhglAnalyzeH5() {
        setPageName(getClass().getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (root == null) {
            root = View.inflate(manageActivity, R.layout.khgl_analyze_h5, null);
        } else {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (null != parent){
                parent.removeView(root);
            }
        }

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        setBtnBack(root);

        TextView txtTop = root.findViewById(R.id.txtTop);
        txtTop.setText("客户分析");

        // getArguments must not be null; a missing key reads as 0. moduleIndex 1 sends type=0, and
        // any other value, including 0, sends type=1.
        moduleIndex = getArguments().getInt("moduleIndex");

        String tmp = "echarts/customerAnalysis.html?UserId="+TrSetData.USER_ID+"&type="+(moduleIndex==1?0:1);
        webUrl = TrSetData.APP_HTTP_URL + TrSetData.URL_TYPE+tmp;
        Log.i("ok","客户分析url："+ webUrl);

        progressBar = root.findViewById(R.id.progressBar);
        webView = root.findViewById(R.id.webView);

        // Called before loadUrl, so whatever it sets on the web view for this URL is in place for
        // the first request.
        ReportH5Activity.initWebViewCookie(getActivity(),webView,webUrl);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);//支持DOM存储API
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);

        webView.loadUrl(webUrl);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads each link inside this WebView, and returning true tells the WebView the
                // app has handled it, so no external browser opens.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); //拒绝无效证书
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden only at 100; any lower value shows it again with the current
                // progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        return root;
    }

}
