/*
 * Adapts a list of games, passed to the constructor, to a grid of cells that each show an icon and
 * a name. getView inflates a cell only when none is offered for reuse and keeps its two child
 * views in a ViewHolder tag. It makes the whole cell open the game info page for that game with
 * catalog value 1.
 */
package com.telvetix.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetix.app.R;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.util.UIHelper;
import com.telvetix.app.widget.DefaultKJBitmap;
import com.telvetix.test.GameItem;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

public class GameTopGridAdapter extends BaseAdapter {
	private Context mContext;

	private List<GameItem> mList;

	private final KJBitmap kjb = new DefaultKJBitmap();

	public GameTopGridAdapter(Context mContext, List<GameItem> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public GameItem getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes if items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView,
			final ViewGroup parent) {

		ViewHolder mHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_cell_game_top, null);
			mHolder = new ViewHolder();
			mHolder.icon = (ImageView) convertView
					.findViewById(R.id.iv_game_icon);
			mHolder.title = (TextView) convertView
					.findViewById(R.id.tv_game_name);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		
		final GameItem gameitem = getItem(position);

		kjb.display(mHolder.icon, gameitem.getLogoImgUrl());
		mHolder.title.setText(gameitem.getName());
		// Set on each call so a reused cell opens the game now at this position rather than the
		// one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mId = gameitem.getMId();
				Bundle args = new Bundle();
				args.putInt("BUNDLE_KEY_CATALOG", 1);
				args.putString("BUNDLE_KEY_MID", mId);
				UIHelper.showCustomImgActionBarBack(parent.getContext(),
						SimpleBackPage.ONE_GAME_INFO, args);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		private ImageView icon;
		private TextView title;
	}
}
