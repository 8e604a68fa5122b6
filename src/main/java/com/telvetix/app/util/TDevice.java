/*
 * Device queries through the application context: connectivity state and type from
 * ConnectivityManager's active network, and the app's version name from PackageManager.
 */
package com.telvetix.app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.telvetix.app.AppContext;

public class TDevice {

	@SuppressWarnings("deprecation")
	private static NetworkInfo getActiveNetworkInfo() {
		ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when there is no active network; the methods below treat that as offline.
		return cm.getActiveNetworkInfo();
	}

	/** 是否有可用的网络连接 */
	@SuppressWarnings("deprecation")
	public static boolean hasInternet() {
		NetworkInfo info = getActiveNetworkInfo();
		// A network that is still connecting already counts as available.
		return info != null && info.isConnectedOrConnecting();
	}

	/** 当前网络类型（ConnectivityManager.TYPE_WIFI 等），无网络时为 -1 */
	@SuppressWarnings("deprecation")
	public static int getNetworkType() {
		NetworkInfo info = getActiveNetworkInfo();
		// Otherwise the raw type of the active network.
		return info == null ? -1 : info.getType();
	}

	public static String getVersionName() {
		AppContext context = AppContext.getInstance();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Empty string if the app's own package info cannot be found.
			return "";
		}
	}
}
