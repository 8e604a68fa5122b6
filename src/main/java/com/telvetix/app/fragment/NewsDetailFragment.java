/*
 * Loads the URL from the host activity's intent extra BUNDLE_KEY_URL into a WebView. Unlike
 * BrowserFragment, it reads the activity intent rather than fragment arguments, and it has no
 * default page.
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
 * 资讯详情：在WebView里打开DetailActivity的intent带来的网址（BUNDLE_KEY_URL）
 */
public class NewsDetailFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_browser, container, false);
		WebView webView = (WebView) view.findViewById(R.id.webview);
		// 页面内的跳转留在WebView里
		webView.setWebViewClient(new WebViewClient());
		// Reads getActivity()'s intent, so the fragment must be attached when its view is created.
		webView.loadUrl(getActivity().getIntent().getStringExtra("BUNDLE_KEY_URL"));
		return view;
	}
}
