/*
 * Shows the user's circles as cells, each with an icon, a name and a mask over frozen circles.
 * When the adapter is active, tapping a cell opens that circle's page with its id; otherwise cells
 * have no click handler.
 */
package com.telvetix.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetix.app.R;
import com.telvetix.app.bean.Entity;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.util.UIHelper;
import com.telvetix.app.widget.DefaultKJBitmap;
import com.telvetix.test.MeowRingItem;

import java.util.List;

import org.kymjs.kjframe.KJBitmap;

/**
 * 喵金我的圈子
 * 
 */
public class MiaoOwnCircleTopAdapter extends BaseAdapter {

	private Context mContext;
	private List<MeowRingItem> mList;

	/**
	 * One loader instance serves the icons of every cell.
	 */
	private final KJBitmap kjb = new DefaultKJBitmap();
	// isActive 为true，则条目允许点击
	private boolean isActive = true;

	/**
	 * The active flag is fixed for the adapter's life, so every cell either gets a click handler
	 * or none does.
	 */
	public MiaoOwnCircleTopAdapter(Context context, List<MeowRingItem> list,
			boolean active) {
		this.mContext = context;
		this.mList = list;
		this.isActive = active;
	}

	public MiaoOwnCircleTopAdapter(Context context, List<MeowRingItem> list) {
		this(context, list, true);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Entity getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder mHolder;
		// A recycled view brings its holder in its tag, so the child views are looked up only
		// once.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_cell_game_top, null);
			mHolder = new ViewHolder();

			mHolder.icon = (ImageView) convertView
					.findViewById(R.id.iv_game_icon);
			mHolder.title = (TextView) convertView
					.findViewById(R.id.tv_game_name);
			
			mHolder.maskImage = (ImageView) convertView
					.findViewById(R.id.iv_maskImage);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final MeowRingItem circleItem = (MeowRingItem) getItem(position);

		kjb.display(mHolder.icon, circleItem.getIconUrl());
		mHolder.title.setText(circleItem.getName());
		
		// 冻结的喵圈显示遮罩，其余隐藏（复用的条目不留上一个的遮罩）
		mHolder.maskImage.setVisibility(circleItem.getFreeze() ? View.VISIBLE : View.GONE);

		// An empty icon URL falls back to the built-in drawable instead of loading an image.
		if (!TextUtils.isEmpty(circleItem.getIconUrl())) {
			kjb.display(mHolder.icon, circleItem.getIconUrl());
		} else {
			mHolder.icon.setImageResource(R.drawable.miao_pic);
		}
		if (isActive) {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The circle's id is passed in the arguments of the circle page that opens.
					String mId = circleItem.getMId();
					Bundle args = new Bundle();
					args.putString("BUNDLE_KEY_MID", mId);
					UIHelper.showCustomImgActionBarBack(mContext, SimpleBackPage.ONE_MIAO_CIRCLE,args);
				}
			});
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView icon;
		private TextView title;
		private ImageView maskImage;

	}
}
