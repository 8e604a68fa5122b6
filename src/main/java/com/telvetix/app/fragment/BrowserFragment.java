/*
 * Shows a web page in a WebView. The URL comes from the fragment argument BUNDLE_KEY_URL, and both
 * null arguments and a missing key fall back to the bundled asset page DEFAULT_URL.
 */
package com.telvetix.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvetix.app.R;
import com.telvetix.app.base.BaseFragment;

/**
 * 网页：显示参数BUNDLE_KEY_URL的页面，没有时显示用户协议
 */
public class BrowserFragment extends BaseFragment {

	public static final String DEFAULT_URL = "file:///android_asset/html/userDeal.html";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_browser, container, false);
		WebView webView = (WebView) view.findViewById(R.id.webview);
		// A plain WebViewClient keeps link clicks loading inside this WebView rather than handing
		// them to an external browser.
		webView.setWebViewClient(new WebViewClient());
		Bundle args = getArguments();
		String url = args == null ? null : args.getString("BUNDLE_KEY_URL");
		webView.loadUrl(url == null ? DEFAULT_URL : url);
		return view;
	}
}
