/*
 * Derives the app's download and image folder paths from the external storage root; the values are
 * computed once, when the class loads, so later changes to that root are not picked up.
 */
package com.telvetix.app;

import android.os.Environment;

import java.io.File;

/**
 * 应用的存储目录（都以 "/" 结尾，可直接拼接文件名）
 */
public class AppConfig {

	private static final String APP_DIR = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + File.separator + "Telvetix" + File.separator;

	/** 游戏安装包下载目录 */
	public static final String DEFAULT_SAVE_FILE_PATH = APP_DIR + "download" + File.separator;

	/** 拍照、裁剪图片的保存目录 */
	public static final String DEFAULT_SAVE_IMAGE_PATH = APP_DIR + "image" + File.separator;
}
