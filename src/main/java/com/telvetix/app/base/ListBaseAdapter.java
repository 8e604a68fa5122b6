/*
 * Adapts a list of rows plus one optional footer row whose look follows the load state set by the
 * owning list fragment. hasFooter decides whether getCount adds a position, and getView hands
 * every other position to the subclass's getRealView. The footer view is inflated once, kept in
 * mFooterView and refilled on each draw.
 */
package com.telvetix.app.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvetix.app.R;
import com.telvetix.app.util.TDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：数据行由子类的getRealView给出，最后一行按加载状态显示加载更多的footer。
 */
public class ListBaseAdapter<T> extends BaseAdapter {
	// 加载状态，决定footer的显示
	public static final int STATE_EMPTY_ITEM = 0;// 没有数据，footer显示_noDateText
	public static final int STATE_LOAD_MORE = 1;// 还有下一页，footer显示加载中
	public static final int STATE_NO_MORE = 2;// 已全部加载
	public static final int STATE_NO_DATA = 3;// 没有数据，由EmptyLayout提示，无footer
	public static final int STATE_LESS_ONE_PAGE = 4;// 不足一页，无footer
	public static final int STATE_NETWORK_ERROR = 5;// 加载出错

	/**
	 * Starts with no footer, so an adapter that has never been given a state shows only its rows.
	 */
	protected int state = STATE_LESS_ONE_PAGE;
	protected String _noDateText = "暂无数据";
	protected String _loadFinishText = "已加载全部";

	protected List<T> mDatas = new ArrayList<T>();
	protected View mFooterView;
	private LayoutInflater mInflater;

	/**
	 * Keeps the inflater from the first context it receives and reuses it afterwards.
	 */
	protected LayoutInflater getLayoutInflater(Context context) {
		if (mInflater == null) {
			mInflater = LayoutInflater.from(context);
		}
		return mInflater;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	private boolean hasFooter() {
		return state == STATE_EMPTY_ITEM || state == STATE_LOAD_MORE
				|| state == STATE_NO_MORE || state == STATE_NETWORK_ERROR;
	}

	@Override
	public int getCount() {
		// With 20 rows in STATE_LOAD_MORE this gives 21, and position 20 is the footer. In
		// STATE_NO_DATA or STATE_LESS_ONE_PAGE it stays 20.
		return hasFooter() ? getDataSize() + 1 : getDataSize();
	}

	public int getDataSize() {
		return mDatas.size();
	}

	/**
	 * The footer position and any position outside the data give null.
	 */
	@Override
	public T getItem(int position) {
		if (position >= 0 && position < mDatas.size()) {
			return mDatas.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// The footer is never recycled, so a data row never gets it as convertView.
		if (position == getCount() - 1 && hasFooter()) {
			return AdapterView.ITEM_VIEW_TYPE_IGNORE;
		}
		return 0;
	}

	public void addData(List<T> data) {
		if (data != null) {
			mDatas.addAll(data);
		}
		// Notifies even when data is null, so a call with null also works as a redraw.
		notifyDataSetChanged();
	}

	public void removeItem(T item) {
		// List.remove drops only the first element equal to item and does nothing if none matches.
		mDatas.remove(item);
		notifyDataSetChanged();
	}

	public void clear() {
		mDatas.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == getCount() - 1 && hasFooter()) {
			if (mFooterView == null) {
				mFooterView = getLayoutInflater(parent.getContext()).inflate(
						R.layout.fragment_top_miao_mood_footer_placeholder, null);
				// Subclasses return false from loadMoreHasBg to drop the layout's background.
				if (!loadMoreHasBg())
					mFooterView.setBackgroundDrawable(null);
			}
			ProgressBar progress = (ProgressBar) mFooterView
					.findViewById(R.id.progressbar);
			TextView text = (TextView) mFooterView.findViewById(R.id.text);
			mFooterView.setVisibility(View.VISIBLE);
			switch (state) {
			case STATE_LOAD_MORE:
				setFooterViewLoading();
				break;
			case STATE_NO_MORE:
				progress.setVisibility(View.GONE);
				text.setText(_loadFinishText);
				break;
			case STATE_EMPTY_ITEM:
				progress.setVisibility(View.GONE);
				text.setText(_noDateText);
				break;
			case STATE_NETWORK_ERROR:
				progress.setVisibility(View.GONE);
				// Network availability is checked at draw time, so the same error state can show
				// either text.
				if (TDevice.hasInternet())
					text.setText("加载出错了");
				else
					text.setText("没有可用的网络");
				break;
			}
			return mFooterView;
		}
		// The base getRealView returns null, so subclasses override it to supply data rows.
		return getRealView(position, convertView, parent);
	}

	protected View getRealView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	protected boolean loadMoreHasBg() {
		return true;
	}

	protected void setFooterViewLoading() {
		// Before the footer is first drawn there is nothing to change. getView applies the loading
		// look when it inflates the footer in STATE_LOAD_MORE.
		if (mFooterView == null)
			return;
		mFooterView.setVisibility(View.VISIBLE);
		mFooterView.findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
		TextView text = (TextView) mFooterView.findViewById(R.id.text);
		text.setVisibility(View.VISIBLE);
		text.setText("加载中…");
	}
}
