/*
 * Adapts a caller-supplied list of MeowRingItem circles to list_cell_miao_cicrcle rows, showing
 * icon, name, game name and member count, and opens a circle's page when its row is tapped. It
 * extends BaseAdapter directly, holding the context and list it was built with and doing its own
 * holder recycling.
 */
package com.telvetix.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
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

public class MiaoCircleTopAdapter extends BaseAdapter {
	private Context mContext;
	private List<MeowRingItem> mList;
	private final KJBitmap kjb = new DefaultKJBitmap(12, DefaultKJBitmap.DrawableType.ICON);

	public MiaoCircleTopAdapter(Context context, List<MeowRingItem> data) {

		this.mContext = context;
		this.mList = data;
	}

	@Override
	public int getCount() {
		// The constructor stores the caller's list reference, so changes the caller makes to that
		// list appear after notifyDataSetChanged without a new adapter being created.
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
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder mHolder = null;
		// A row is inflated only when no convertView is offered; the holder lookups and the hiding
		// of btn_doTask happen once per row here, so the button stays invisible through every
		// later reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_cell_miao_cicrcle, null);
			mHolder = new ViewHolder();
			mHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			mHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
			mHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			mHolder.tv_foot = (TextView) convertView.findViewById(R.id.tv_foot);
			mHolder.btn_doTask = convertView.findViewById(R.id.btn_doTask);
			mHolder.btn_doTask.setVisibility(View.INVISIBLE);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		final MeowRingItem item = mList.get(position);
		if(TextUtils.isEmpty(item.getIconUrl())){
			mHolder.icon.setImageResource(R.drawable.miao_pic);
		}else{
			kjb.display(mHolder.icon, item.getIconUrl());
		}
		mHolder.title.setText(item.getName());
		mHolder.tv_content.setText("所属游戏："+item.getGameName());
		//成员 		20/512
		String m_context="<font color='"+"#666666"+"'>成员：</font><font color='"+"#ED7020"+"'>"+item.getMemberCount()+"</font><font color='"+"#666666"+"'>/"+item.getLimitCount()+"</font>";
		mHolder.tv_foot.setText(Html.fromHtml(m_context));
		
		// A fresh listener is attached on every bind and captures the final item, so a recycled
		// row opens the circle it now shows rather than the one it was created for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle args = new Bundle();
				String circleId = item.getMId();
				args.putString("BUNDLE_KEY_MID", circleId);
				UIHelper.showCustomImgActionBarBack(parent.getContext(), SimpleBackPage.ONE_MIAO_CIRCLE, args);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private ImageView icon;
		private TextView title;
		private TextView tv_foot;
		private TextView tv_content;
		private View btn_doTask;
	}

}
