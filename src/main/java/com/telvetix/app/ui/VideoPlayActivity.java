/*
 * Plays a video by loading its address in a WebView. showVideoPlay puts the URL into the intent,
 * onCreate configures the WebView through UIHelper.initWebViewVideo and loads it, and onDestroy
 * destroys the WebView before the activity goes away.
 */
package com.telvetix.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.telvetix.app.R;
import com.telvetix.app.util.UIHelper;

/**
 * 全屏视频播放：在WebView里打开视频网址
 */
public class VideoPlayActivity extends Activity {

	private static final String BUNDLE_KEY_URL = "BUNDLE_KEY_URL";

	private WebView mWebView;

	/**
	 * 只有一个视频地址，index用不到
	 */
	public static void showVideoPlay(Context context, int index, String url) {
		Intent intent = new Intent(context, VideoPlayActivity.class);
		// onCreate reads the URL back under this same key.
		intent.putExtra(BUNDLE_KEY_URL, url);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_browser);
		mWebView = (WebView) findViewById(R.id.webview);
		// Settings are applied before loadUrl so JavaScript and the clients are in place when the
		// page starts.
		UIHelper.initWebViewVideo(mWebView);
		mWebView.loadUrl(getIntent().getStringExtra(BUNDLE_KEY_URL));
	}

	@Override
	protected void onDestroy() {
		// 离开页面时停止播放
		mWebView.destroy();
		super.onDestroy();
	}
}
