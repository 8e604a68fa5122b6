/*
 * Binds MiaoSkillItem rows into list cells. Each row shows an icon loaded through KJBitmap, a
 * level image that AppContext picks from the skill level, the skill name, the summary and an
 * action button. A row whose getRole() is false gets an enabled button that reports the row
 * position to the callback given at construction. Any other row gets a disabled button drawn in a
 * single stroke color through CustomDrawable. Views are reused through a ViewHolder kept as the
 * cell's tag.
 */
package com.telvetix.app.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.base.ListBaseAdapter;
import com.telvetix.app.interf.ICallbackResult;
import com.telvetix.app.util.CustomDrawable;
import com.telvetix.app.widget.DefaultKJBitmap;
import com.telvetix.test.MiaoSkillItem;

import org.kymjs.kjframe.KJBitmap;

public class MiaoSkillAdapter extends ListBaseAdapter<MiaoSkillItem> {
	/**
	 * Receives the row position, boxed as an Integer, when an enabled button is tapped.
	 */
	ICallbackResult mcallback;
	private final KJBitmap kjb = new DefaultKJBitmap();

	public MiaoSkillAdapter(ICallbackResult callback) {
		mcallback = callback;

	}

	@Override
	protected View getRealView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder vh;
		// A recycled view with no tag is treated like a missing view, so a fresh cell is inflated
		// and its holder attached.
		if (convertView == null || convertView.getTag() == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.list_cell_miao_skill, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		MiaoSkillItem item = mDatas.get(position);
		kjb.display(vh.iv_icon, item.getImgUrl());
		// The skill level is mapped to a drawable resource id, which goes straight to
		// setImageResource.
		int msource = AppContext.getInstance().getExpGradeResource(
				item.getSkillLevel());
		vh.iv_level.setImageResource(msource);
		vh.tv_title.setText(item.getSkillName());
		vh.tv_content.setText(item.getSummary());

		if (!item.getRole()) {
			vh.btn_doTask.setEnabled(true);
			vh.btn_doTask.setVisibility(View.VISIBLE);
			vh.btn_doTask.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only the position is passed, so the receiver must look up the item in the
					// adapter's data itself.
					mcallback.OnBackResult(position);
				}
			});
		} else {
			// The button stays visible but cannot be clicked, and its text and background share
			// the same color.
			vh.btn_doTask.setEnabled(false);
			vh.btn_doTask.setVisibility(View.VISIBLE);
			int strokeColor = Color.parseColor("#787984");
			vh.btn_doTask.setTextColor(strokeColor);
			GradientDrawable mdrawable = CustomDrawable
					.getDrawable(strokeColor);
			vh.btn_doTask.setBackground(mdrawable);
		}

		return convertView;
	}

	/**
	 * Caches the findViewById results so that each inflated cell looks up its views only once.
	 */
	static class ViewHolder {
		ImageView iv_icon;
		TextView tv_title;
		ImageView iv_level;
		TextView tv_content;
		TextView tv_foot;
		Button btn_doTask;

		public ViewHolder(View view) {
			this.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			this.tv_title = (TextView) view.findViewById(R.id.tv_title);
			this.iv_level = (ImageView) view.findViewById(R.id.iv_level);
			this.tv_content = (TextView) view.findViewById(R.id.tv_content);
			this.tv_foot = (TextView) view.findViewById(R.id.tv_foot);
			this.btn_doTask = (Button) view.findViewById(R.id.btn_doTask);

		}
	}
}
