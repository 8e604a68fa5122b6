/*
 * Shows one message per list cell with its title, summary and send time, and colors the text by
 * whether the message has been read. Cells are reused through the ViewHolder held in the view tag.
 * setStatus runs on every bind.
 */
package com.telvetix.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvetix.app.R;
import com.telvetix.app.base.ListBaseAdapter;
import com.telvetix.app.bean.Messages;

/**
 * 重写baseadapter
 */
public class GameMessageAdapter extends ListBaseAdapter<Messages> {
	protected static final String TAG = GameMessageAdapter.class
			.getSimpleName();

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh;
		// Holder lookups happen once per inflated view rather than on every bind.
		if (convertView == null || convertView.getTag() == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.list_cell_game_message, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Messages msg = mDatas.get(position);
		vh.title.setText(msg.getTitle());
		vh.brief_introduction.setText(msg.getSummary());
		vh.time.setText(msg.getSendTime());
		setStatus(parent.getContext(), msg, vh);
		return convertView;

	}

	/**
	 * Read messages get lightgray on all three fields; unread ones get lightblake on title and
	 * time and textgray on the summary. Both branches set every color, so a recycled cell never
	 * keeps the previous message's read look.
	 */
	private void setStatus(Context mcontext, Messages mitem, ViewHolder vh) {
		boolean state = mitem.getIsRead();
		if (state) {
			vh.title.setTextColor(mcontext.getResources().getColor(
					R.color.lightgray));
			vh.time.setTextColor(mcontext.getResources().getColor(
					R.color.lightgray));
			vh.brief_introduction.setTextColor(mcontext.getResources()
					.getColor(R.color.lightgray));
		} else {
			vh.title.setTextColor(mcontext.getResources().getColor(
					R.color.lightblake));
			vh.time.setTextColor(mcontext.getResources().getColor(
					R.color.lightblake));
			vh.brief_introduction.setTextColor(mcontext.getResources()
					.getColor(R.color.textgray));
		}

	}

	static class ViewHolder {
		TextView title;
		TextView brief_introduction;
		TextView time;

		ViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.tv_title);

			brief_introduction = (TextView) view.findViewById(R.id.tv_context);

			time = (TextView) view.findViewById(R.id.tv_time);

		}
	}
}
