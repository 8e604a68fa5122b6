/*
 * File helpers for creating and deleting paths, computing and formatting sizes, and opening a file
 * with a matching app through a view intent started from the application context.
 */
package com.telvetix.app.util;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.telvetix.app.AppContext;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtil {

	public static boolean mkDir(File file) {
		return file.mkdirs();
	}

	public static boolean deleteFileWithPath(String filePath) {
		File f = new File(filePath);
		// Only regular files are deleted; a directory or missing path returns false.
		return f.isFile() && f.delete();
	}

	/**
	 * 文件大小的显示文字，例如 512B、1.50KB、2.00MB
	 */
	public static String formatFileSize(long fileS) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Thresholds are powers of 1024. Example: 1536 is not below 1024, so 1536 / 1024 gives
		// "1.50KB".
		if (fileS < 1024) {
			return fileS + "B";
		} else if (fileS < 1048576) {
			return df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			return df.format((double) fileS / 1048576) + "MB";
		}
		return df.format((double) fileS / 1073741824) + "GB";
	}

	/**
	 * 目录（含子目录）中所有文件的字节数；不是目录时为 0
	 */
	public static long getDirSize(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return 0;
		}
		long dirSize = 0;
		for (File file : dir.listFiles()) {
			if (file.isFile()) {
				dirSize += file.length();
			} else if (file.isDirectory()) {
				// Recursion adds the files of every nested directory.
				dirSize += getDirSize(file);
			}
		}
		return dirSize;
	}

	/** 文件的字节数，文件不存在时为 0 */
	public static long getFileSize(String filePath) {
		return new File(filePath).length();
	}

	/**
	 * 用系统中能打开该类型文件的程序打开（apk 即安装）
	 */
	public static void openFile(File file) {
		String name = file.getName();
		// The extension is the text after the last dot; with no dot, lastIndexOf gives -1 and the
		// whole name is used.
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		if (ext.equals("apk")) {
			type = "application/vnd.android.package-archive";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is needed because the activity is started from the application context rather
		// than an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
		try {
			AppContext.getInstance().startActivity(intent);
		} catch (Exception e) {
			// Any failure to start, such as no matching app, shows a toast instead of throwing.
			AppContext.showToast("没有可以打开该文件的程序");
		}
	}
}
