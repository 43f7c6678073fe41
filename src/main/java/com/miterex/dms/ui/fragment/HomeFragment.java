package com.miterex.dms.ui.fragment;

import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.miterex.dms.R;
import com.miterex.dms.ui.activity.bb.ReportH5Activity;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.dms.util.Utils;
import com.miterex.framework.core.TrSetData;
import com.miterex.framework.util.StrUtil;

/**
 * 首页：用WebView显示登录时服务端返回的首页地址（TrSetData.HOME_PAGE_URL）
 */
public class HomeFragment extends BaseFragment {

    /**
     * 设置里清除WebView缓存和Cookie后置为true：首页再次显示时重新写入登录Cookie并重新加载
     */
    public static boolean refCookieFlag = false;

    private View root;
    private WebView webView;
    private ProgressBar progressBar;
    private String homeUrl;

    public HomeFragment() {
        setPageName(HomeFragment.class.getSimpleName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (root != null) {
            ViewGroup parent = (ViewGroup) root.getParent();
            if (parent != null) {
                parent.removeView(root);
            }
            return root;
        }
        root = inflater.inflate(R.layout.report_h5_main, container, false);
        // 首页不显示标题栏
        root.findViewById(R.id.root_liner).setVisibility(View.GONE);
        Utils.initStatusBar(manageActivity, 2, false);

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        webView = (WebView) root.findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {
            // 链接在本WebView中打开，不调起系统浏览器
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();// 证书无效时不加载
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
            }
        });

        // 相对地址接在服务器地址后面，与工作台打开的网页模块相同
        homeUrl = StrUtil.nullToStr(TrSetData.HOME_PAGE_URL);
        String lower = homeUrl.toLowerCase();
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) {
            homeUrl = TrSetData.APP_HTTP_URL + TrSetData.URL_TYPE + homeUrl;
        }
        loadHome();
        return root;
    }

    /**
     * 写入登录Cookie后加载首页
     */
    private void loadHome() {
        refCookieFlag = false;
        ReportH5Activity.initWebViewCookie(manageActivity, webView, homeUrl);
        webView.loadUrl(homeUrl);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && webView != null && refCookieFlag) {
            loadHome();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden() && webView != null && refCookieFlag) {
            loadHome();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
