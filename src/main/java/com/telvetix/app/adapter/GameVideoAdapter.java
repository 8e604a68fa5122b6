/*
 * Binds VideoItem entries to list_cell_game_video rows, showing each video's picture, title, play
 * count and comment count. Rows are recycled through a ViewHolder kept in the view's tag, and
 * pictures load from the item's URL through the adapter's single KJBitmap instance.
 */
package com.telvetix.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetix.app.R;
import com.telvetix.app.base.ListBaseAdapter;
import com.telvetix.app.bean.Event;
import com.telvetix.app.bean.VideoItem;
import com.telvetix.app.widget.DefaultKJBitmap;

import org.kymjs.kjframe.KJBitmap;

public class GameVideoAdapter extends ListBaseAdapter<VideoItem> {
	
	private final KJBitmap kjb = new DefaultKJBitmap(5, DefaultKJBitmap.DrawableType.FULL);
	private int eventType = 0;
	
	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		// A recycled view is reused only when it carries a holder tag; otherwise a fresh row is
		// inflated and its holder stored in the tag, so later binds skip the findViewById lookups.
		if (convertView != null && convertView.getTag() != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.list_cell_game_video, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}
		VideoItem item = mDatas.get(position);
		//url转图片
		kjb.display(vh.img, item.getPicUrl());
		
		vh.title.setText(item.getTitle());
		// The counts get Chinese label prefixes, so a video with 120 plays shows 播放：120.
		vh.tv_playing_times.setText("播放："+item.getPlays());
		vh.tv_discuss_times.setText("评论："+item.getNum());
		return convertView;
	}
	
	private void setEventStatus(Event event,ViewHolder vh){
		
	}

	static class ViewHolder {
		ImageView img;
		TextView title;
		TextView tv_playing_times;
		TextView tv_discuss_times;

		public ViewHolder(View view) {
			img = (ImageView) view.findViewById(R.id.iv_event_img);
			title = (TextView) view.findViewById(R.id.tv_event_title);
			tv_playing_times = (TextView) view.findViewById(R.id.tv_playing_times);
			tv_discuss_times = (TextView) view.findViewById(R.id.tv_discuss_times);
		}
	}

	
}
