/*
 * Shows one report web page under a title. Both come from the "title" and "value" arguments set by
 * Bbcx. initView must run first, because it assigns webView. initData then enables JavaScript and
 * DOM storage, keeps link navigation inside the same WebView and loads the URL with a timestamp
 * parameter appended.
 */
package com.miterex.dms.ui.activity.bb;

import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.ui.fragment.manage.BaseFragment;
import com.miterex.framework.util.DateUtil;

/**
 * 报表详情 页面
 */
public class Bbxq extends BaseFragment {

	private View root;
	private String title;
	private String value;
	private WebView webView;

	public Bbxq() {
		setPageName(getClass().getName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.bbxq, null);
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		// 拦截点击，防止穿透到下层页面
		root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});

		// value is expected to already contain a query string, because initData appends "&time="
		// rather than "?time=".
		title = getArguments().getString("title");
		value = getArguments().getString("value");
		initView(root);
		initData();
		return root;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 设置支持JavaScript脚本
		webView.getSettings().setJavaScriptEnabled(true);
		// 设置支持DOM storage API特性
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView
				// rather than handing the URL to an external browser.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 证书校验失败时不继续加载
				handler.cancel();
			}
		});
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		settings.setTextSize(WebSettings.TextSize.NORMAL);
		// 追加时间戳，避免缓存
		String url = value + "&time=" + DateUtil.getDateStr("yyyyMMddHHmmss");
		Log.i("ok", "url:" + url);
		webView.loadUrl(url);
	}

	/**
	 * 初始化控件
	 */
	private void initView(View iv) {
		setBtnBack(iv);
		((TextView) iv.findViewById(R.id.txtTop)).setText(title);
		webView = (WebView) iv.findViewById(R.id.bbxq_webView);
	}
}
