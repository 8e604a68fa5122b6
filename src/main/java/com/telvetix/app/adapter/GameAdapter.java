/*
 * Binds rows of two games each into a two-column cell, and can open a row with a category header
 * when its type differs from the row above. getRealView reuses a cell through the ViewHolder kept
 * in its tag and fills both halves from the row's two GameItem objects. It wires each half to open
 * the game info page with that game's id. Header display depends on setShowHead and on isCategory,
 * which compares the types of neighbouring rows.
 */
package com.telvetix.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvetix.app.R;
import com.telvetix.app.base.ListBaseAdapter;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.util.UIHelper;
import com.telvetix.app.widget.DefaultKJBitmap;
import com.telvetix.test.Game2columnItem;
import com.telvetix.test.GameItem;

import org.kymjs.kjframe.KJBitmap;

public class GameAdapter extends ListBaseAdapter<Game2columnItem> {
	private final KJBitmap kjb = new DefaultKJBitmap(12,
			DefaultKJBitmap.DrawableType.HALF);

	/**
	 * Off by default, so no headers are drawn until setShowHead(true) is called; cells already
	 * bound change only when they are bound again.
	 */
	private boolean showHead = false;

	private Context mContext;

	public GameAdapter(Context context) {
		mContext = context;
	}

	public void setShowHead(boolean show) {
		showHead = show;
	}

	@Override
	protected View getRealView(int position, View convertView,
			final ViewGroup parent) {
		ViewHolder vh;
		// A view without a holder tag is inflated fresh; otherwise the holder from an earlier bind
		// is reused and every field below is overwritten.
		if (convertView == null || convertView.getTag() == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.list_cell_game_2column, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final Game2columnItem item = mDatas.get(position);

		final GameItem m_item1 = item.getGameItem1();
		final GameItem m_item2 = item.getGameItem2();

		// Both branches set all three header views and the title, because a recycled cell may
		// still show a header from the row it held before.
		if (showHead && isCategory(position)) {
			vh.v_head_space.setVisibility(View.VISIBLE);
			vh.v_head.setVisibility(View.VISIBLE);
			vh.v_head_line.setVisibility(View.VISIBLE);
			vh.tv_title.setText(item.getType());
		} else {
			vh.v_head_space.setVisibility(View.GONE);
			vh.v_head.setVisibility(View.GONE);
			vh.v_head_line.setVisibility(View.GONE);
			vh.tv_title.setText("");
		}

		kjb.display(vh.iv_game_img1, m_item1.getLogoImgUrl());
		vh.tv_game_title1.setText(m_item1.getName());
		// The listener is replaced on every bind so it captures this row's first game, not that of
		// the row the cell showed before.
		vh.rl_game1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mId = m_item1.getMId();
				Bundle args = new Bundle();
				args.putInt("BUNDLE_KEY_CATALOG", 1);
				args.putString("BUNDLE_KEY_MID", mId);
				UIHelper.showCustomImgActionBarBack(parent.getContext(),
						SimpleBackPage.ONE_GAME_INFO, args);
			}
		});

		// The row must carry a second item; an empty id selects the blank branch below, which also
		// resets the name strip background to white.
		if (!m_item2.getMId().equals("")) {
			kjb.display(vh.iv_game_img2, m_item2.getLogoImgUrl());
			vh.tv_game_title2.setText(m_item2.getName());
			vh.ll_bottom_name.setBackgroundColor(Color.parseColor("#75000000"));
			vh.rl_game2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String mId = m_item2.getMId();
					Bundle args = new Bundle();
					args.putInt("BUNDLE_KEY_CATALOG", 1);
					args.putString("BUNDLE_KEY_MID", mId);
					UIHelper.showCustomImgActionBarBack(parent.getContext(),
							SimpleBackPage.ONE_GAME_INFO, args);
				}
			});
		} else {
			vh.iv_game_img2.setImageDrawable(null);
			vh.tv_game_title2.setText("");
			vh.ll_bottom_name.setBackgroundColor(Color.WHITE);
			// a recycled cell must not keep the previous game's click target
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
		LinearLayout ll_bottom_name;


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
			ll_bottom_name = (LinearLayout)view.findViewById(R.id.ll_bottom_name);


		}
	}

	/**
	 * Returns true at position 0 and whenever the type differs from the previous row's, and false
	 * only when both types are non-null and equal. A null previous type keeps the result true. For
	 * row types A, A, B the results are true, false, true.
	 */
	private boolean isCategory(int position) {
		boolean result = true;
		if (position != 0) {
			Game2columnItem currentEntity = getItem(position);
			String currentHeader = currentEntity.getType();
			if (position > 0) {
				Game2columnItem previousEntity = getItem(position - 1);
				String previousHeader = previousEntity.getType();
				if (previousHeader != null) {
					if ((currentHeader != null)
							&& currentHeader.equals(previousHeader)) {
						result = false;
					} else {
						result = true;
					}
				}
			}
		}
		return result;
	}

}
