/*
 * Wraps Context.getExternalCacheDir so callers such as UIHelper.clearAppCache share one access
 * point.
 */
package com.telvetix.app.util;

import android.content.Context;

import java.io.File;

public class MethodsCompat {

	/** 外部缓存目录，外部存储不可用时为 null */
	public static File getExternalCacheDir(Context context) {
		return context.getExternalCacheDir();
	}
}
