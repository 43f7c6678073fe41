/*
 * Shows a report web page in a WebView, set up from the launch intent's extras for title bar, back
 * behaviour, a time-stamp version parameter and JavaScript. Before loading, initWebViewCookie
 * copies the app's login cookie into the WebView cookie store when the page lies under the API
 * base URL. The page calls back through an object exposed as app: it can close the screen, set the
 * orientation or ask for a barcode scan. onActivityResult hands the scanned code to the page's
 * jsGetBarcode. The flag field decides whether the back key goes to the page's jsReturn or to
 * WebView history.
 */
package com.miterex.dms.ui.activity.bb;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.miterex.dms.R;
import com.miterex.dms.service.DMSAsynTask;
import com.miterex.dms.service.DMSGlobalService;
import com.miterex.dms.ui.activity.BaseActivity;
import com.miterex.framework.util.DateUtil;
import com.miterex.framework.util.StrUtil;

import org.json.JSONObject;

public class ReportH5Activity extends BaseActivity {
    private View root;
    /**
     * True sends back presses to the page. It starts from the jsBackFlag extra and is forced false
     * whenever a title bar is shown.
     */
    private boolean flag;
    /**
     * Field name from the last GetBarcode call, returned to the page together with the scanned
     * code.
     */
    private String FieldName;

    private WebView webView;
    private ProgressBar progressBar;
    private TextView txtTop;
    private String reportUrl;
    private boolean autoTitleFlag;
    private String topTitle;

    /**
     * Returns early for an empty URL or one that does not start with the API base URL, compared
     * case-insensitively. Otherwise it stores the login cookie string for the base URL, then
     * flushes it, or syncs it before Lollipop. Any exception is only printed, so the page still
     * loads without the cookie.
     */
    public static void initWebViewCookie(final Context context, final WebView webView, String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            String apiPageUrl = DMSGlobalService.getApiBaseUrl(context);
            // DOM storage is switched on even when the cookie step below is skipped.
            webView.getSettings().setDomStorageEnabled(true);

            String pageUrl = StrUtil.nullToStr(url).toLowerCase();
            String apiPageUrlLower = StrUtil.nullToStr(apiPageUrl).toLowerCase();
            if (!pageUrl.startsWith(apiPageUrlLower)) {
                return;
            }

            CookieManager cookieManager = CookieManager.getInstance();
            String oldCookiesStr = cookieManager.getCookie(apiPageUrl);
            // Logs only whether each cookie string is empty, never the cookie value itself.
            System.out.println("=cookieStr=oldCookiesStr set=" + !TextUtils.isEmpty(oldCookiesStr));
            String cookieStr = DMSAsynTask.getLoginCommCookieStr();

            cookieManager.setAcceptCookie(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop on, third-party cookie acceptance is set per WebView, which is why
                // the view is passed in.
                cookieManager.setAcceptThirdPartyCookies(webView, true);
            }
            cookieManager.setCookie(apiPageUrl, cookieStr);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                cookieManager.flush();
            }
            String curCookiesStr = cookieManager.getCookie(apiPageUrl);
            System.out.println("=cookieStr=curCookiesStr set=" + !TextUtils.isEmpty(curCookiesStr));
            System.out.println("=cookieStr=newCookiesStr set=" + !TextUtils.isEmpty(cookieStr));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = View.inflate(ReportH5Activity.this, R.layout.report_h5_main, null);
        setContentView(root);

        topTitle = getIntent().getStringExtra("topTitle");
        autoTitleFlag = getIntent().getBooleanExtra("autoTitleFlag", false);
        flag = getIntent().getBooleanExtra("jsBackFlag", true);

        // Without a title the whole top bar is hidden. With a title, the back arrow finishes the
        // activity and the back key uses WebView history instead of jsReturn.
        if (TextUtils.isEmpty(topTitle)) {
            root.findViewById(R.id.root_liner).setVisibility(View.GONE);
        } else {
            txtTop = (TextView) root.findViewById(R.id.txtTop);
            txtTop.setText(topTitle);

            View leftView = root.findViewById(R.id.left);
            leftView.setVisibility(View.VISIBLE);
            leftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            flag = false;
        }

