/*
 * Feeds a grid with one cell per VideoItem from the caller's list, showing its picture and title.
 * Tapping a cell opens the video's site URL via UIHelper.openBrowser, and cells are recycled
 * through a ViewHolder kept in the view tag.
 */
package com.telvetix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetix.app.R;
import com.telvetix.app.bean.VideoItem;
import com.telvetix.app.util.UIHelper;
import com.telvetix.app.widget.DefaultKJBitmap;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

/**
 * 首页视频格子：每格显示视频图片和标题
 */
public class GridAdapter extends BaseAdapter {
	private Context mContext;

	private List<VideoItem> mList;

	private final KJBitmap kjb = new DefaultKJBitmap(5, DefaultKJBitmap.DrawableType.FULL);

	public GridAdapter(Context mContext, List<VideoItem> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// Counts the caller's list directly, so after changing that list the caller must call
		// notifyDataSetChanged to keep the grid in step.
		return mList.size();
	}

	@Override
	public VideoItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder mHolder;
		// Inflates only when there is nothing to recycle, and the holder is created once per
		// inflated cell.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.grid_cell_video, null);
			mHolder = new ViewHolder();
			mHolder.img = (ImageView) convertView.findViewById(R.id.iv_video_img);
			mHolder.title = (TextView) convertView.findViewById(R.id.tv_video_title);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final VideoItem item = getItem(position);
		kjb.display(mHolder.img, item.getPicUrl());
		mHolder.title.setText(item.getTitle());
		// The listener is rebound on every call, so a reused cell always opens the video it
		// currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.openBrowser(parent.getContext(), item.getSiteVideoUrl());
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private ImageView img;
		private TextView title;
	}
}
