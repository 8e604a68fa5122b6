/*
 * Builds the settings screen. Four switches mirror preferences held in AppContext: initData copies
 * the stored values in, and each switch's callback writes changes back. The cache label shows the
 * summed size of the app's storage directories. Row clicks all go through onClick, which flips the
 * image-loading switch, confirms and clears the cache, runs an update check answered by
 * umengUpdateListener, or confirms logout.
 */
package com.telvetix.app.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.base.BaseFragment;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.ui.CustomActionBarBackActivity;
import com.telvetix.app.ui.LogOutDialog;
import com.telvetix.app.ui.dialog.CommonDialog;
import com.telvetix.app.ui.dialog.DialogHelper;
import com.telvetix.app.util.FileUtil;
import com.telvetix.app.util.MethodsCompat;
import com.telvetix.app.util.TDevice;
import com.telvetix.app.util.UIHelper;
import com.telvetix.app.widget.togglebutton.ToggleButton;

import java.io.File;

import org.kymjs.kjframe.bitmap.BitmapConfig;
import org.kymjs.kjframe.utils.FileUtils;

/**
 * 设置界面
 *
 */
public class SettingsFragment extends BaseFragment {
	private int icheck_count = 5;

	ToggleButton tb_message_reminder, mTbLoadImg, mTbDownAutoInstall, mTbInstallRmapk;
	@InjectView(R.id.tv_cache_size)
	TextView mTvCacheSize;
	TextView mTvExit;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Order matters: the switches must be found before initView registers their callbacks and
		// before initData sets their state.
		View view = inflater.inflate(R.layout.fragment_settings, container, false);
		ButterKnife.inject(this, view);
		tb_message_reminder = (ToggleButton) view.findViewById(R.id.tb_message_reminder);
		mTbLoadImg = (ToggleButton) view.findViewById(R.id.tb_download_notice);
		mTbDownAutoInstall = (ToggleButton) view.findViewById(R.id.tb_download_install);
		mTbInstallRmapk = (ToggleButton) view.findViewById(R.id.tb_install_rmapk);
		initView(view);
		initData();
		initActionBarLayout();
		return view;
	}

	private void initActionBarLayout() {
		// The cast is unconditional, so this fragment must be hosted by
		// CustomActionBarBackActivity; any other host throws ClassCastException.
		CustomActionBarBackActivity mActivity = (CustomActionBarBackActivity) getActivity();
		View actionbarLayout = mActivity.actionbarLayout;
		// Changes the shared action bar only in the default method-image mode: the text label is
		// removed, and the image gets the settings icon but stays INVISIBLE, keeping its space
		// without being shown.
		if (actionbarLayout != null && mActivity.getCurDisplayType() == CustomActionBarBackActivity.DISPLAY_DEFAULT_METHOD_IMG) {
			TextView tv_custom_method = (TextView) actionbarLayout.findViewById(R.id.tv_custom_method);
			tv_custom_method.setVisibility(View.GONE);
			ImageView iv_custom_more = (ImageView) actionbarLayout.findViewById(R.id.iv_custom_more);
			iv_custom_more.setImageResource(R.drawable.sliding_menu_setting);
			iv_custom_more.setVisibility(View.INVISIBLE);
			iv_custom_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.showCustomActionBarBack(getActivity(), SimpleBackPage.TEST);
				}

			});
		}
	}

	@Override
	public void initView(View view) {
		tb_message_reminder.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				AppContext.setEnablePushAgent(on);
			}
		});
		mTbLoadImg.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				AppContext.setLoadImage(on);
			}
		});
		mTbDownAutoInstall.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				AppContext.setAutoInstall(on);
			}
		});
		mTbInstallRmapk.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				AppContext.setRemoveApk(on);
			}
		});

		// Tapping anywhere on this row flips the same switch as tapping the switch itself, via
		// onClick.
		view.findViewById(R.id.rl_download_notice).setOnClickListener(this);
		view.findViewById(R.id.rl_clean_cache).setOnClickListener(this);
		TextView tv_version = (TextView) view.findViewById(R.id.tv_version);
		// The label is a fixed prefix followed by the installed version name.
		tv_version.setText("版本" + TDevice.getVersionName());
		View rl_version = view.findViewById(R.id.rl_version);
		rl_version.setOnClickListener(this);
		View v_logout = view.findViewById(R.id.btn_logout);
		v_logout.setOnClickListener(this);

		// Logout is only offered to a logged-in user.
		if (!AppContext.getInstance().isLogin()) {
			v_logout.setVisibility(View.GONE);
		}
	}

	@Override
	public void initData() {
		if (AppContext.getEnablePushAgent()) {
			tb_message_reminder.setToggleOn();
		} else {
			tb_message_reminder.setToggleOff();
		}
		if (AppContext.getLoadImage()) {
			mTbLoadImg.setToggleOn();
		} else {
			mTbLoadImg.setToggleOff();
		}
		if (AppContext.getAutoInstall()) {
			mTbDownAutoInstall.setToggleOn();
		} else {
			mTbDownAutoInstall.setToggleOff();
		}
		if (AppContext.getRemoveApk()) {
			mTbInstallRmapk.setToggleOn();
		} else {
			mTbInstallRmapk.setToggleOff();
		}
		// The size is recomputed each time the view is created, so the label matches current disk
		// use.
		caculateCacheSize();
	}

	/**
	 * Adds up the byte sizes of the internal files and cache directories, plus the external cache
	 * and the image cache folder on the SD card when the API level is at least FROYO, then shows
	 * the formatted total.
	 */
	private void caculateCacheSize() {
		long fileSize = 0;
		String cacheSize = "0KB";
		File filesDir = getActivity().getFilesDir();
		File cacheDir = getActivity().getCacheDir();

		fileSize += FileUtil.getDirSize(filesDir);
		fileSize += FileUtil.getDirSize(cacheDir);
		// API 8 及以上时再统计外部缓存目录和图片缓存目录
		if (AppContext.isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
			// The image cache path is the SD card root joined with the bitmap library's cache
			// folder name.
			File externalCacheDir = MethodsCompat
					.getExternalCacheDir(getActivity());
			fileSize += FileUtil.getDirSize(externalCacheDir);
			fileSize += FileUtil.getDirSize(new File(FileUtils.getSDCardPath()
					+ File.separator + BitmapConfig.CACHEPATH));
		}
		// A zero total keeps the default "0KB" text instead of formatting zero bytes.
		if (fileSize > 0)
			cacheSize = FileUtil.formatFileSize(fileSize);
		mTvCacheSize.setText(cacheSize);
	}

	@Override
	public void onClick(View v) {
		// Single dispatcher for every row registered in initView; ids not listed do nothing.
		int id = v.getId();
		switch (id) {
		case R.id.rl_download_notice:
			mTbLoadImg.toggle();
			break;
		case R.id.rl_clean_cache:
			onClickCleanCache();
			break;
		case R.id.rl_version:
			// The wait dialog is closed by umengUpdateListener when the check returns; auto popup
			// is turned off so that listener decides what the user sees.
			showWaitDialog();
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(umengUpdateListener);
			UmengUpdateAgent.update(getActivity());

			break;
		case R.id.btn_logout:
			onClickLogOut();
			break;
		default:
			break;
		}
	}

	// 清除缓存的对话框
	private void onClickCleanCache() {
		// Asks for confirmation first; only the positive button clears the cache, and the label is
		// then set to 0KB directly rather than recomputed.
		CommonDialog dialog = DialogHelper
				.getPinterestDialogCancelable(getActivity());
		dialog.setMessage(R.string.clean_cache_mes);
		dialog.setPositiveButton(R.string.ok,
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						UIHelper.clearAppCache(getActivity());
						mTvCacheSize.setText("0KB");
						dialog.dismiss();
					}
				});
		dialog.setNegativeButton(R.string.cancle, null);
		dialog.show();
	}

	// 退出登陆
	private void onClickLogOut() {
		// Every button closes the dialog, but only the confirm button logs out, shows the success
		// toast and finishes the hosting activity.
		final LogOutDialog dialog = new LogOutDialog(getActivity());
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnPlatformClickListener(new LogOutDialog.OnChangePlatformClick() {

			@Override
			public void onPlatformClick(int id) {
				switch (id) {
				case R.id.btn_logout_ok:
					AppContext.getInstance().Logout();
					AppContext.showToastShort(R.string.tip_logout_success);
					getActivity().finish();
					break;
				default:
					break;
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Receives the result of the check started from the version row; the wait dialog is hidden
	 * first in every case.
	 */
	private final UmengUpdateListener umengUpdateListener = new UmengUpdateListener() {

		@Override
		public void onUpdateReturned(int updateStatus,
				UpdateResponse updateInfo) {
			hideWaitDialog();
			// Status 0 opens the update dialog with the response; statuses 1 to 3 only show a
			// toast; any other status shows nothing.
			switch (updateStatus) {
			case 0:
				UmengUpdateAgent.showUpdateDialog(getActivity(), updateInfo);
				break;
			case 1:
				AppContext.showToastShort("没有更新");
				break;
			case 2:
				AppContext.showToastShort("没有wifi连接,只在wifi下更新");
				break;
			case 3:
				AppContext.showToastShort("超时");
				break;
			default:
				break;
			}
		}
	};
}
