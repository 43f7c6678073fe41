/*
 * Shows one FAQ answer by loading the FAQResultUrl argument, passed in by HelpMain's item click,
 * into a WebView with JavaScript enabled. The page is laid out at its own viewport width and
 * zoomed out to fit the screen. Links are kept inside the same WebView.
 */
package com.miterex.dms.ui.activity.more;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterex.dms.R;
import com.miterex.dms.ui.fragment.manage.BaseFragment;

/**
 * @Description：帮助详情界面
 */

public class HelpDetail extends BaseFragment {
	private View root;
	private WebView webView;
	private String resultUrl;

	public HelpDetail() {
		super();
		this.setPageName(getClass().getSimpleName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (root == null) {
			root = View.inflate(manageActivity, R.layout.help_detail, null);
		} else {
			ViewGroup parent = (ViewGroup) root.getParent();
			if (parent != null) {
				parent.removeView(root);
			}
		}
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		this.setBtnBack(root);
		((TextView) root.findViewById(R.id.txtTop)).setText(R.string.bzzx);
		// Requires the fragment to be opened with arguments; a missing FAQResultUrl gives null
		// here.
		resultUrl = this.getArguments().getString("FAQResultUrl");

		initView();

		initData();
		return root;
	}

	private void initView() {
		webView = (WebView) root.findViewById(R.id.webView);

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initData() {
		// WebView 充满父布局
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Match-parent params make the WebView fill its LinearLayout parent.
		webView.setLayoutParams(linearParams);
		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the url here and returning true keeps navigation inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});

		webView.loadUrl(resultUrl);
	}

}
