/*
 * Fills one list cell per event with its image, name, a date range and a status icon chosen from
 * the event's state. Cells are reused through the ViewHolder stored in each view's tag.
 * ButterKnife fills the holder's fields from their @InjectView ids.
 */
package com.telvetix.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telvetix.app.R;
import com.telvetix.app.base.ListBaseAdapter;
import com.telvetix.app.bean.ActionItem;
import com.telvetix.app.widget.DefaultKJBitmap;

import org.kymjs.kjframe.KJBitmap;

public class GameEventAdapter extends ListBaseAdapter<ActionItem> {
	private final KJBitmap kjb = new DefaultKJBitmap(0,
			DefaultKJBitmap.DrawableType.FULL);
	private int eventType = 0;

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null || convertView.getTag() == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.list_cell_game_event, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		ActionItem item = mDatas.get(position);
		setEventStatus(item, vh);
		kjb.display(vh.img, item.getImgUrl());
		vh.title.setText(item.getName());
		// Joins the two times with a tilde, so a begin of 10:00 and an end of 12:00 give the text
		// 10:00~12:00.
		String mdate = item.getBeginTime()+ "~" + item.getEndTime();
		vh.tv_date.setText(mdate);
		return convertView;
	}

	static class ViewHolder {

		@InjectView(R.id.iv_event_img)
		ImageView img;
		@InjectView(R.id.iv_event_status)
		ImageView status;
		@InjectView(R.id.tv_event_title)
		TextView title;
		@InjectView(R.id.tv_date)
		TextView tv_date;
		public ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}
	}

	/**
	 * Maps state -1, 0 and 1 to the ready, doing and end drawables; any other value leaves the
	 * status image as it already is.
	 */
	private void setEventStatus(ActionItem event, ViewHolder vh) {
		int state = event.getState();
		switch (state) {
		case -1:
			vh.status.setImageResource(R.drawable.action_state_ready);
			break;
		case 0:
			vh.status.setImageResource(R.drawable.action_state_doing);
			break;
		case 1:
			vh.status.setImageResource(R.drawable.action_state_end);
			break;
		default:
			break;
		}
	}
}
