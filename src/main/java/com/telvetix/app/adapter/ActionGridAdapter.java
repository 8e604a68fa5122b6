/*
 * Feeds a grid with one cell per ActionItem from the caller's list, which is held by reference
 * rather than copied. Each cell shows the item's image and name, and a tap opens the item's
 * activity URL through UIHelper.openBrowser. Cells are recycled through a ViewHolder stored in the
 * view tag.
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
import com.telvetix.app.bean.ActionItem;
import com.telvetix.app.util.UIHelper;
import com.telvetix.app.widget.DefaultKJBitmap;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

/**
 * 首页活动格子：每格显示活动图片和名称
 */
public class ActionGridAdapter extends BaseAdapter {
	private Context mContext;

	private List<ActionItem> mList;

	private final KJBitmap kjb = new DefaultKJBitmap(0, DefaultKJBitmap.DrawableType.FULL);

	public ActionGridAdapter(Context mContext, List<ActionItem> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ActionItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not stay tied to an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder mHolder;
		// Inflates only when there is no view to recycle, since a recycled view already carries
		// its holder in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.grid_cell_action, null);
			mHolder = new ViewHolder();
			mHolder.img = (ImageView) convertView.findViewById(R.id.iv_action_img);
			mHolder.title = (TextView) convertView.findViewById(R.id.tv_action_name);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final ActionItem item = getItem(position);
		kjb.display(mHolder.img, item.getImgUrl());
		mHolder.title.setText(item.getName());
		// The listener is set again on every bind, so a recycled cell opens the URL of the item it
		// now shows, not the one it was created for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.openBrowser(parent.getContext(), item.getSiteActivityUrl());
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private ImageView img;
		private TextView title;
	}
}
