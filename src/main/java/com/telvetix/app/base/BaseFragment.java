/*
 * Base for the app's fragments. Wait dialogs are delegated to a host activity that implements
 * DialogControl. saveCache and readCache keep Java-serialized objects as one file per key in the
 * app cache folder. The age of an entry is the file's last-modified time, so each save restarts
 * the clock.
 */
package com.telvetix.app.base;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.view.View;

import com.telvetix.app.R;
import com.telvetix.app.interf.BaseFragmentInterface;
import com.telvetix.app.ui.dialog.DialogControl;
import com.telvetix.app.ui.dialog.WaitDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Fragment基类：等待对话框交给宿主Activity，另有页面数据的文件缓存。
 */
public class BaseFragment extends Fragment implements View.OnClickListener,
		BaseFragmentInterface {

	/** 缓存默认的有效期（秒） */
	protected static final long DEFAULT_CACHE_SECONDS = 12 * 60 * 60;

	/**
	 * 返回键：true表示已处理
	 */
	public boolean onBackPressed() {
		return false;
	}

	public WaitDialog showWaitDialog() {
		return showWaitDialog(R.string.base_loading);
	}

	/**
	 * Shows nothing and returns null when the fragment has no activity or the host is not a
	 * DialogControl.
	 */
	public WaitDialog showWaitDialog(int resid) {
		FragmentActivity activity = getActivity();
		if (activity instanceof DialogControl) {
			return ((DialogControl) activity).showWaitDialog(resid);
		}
		return null;
	}

	public void hideWaitDialog() {
		FragmentActivity activity = getActivity();
		if (activity instanceof DialogControl) {
			((DialogControl) activity).hideWaitDialog();
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void initView(View view) {
	}

	@Override
	public void initData() {
	}

	private File getCacheFile(String key) {
		// Characters other than letters, digits, underscore and hyphen become underscores, so
		// "news list/1" maps to cache_news_list_1. Keys that differ only in such characters share
		// one file.
		return new File(getActivity().getCacheDir(), "cache_"
				+ key.replaceAll("[^\\w-]", "_"));
	}

	/**
	 * Keeps the object in the app's cache folder under the key; objects that can't be serialized
	 * are not kept.
	 */
	protected void saveCache(String key, Object data) {
		if (!(data instanceof Serializable))
			return;
		try {
			ObjectOutputStream out = new ObjectOutputStream(
					new FileOutputStream(getCacheFile(key)));
			try {
				out.writeObject(data);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// Removes a partly written file so that a later read does not find a broken entry.
			getCacheFile(key).delete();
		}
	}

	/**
	 * The cached object, or null when there is none or it is older than maxAgeSeconds.
	 */
	protected Serializable readCache(String key, long maxAgeSeconds) {
		File file = getCacheFile(key);
		// With the default of 43,200 seconds, a file written 13 hours ago is more than 43,200,000
		// ms old and reads as null.
		if (!file.exists()
				|| System.currentTimeMillis() - file.lastModified() > maxAgeSeconds * 1000)
			return null;
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				return (Serializable) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
