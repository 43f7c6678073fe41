/*
 * Shows one customer's performance analysis page inside a WebView in a fragment hosted by
 * manageActivity. onCreateView inflates the layout only once and keeps it in root. On later calls
 * it detaches that same tree from its old parent and reuses it. It then wires the back button,
 * sets up the WebView, builds a page URL from the customerId argument, lets ReportH5Activity
 * prepare the WebView for that URL, and loads it.
 */
package com.miterex.dms.ui.activity.visit;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.miterex.dms.R;
import com.miterex.dms.ui.activity.bb.ReportH5Activity;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.DateUtil;

public class CustPerformance extends BaseFragment {
    /**
     * Inflated layout kept across onCreateView calls, so the view tree and its WebView are built
     * once and returned again.
     */
    private View root;

    public CustPerformance() {
        setPageName(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (null == root) {
            root = View.inflate(manageActivity, R.layout.cust_performance_main, null);
        } else {
            // A view can have only one parent, and Android throws IllegalStateException when a
            // view that still has one is added elsewhere, so the cached root is removed first.
            ViewGroup parent = (ViewGroup) root.getParent();
            if (null != parent) {
                parent.removeView(root);
            }
        }
        // The empty listener makes root clickable, so taps on blank areas are consumed by this
        // fragment rather than passed to views beneath it.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        ImageView back = root.findViewById(R.id.ivBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // getArguments() must be non-null here; if customerId is missing, string concatenation
        // puts the text "null" into the CustomerID query value.
        String customerId = getArguments().getString("customerId");
        WebView webView = (WebView) root.findViewById(R.id.web);
        WebSettings settings1 = webView.getSettings();
        settings1.setJavaScriptEnabled(true);
        settings1.setDomStorageEnabled(false);
        settings1.setAppCacheEnabled(false);
        // Returning true after loadUrl keeps every followed link inside this WebView instead of
        // handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);

        String baseUrl = TrSetData.APP_HTTP_URL + TrSetData.URL_TYPE
                + "Echarts/CustomerDataAnalysis.html?CustomerID=" + customerId;
        // The time value (yyyyMMddHHmmss, 14 digits) makes the query string differ on each load,
        // down to the second.
        String url = baseUrl + "&time=" + DateUtil.getDateStr("yyyyMMddHHmmss");
        Log.i("ok", "url：" + url);
        // Called before loadUrl, so whatever it prepares for this WebView and url is in place when
        // the first request is sent.
        ReportH5Activity.initWebViewCookie(getActivity(), webView, url);
        webView.loadUrl(url);
        return root;
    }
}
