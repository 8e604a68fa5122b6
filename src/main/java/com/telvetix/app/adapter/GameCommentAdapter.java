/*
 * Binds the Event rows in the base adapter's mDatas to comment cells, putting the title in the
 * content line and the start time in the time line.
 */
package com.telvetix.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvetix.app.R;
import com.telvetix.app.base.ListBaseAdapter;
import com.telvetix.app.bean.Event;

/**
 * 视频详情页的评论列表：每行显示内容和时间
 */
public class GameCommentAdapter extends ListBaseAdapter<Event> {

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		// A recycled view is reused only if it carries a holder tag. Otherwise a fresh cell is
		// inflated and tagged, so the cast below never meets a missing holder.
		if (convertView != null && convertView.getTag() != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.list_cell_game_comment, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}
		Event item = mDatas.get(position);
		vh.content.setText(item.getTitle());
		vh.time.setText(item.getStartTime());
		return convertView;
	}

	static class ViewHolder {
		TextView content;
		TextView time;

		public ViewHolder(View view) {
			content = (TextView) view.findViewById(R.id.tv_comment_content);
			time = (TextView) view.findViewById(R.id.tv_comment_time);
		}
	}
}
