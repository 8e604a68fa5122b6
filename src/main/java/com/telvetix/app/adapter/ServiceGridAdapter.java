/*
 * Backs a grid with the GameServiceItem list given at construction, showing the game name, server
 * and start time in list_cell_service_top cells. Tapping a cell opens the ONE_GAME_INFO page
 * through UIHelper and passes catalog 5 and the item's game id in a Bundle. Unlike the
 * ListBaseAdapter-based adapters, it keeps its own list and count.
 */
package com.telvetix.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvetix.app.R;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.util.UIHelper;
import com.telvetix.test.GameServiceItem;

import java.util.List;

public class ServiceGridAdapter extends BaseAdapter {
	private Context mContext;
	private List<GameServiceItem> mList;

	/**
	 * The list reference is stored as given, so later changes by the caller appear after the grid
	 * is notified of a data change.
	 */
	public ServiceGridAdapter(Context context, List<GameServiceItem> serviceItemList) {
		mContext = context;
		mList = serviceItemList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public GameServiceItem getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change whenever items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GameServiceItem serviceItem = getItem(position);
		ViewHolder mHolder;
		// Only null is checked here, so a reused view's tag is assumed to hold this holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_cell_service_top, null);
			mHolder = new ViewHolder();
			mHolder.gameName = (TextView) convertView.findViewById(R.id.tv_service_game_name);
			mHolder.serviceArea = (TextView) convertView.findViewById(R.id.tv_service_game_area);
			mHolder.startDate = (TextView) convertView.findViewById(R.id.tv_service_time);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.gameName.setText(serviceItem.getName());
		mHolder.serviceArea.setText(serviceItem.getService());
		mHolder.startDate.setText(serviceItem.getStartTime());
		// The listener is replaced on every bind, so a recycled cell always opens the item it
		// currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mId = serviceItem.getGameId();
				Bundle args = new Bundle();
				// These keys and the catalog value are read by the opened page, so they must match
				// what that page expects.
				args.putInt("BUNDLE_KEY_CATALOG", 5);
				args.putString("BUNDLE_KEY_MID", mId);
				UIHelper.showCustomImgActionBarBack(parent.getContext(),
						SimpleBackPage.ONE_GAME_INFO, args);
			}
		});
		return convertView;
	}

	/**
	 * A plain cache of the three text views, filled once when a cell is inflated.
	 */
	private class ViewHolder {
		private TextView gameName;
		private TextView serviceArea;
		private TextView startDate;
	}
}