        reportUrl = getIntent().getStringExtra("reportUrl");
        System.out.println("reportUrl=" + reportUrl);
        boolean autoVerFlag = getIntent().getBooleanExtra("autoVerFlag", false);
        // Appends v= and a yyyyMMddHHmmss timestamp, joined with ? or & as needed: for example,
        // r.html?id=3 becomes r.html?id=3&v= followed by 14 digits, so the URL differs on each
        // launch.
        if (autoVerFlag) {
            if (StrUtil.nullToStr(reportUrl).indexOf("?") != -1) {
                reportUrl += "&";
            } else {
                reportUrl += "?";
            }
            reportUrl += "v=" + DateUtil.getDateStr("yyyyMMddHHmmss");
            System.out.println("reportUrl=new:" + reportUrl);
        }

        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        webView = (WebView) root.findViewById(R.id.webView);
        // The cookie is set before loadUrl so that the first page request already carries it.
        initWebViewCookie(ReportH5Activity.this, webView, reportUrl);
        boolean jsEnabledFlag = getIntent().getBooleanExtra("JavaScriptEnabled", true);
        webView.getSettings().setJavaScriptEnabled(jsEnabledFlag);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        // Page script reaches these methods as window.app, for example app.GetBarcode('field').
        webView.addJavascriptInterface(new JavaScriptFunction(), "app");
        webView.setWebViewClient(new WebViewClient() {
            //防止加载网页时调起系统浏览器
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }


            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();// 证书无效时不加载
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and otherwise shows the current progress value.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    // The page title replaces the bar title only when autoTitleFlag is set and a
                    // title bar exists.
                    if (autoTitleFlag && txtTop != null) {
                        txtTop.setText(title);
                    }
                }
            }
        });
        webView.loadUrl(reportUrl);

    }

    /**
     * Page script calls these methods on a WebView background thread, not on the UI thread.
     */
    class JavaScriptFunction {
        @JavascriptInterface
        public void Return() {
            Log.i("ok", "触发Return()");
            ReportH5Activity.this.finish();
        }

        @JavascriptInterface
        public void GetBarcode(String fieldName) {
            // Above Lollipop MR1 the runtime camera permission is checked. If it is missing,
            // permission is requested and no scan starts in this call.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (ContextCompat.checkSelfPermission(ReportH5Activity.this, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(ReportH5Activity.this, new String[]{Manifest.permission.CAMERA}, 1);

                } else {
                    Intent intent = new Intent(ReportH5Activity.this, CaptureActivity.class);
                    // Stored before the scanner starts so onActivityResult can pair the code with
                    // the field; request code 1 is the one onActivityResult checks.
                    FieldName = fieldName;
                    ReportH5Activity.this.startActivityForResult(intent, 1);
                }
            } else {
                Intent intent = new Intent(ReportH5Activity.this, CaptureActivity.class);
                FieldName = fieldName;
                ReportH5Activity.this.startActivityForResult(intent, 1);
            }
        }

        //ScreenType=1时为竖屏，ScreenType=2时为横屏，其他值为不限定方向
        @JavascriptInterface
        public void SetScreenType(String screenType) {
            Log.i("ok", "ScreenType:" + screenType);
            if ("1".equals(screenType.toString())) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if ("2".equals(screenType.toString())) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The code scanned for GetBarcode goes back to the page as jsGetBarcode(fieldName, code),
        // both quoted as script strings.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // JSONObject.quote escapes quotes and backslashes, so a code containing them cannot
            // break the script call.
            webView.loadUrl("javascript:jsGetBarcode(" + JSONObject.quote(FieldName) + "," + JSONObject.quote(data.getStringExtra(Intents.Scan.RESULT)) + ")");
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void initData() {

    }

    /**
     * While flag is set, the first back press calls the page's jsReturn and leaves closing to the
     * page through app.Return. Otherwise it steps back in WebView history and finishes only when
     * there is no history left. Held-key repeats are ignored.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (flag) {
                webView.loadUrl("javascript:jsReturn()");
                return false;
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();//返回上一页面
                } else {
                    finish();
                }
            }
        }
        return false;
    }


}
