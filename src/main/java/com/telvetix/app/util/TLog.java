/*
 * Writes info-level log lines only when BuildConfig.DEBUG is true, so release builds log nothing
 * through this class.
 */
package com.telvetix.app.util;

import android.util.Log;

import com.telvetix.app.BuildConfig;

public class TLog {

	public static void log(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, msg);
		}
	}
}
