/*
 * Binds GameServiceItem rows into list_cell_my_gift cells, showing the logo, the name, a server
 * line and the start time. A row gets an action only when the catalog passed to the constructor is
 * 1. In that case the installed package list from PluginUtil decides whether the button opens the
 * installed app through PackageUtils or queues a download through AppDataManager. During a
 * download request the owning BaseFragment's wait dialog stays up until the result callback
 * answers. For any other catalog the button is made invisible, and download failures are reported
 * by toast through DownCallback.
 */
package com.telvetix.app.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetix.app.AppContext;
import com.telvetix.app.AppDataManager;
import com.telvetix.app.R;
import com.telvetix.app.base.BaseFragment;
import com.telvetix.app.base.ListBaseAdapter;
import com.telvetix.app.interf.DownloadHttpCallBack;
import com.telvetix.app.interf.ICallbackResult;
import com.telvetix.app.util.PackageUtils;
import com.telvetix.app.util.PluginUtil;
import com.telvetix.app.widget.DefaultKJBitmap;
import com.telvetix.test.GameServiceItem;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class OneGameServiceAdapter extends ListBaseAdapter<GameServiceItem> {
	private ICallbackResult callback;
	private final KJBitmap kjb = new DefaultKJBitmap();
	private BaseFragment mfragment;
	/**
	 * A value of 1 enables the download or open button, and any other value hides it; it is fixed
	 * per adapter, so every row takes the same branch.
	 */
	private int mCatalog;

	public OneGameServiceAdapter(ICallbackResult mcallback, int catalog) {
		this.callback = mcallback;
		this.mCatalog = catalog;
		// The callback doubles as the fragment whose wait dialog is shown; when the callback is
		// not a BaseFragment, the dialog steps are skipped.
		if (mcallback instanceof BaseFragment) {
			mfragment = (BaseFragment) mcallback;
		}
	}

	@Override
	protected View getRealView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null || convertView.getTag() == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.list_cell_my_gift, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final GameServiceItem item = mDatas.get(position);
		kjb.display(vh.iv_icon, item.getLogoImgUrl());
		vh.tv_title.setText(item.getName());
		String m_context = "新区:" + item.getService();
		vh.tv_content.setText(Html.fromHtml(m_context));
		m_context = item.getStartTime();
		vh.tv_foot.setText(Html.fromHtml(m_context));

		if (mCatalog == 1) {
			vh.btn_doTask.setText("下载");
			// The package list is read on every bind, so the button reflects what is installed at
			// the moment the row is bound.
			List<PackageInfo> packList = PluginUtil.getInstance(
					parent.getContext()).getPackageList();
			final String packName = item.getPackageName();
			final String downloadurl = item.getDownloadUrl();
			final Context mcontext = parent.getContext();
			boolean isExist = PluginUtil.getInstance(mcontext)
					.isExistPackageName(packName, packList);
			if (!isExist) {
				vh.btn_doTask.setText("下载");
				vh.btn_doTask.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The download starts when either the package name or the URL is
						// non-empty; when both are empty, the tap does nothing.
						if (!TextUtils.isEmpty(packName)
								|| !TextUtils.isEmpty(downloadurl)) {
							if (mfragment!=null) {
								mfragment.showWaitDialog();
							}
							// The storage path is derived from the package name and handed to
							// DownCallback as the file location.
							String pathFile = AppDataManager.getAppDataManager(
									mcontext).getPackageNamePath(
									item.getPackageName());
							AppDataManager.getAppDataManager(mcontext)
									.download(item.getGameId(),
											item.getName(),
											item.getLogoImgUrl(), packName,
											downloadurl,
											new DownCallback(pathFile),
											new ICallbackResult() {

												@Override
												public void OnBackResult(
														Object s) {
													// This assumes AppDataManager answers with a
													// Boolean; false still dismisses the dialog but
													// shows no toast.
													boolean result = (Boolean) s;
													if (mfragment!=null) {
														mfragment.hideWaitDialog();
													}
													if (result) {
														AppContext
																.showToast("已加入下载队列");
													}
												}
											});
						}
					}
				});
			} else {
				vh.btn_doTask.setText("打开");
				vh.btn_doTask.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PackageUtils.openapp(mcontext, packName);
					}
				});
			}
		} else {
			// INVISIBLE keeps the button's space in the layout, so rows keep the same shape as in
			// catalog 1.
			vh.btn_doTask.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Only onFailure is overridden, to toast the message; all other download handling comes from
	 * DownloadHttpCallBack.
	 */
	class DownCallback extends DownloadHttpCallBack {
		public DownCallback(String storeFilePath) {
			super(storeFilePath);
		}

		@Override
		public void onFailure(int errorNo, String strMsg) {
			AppContext.showToast(strMsg);
		}
	}

	static class ViewHolder {
		ImageView iv_icon;
		TextView tv_title;
		TextView tv_content;
		TextView tv_foot;
		Button btn_doTask;

		public ViewHolder(View view) {
			this.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			this.tv_title = (TextView) view.findViewById(R.id.tv_title);
			this.tv_content = (TextView) view.findViewById(R.id.tv_content);
			this.tv_foot = (TextView) view.findViewById(R.id.tv_foot);
			this.btn_doTask = (Button) view.findViewById(R.id.btn_doTask);
		}

	}

}
