/*
 * Static navigation helpers that build intents for the app's screens and a few system actions.
 * Every sub-page goes through showSimpleBack, which starts CustomActionBarBackActivity with the
 * page value, optional arguments and a display type, using the extra keys SimpleBackActivity
 * reads. The class also empties cache directories and configures WebViews for video.
 */
package com.telvetix.app.util;

import java.io.File;

import org.kymjs.kjframe.bitmap.BitmapConfig;
import org.kymjs.kjframe.utils.FileUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.ui.CustomActionBarBackActivity;
import com.telvetix.app.ui.DetailActivity;
import com.telvetix.app.ui.MainActivity;
import com.telvetix.app.ui.SimpleBackActivity;

/**
 * 界面跳转帮助类
 */
public class UIHelper {

	/** 通知数变化的广播 */
	public static final String ACTION_NOTICE = "com.telvetix.app.action.APPWIDGET_UPDATE";

	public static void showMainActivity(Context context) {
		// -1 means keep the current tab.
		showMainActivity(context, -1);
	}

	/**
	 * 回到主界面
	 * 
	 * @param tabIndex 要显示的tab，-1 为保持当前
	 */
	public static void showMainActivity(Context context, int tabIndex) {
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra(MainActivity.BUNDLE_KEY_TAB, tabIndex);
		// CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and closes the activities above
		// it, so the tab index arrives through onNewIntent rather than a new instance.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	public static void showLoginActivity(Context context) {
		showCustomActionBarBack(context, SimpleBackPage.USER_LOGIN);
	}

	public static void showSetting(Context context) {
		showCustomImgActionBarBack(context, SimpleBackPage.SETTING, null);
	}

	public static void showCustomActionBarBack(Context context, SimpleBackPage page) {
		showCustomActionBarBack(context, page, null);
	}

	/** 文字按钮的actionbar子页面 */
	public static void showCustomActionBarBack(Context context, SimpleBackPage page, Bundle args) {
		showSimpleBack(context, page, args, CustomActionBarBackActivity.DISPLAY_DEFAULT_METHOD_NAME);
	}

	/** 图片按钮的actionbar子页面 */
	public static void showCustomImgActionBarBack(Context context, SimpleBackPage page, Bundle args) {
		showSimpleBack(context, page, args, CustomActionBarBackActivity.DISPLAY_DEFAULT_METHOD_IMG);
	}

	private static void showSimpleBack(Context context, SimpleBackPage page, Bundle args, int displayType) {
		Intent intent = new Intent(context, CustomActionBarBackActivity.class);
		// Only the integer value goes into the intent; the receiver maps it back with
		// SimpleBackPage.getPageByValue.
		intent.putExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, page.getValue());
		// A null bundle arrives as null, and SimpleBackActivity then leaves the fragment without
		// arguments.
		intent.putExtra(SimpleBackActivity.BUNDLE_KEY_ARGS, args);
		intent.putExtra(CustomActionBarBackActivity.BUNDLE_KEY_DISPLAY_TYPE, displayType);
		context.startActivity(intent);
	}

	/** 礼包详情 */
	public static void showGiftDetail(Context context, String giftId) {
		Intent intent = new Intent(context, DetailActivity.class);
		intent.putExtra(DetailActivity.BUNDLE_KEY_DISPLAY_TYPE, DetailActivity.DISPLAY_GAME_GIFT);
		// A literal key rather than a constant, so the reading side must use the same string.
		intent.putExtra("post_id", giftId);
		context.startActivity(intent);
	}

	/** 打开浏览器 */
	public static void openBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
	}

	/** 发送通知数变化的广播 */
	public static void sendBroadcastForNotice(Context context) {
		context.sendBroadcast(new Intent(ACTION_NOTICE));
	}

	/** 清除app缓存 */
	public static void clearAppCache(Activity activity) {
		// Empties internal files, internal cache, external cache (skipped when null) and the image
		// cache folder; the top folders themselves remain.
		clearCacheFolder(activity.getFilesDir());
		clearCacheFolder(activity.getCacheDir());
		clearCacheFolder(MethodsCompat.getExternalCacheDir(activity));
		// The SD card root joined with the kjframe bitmap cache path.
		clearCacheFolder(new File(FileUtils.getSDCardPath() + File.separator
				+ BitmapConfig.CACHEPATH));
	}

	private static void clearCacheFolder(File dir) {
		if (dir == null || !dir.isDirectory())
			return;
		// Children are emptied before deletion because File.delete fails on a non-empty directory.
		for (File child : dir.listFiles()) {
			if (child.isDirectory())
				clearCacheFolder(child);
			child.delete();
		}
	}

	/** 视频播放的WebView设置 */
	public static void initWebViewVideo(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		// Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
	}
}
