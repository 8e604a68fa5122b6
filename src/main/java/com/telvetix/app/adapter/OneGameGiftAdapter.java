/*
 * Binds GamePackage rows into list_cell_my_gift cells, showing the logo, the name, a
 * remaining/total line and a required-coin line. Both lines are built from small HTML snippets so
 * that only the number is colored. The action button is first reset to a neutral stroke style,
 * then restyled and relabelled by getState(). State 0 hands the item to the constructor callback,
 * 1 opens the gift detail screen for getMId(), 2 clears the click listener, and any other state
 * keeps the neutral style.
 */
package com.telvetix.app.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetix.app.R;
import com.telvetix.app.base.ListBaseAdapter;
import com.telvetix.app.bean.GamePackage;
import com.telvetix.app.interf.ICallbackResult;
import com.telvetix.app.util.CustomDrawable;
import com.telvetix.app.util.UIHelper;
import com.telvetix.app.widget.DefaultKJBitmap;

import org.kymjs.kjframe.KJBitmap;

public class OneGameGiftAdapter extends ListBaseAdapter<GamePackage> {
	private ICallbackResult callback;
	/**
	 * This loader is built with 12.0F and the ICON drawable type rather than with the defaults the
	 * other adapters use.
	 */
	private final KJBitmap kjb = new DefaultKJBitmap(12.0F, DefaultKJBitmap.DrawableType.ICON);

	public OneGameGiftAdapter(ICallbackResult mcallback) {
		this.callback = mcallback;
	}

	@Override
	protected View getRealView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null || convertView.getTag() == null) {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.list_cell_my_gift, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final GamePackage item = mDatas.get(position);
		kjb.display(vh.iv_icon, item.getLogoImgUrl());
		vh.tv_title.setText(item.getName());
		// Html.fromHtml renders the font tag, so with surplus 3 and total 10 only "3" is colored
		// and "/10" follows in the normal text color.
		String m_context = "剩余:<font color='#ED7020'>" + item.getSurPlus()
				+ "</font>/" + item.getTotal();
		vh.tv_content.setText(Html.fromHtml(m_context));
		m_context = "需要:<font color='#ED7020'>" + item.getMallCoin()
				+ "</font>猫币";
		vh.tv_foot.setText(Html.fromHtml(m_context));

		// Cells are recycled, so the neutral style is applied first; otherwise a state-2 row could
		// keep the accent colors of a previous state-0 or state-1 row.
		int strokeColor = Color.parseColor("#787984");
		vh.btn_doTask.setTextColor(strokeColor);
		GradientDrawable mdrawable = CustomDrawable.getDrawable(strokeColor);
		vh.btn_doTask.setBackground(mdrawable);

		switch (item.getState()) {
		case 0:
			vh.btn_doTask.setText("领号");
			strokeColor = Color.parseColor("#ED7020");
			vh.btn_doTask.setTextColor(strokeColor);
			mdrawable = CustomDrawable.getDrawable(strokeColor);
			vh.btn_doTask.setBackground(mdrawable);
			// With a null callback no listener is attached in state 0.
			if (callback != null) {
				vh.btn_doTask.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The whole item is passed here, while MiaoSkillAdapter passes only a
						// position.
						callback.OnBackResult(item);
					}
				});
			}
			break;
		case 1:
			strokeColor = Color.parseColor("#ED7020");
			vh.btn_doTask.setTextColor(strokeColor);
			mdrawable = CustomDrawable.getDrawable(strokeColor);
			vh.btn_doTask.setBackground(mdrawable);
			vh.btn_doTask.setText("查看");
			vh.btn_doTask.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// parent is captured as final so the listener can reach a Context when it is
					// tapped.
					UIHelper.showGiftDetail(parent.getContext(), item.getMId());
				}
			});
			break;
		case 2:
			vh.btn_doTask.setText("已领完");
			// a recycled row may still carry the listener of a previous item
			vh.btn_doTask.setOnClickListener(null);
			break;
		default:
			break;
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView iv_icon;
		TextView tv_title;
		TextView tv_content;
		TextView tv_foot;
		Button btn_doTask;

		public ViewHolder(View view) {
			this.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			this.tv_title = (TextView) view.findViewById(R.id.tv_title);
			this.tv_content = (TextView) view.findViewById(R.id.tv_content);
			this.tv_foot = (TextView) view.findViewById(R.id.tv_foot);
			this.btn_doTask = (Button) view.findViewById(R.id.btn_doTask);
			// The default label is set once per inflated cell; getRealView overwrites it only for
			// states 0 to 2.
			btn_doTask.setText("领号");
		}

	}
}
