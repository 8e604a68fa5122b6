/*
 * Starts the system installer for an APK file, or launches an installed app through its launch
 * intent; both add NEW_TASK so a non-activity context works.
 */
package com.telvetix.app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class PackageUtils {

	/**
	 * 打开系统安装程序安装 apk。成功打开时返回 1；文件不存在或没有安装程序时返回 -1。
	 */
	public static int install(Context context, String filePath) {
		File file = new File(filePath);
		// Rejects missing paths, directories and empty files before an intent is built.
		if (!file.isFile() || file.length() <= 0) {
			return -1;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Any failure to start, for example no activity for the intent, maps to -1 instead of an
		// exception.
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			return -1;
		}
		return 1;
	}

	/**
	 * 启动已安装的应用；没有启动界面时不做任何事
	 */
	public static void openapp(Context context, String packageName) {
		// Null when the package is not installed or has no launcher activity, and then nothing is
		// started.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
