/*
 * Binds rows of two games into the same two-column cell layout as the game list, but never shows a
 * category header. Each half opens the game info page with catalog value 4 and the game's id. A
 * row whose second item is null leaves the right half blank and unclickable. Cells are reused
 * through the ViewHolder kept in the view tag.
 */
package com.telvetix.app.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetix.app.R;
import com.telvetix.app.base.ListBaseAdapter;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.util.UIHelper;
import com.telvetix.app.widget.DefaultKJBitmap;
import com.telvetix.test.Game2columnItem;
import com.telvetix.test.GameItem;

import org.kymjs.kjframe.KJBitmap;

public class GameGiftAdapter extends ListBaseAdapter<Game2columnItem> {
	private final KJBitmap kjb = new DefaultKJBitmap(12,
			DefaultKJBitmap.DrawableType.HALF);

	@Override
	protected View getRealView(int position, View convertView,
			final ViewGroup parent) {
		ViewHolder vh;
		// A view without a holder tag is inflated anew; a tagged one is reused, and all its game
		// fields are overwritten below.
		if (convertView == null || convertView.getTag() == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.list_cell_game_2column, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Game2columnItem item = mDatas.get(position);

		// The first item is used without a check, so every row needs one.
		final GameItem m_item1 = item.getGameItem1();
		kjb.display(vh.iv_game_img1, m_item1.getLogoImgUrl());
		vh.tv_game_title1.setText(m_item1.getName());
		// Replaced on each bind so a recycled cell opens this row's game.
		vh.rl_game1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mId = m_item1.getMId();
				Bundle args = new Bundle();
				args.putInt("BUNDLE_KEY_CATALOG", 4);
				args.putString("BUNDLE_KEY_MID", mId);
				UIHelper.showCustomImgActionBarBack(parent.getContext(),
						SimpleBackPage.ONE_GAME_INFO, args);
			}
		});

		final GameItem m_item2 = item.getGameItem2();
		// Unlike the game list, an empty right slot is marked by null here, and the name strip
		// background is not touched in either branch.
		if (m_item2 != null) {
			kjb.display(vh.iv_game_img2, m_item2.getLogoImgUrl());
			vh.tv_game_title2.setText(m_item2.getName());
			vh.rl_game2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String mId = m_item2.getMId();
					Bundle args = new Bundle();
					args.putInt("BUNDLE_KEY_CATALOG", 4);
					args.putString("BUNDLE_KEY_MID", mId);
					UIHelper.showCustomImgActionBarBack(parent.getContext(),
							SimpleBackPage.ONE_GAME_INFO, args);
				}
			});
		} else {
			// clear what a recycled cell still shows from its previous row
			vh.iv_game_img2.setImageDrawable(null);
			vh.tv_game_title2.setText("");
			vh.rl_game2.setOnClickListener(null);
		}

		return convertView;
	}

	static class ViewHolder {
		View rl_game1;
		View rl_game2;
		View v_head;
		View v_head_space;
		View v_head_line;
		TextView tv_title;
		ImageView iv_game_img1;
		TextView tv_game_title1;
		ImageView iv_game_img2;
		TextView tv_game_title2;

		/**
		 * Header views are hidden and the title cleared here, and getRealView never touches them,
		 * so they stay hidden for the life of the cell.
		 */
		public ViewHolder(View view) {
			rl_game1 = view.findViewById(R.id.rl_game1);
			rl_game2 = view.findViewById(R.id.rl_game2);
			v_head = view.findViewById(R.id.v_head);
			v_head.setVisibility(View.GONE);
			v_head_space = view.findViewById(R.id.v_head_space);
			v_head_space.setVisibility(View.GONE);
			v_head_line = view.findViewById(R.id.v_head_line);
			v_head_line.setVisibility(View.GONE);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			iv_game_img1 = (ImageView) view.findViewById(R.id.iv_game_img1);
			tv_game_title1 = (TextView) view.findViewById(R.id.tv_game_title1);
			iv_game_img2 = (ImageView) view.findViewById(R.id.iv_game_img2);
			tv_game_title2 = (TextView) view.findViewById(R.id.tv_game_title2);
			v_head_space.setVisibility(View.GONE);
			v_head.setVisibility(View.GONE);
			v_head_line.setVisibility(View.GONE);
			tv_title.setText("");
		}
	}
}
