/*
 * Binds GameNews items into list_cell_game_news cells, showing the title, a cover image fetched
 * through KJBitmap, the summary and the getTotal value. A ViewHolder kept in each cell's tag
 * avoids inflating the layout and repeating view lookups when cells are reused.
 */
package com.telvetix.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetix.app.R;
import com.telvetix.app.base.ListBaseAdapter;
import com.telvetix.app.bean.GameNews;
import com.telvetix.app.widget.DefaultKJBitmap;

import org.kymjs.kjframe.KJBitmap;

public class OneGameRaidersAdapter extends ListBaseAdapter<GameNews> {
	/**
	 * Shared by all rows; display loads the cover URL asynchronously into the given ImageView.
	 */
	private final KJBitmap kjb = new DefaultKJBitmap();

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A reused view with no tag gets no holder, so it is replaced by a freshly inflated cell.
		if (convertView == null || convertView.getTag() == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.list_cell_game_news, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		GameNews item = mDatas.get(position);
		vh.tv_headlines.setText(item.getTitle());
		kjb.display(vh.iv_icon, item.getCoverImgUrl());
		vh.tv_details.setText(item.getSummary());
		vh.tv_comment.setText(item.getTotal());
		return convertView;
	}

	/**
	 * Views are looked up once here; an id missing from the layout gives a null field and a
	 * failure when the row is bound.
	 */
	static class ViewHolder {
		TextView tv_headlines;
		TextView tv_details;
		TextView tv_comment;
		ImageView iv_icon, iv_comment;

		public ViewHolder(View view) {
			this.tv_headlines = (TextView) view
					.findViewById(R.id.tv_news_headlines);
			this.tv_details = (TextView) view
					.findViewById(R.id.tv_news_details);

			this.tv_comment = (TextView) view.findViewById(R.id.tv_comment);

			this.iv_icon = (ImageView) view.findViewById(R.id.iv_news_icon);
			this.iv_comment = (ImageView) view.findViewById(R.id.iv_comment);
		}

	}
}
