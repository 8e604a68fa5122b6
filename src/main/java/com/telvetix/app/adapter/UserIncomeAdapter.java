/*
 * Shows one coin record per row: the way name, the amount and the operation date. When the record
 * has an operation title, it is joined to the way name with a dash.
 */
package com.telvetix.app.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvetix.app.R;
import com.telvetix.app.base.ListBaseAdapter;
import com.telvetix.app.bean.UserIncome;
import com.telvetix.app.fragment.UserIncomeFragment;

/**
 * Lists coin records. The income catalog shows the amount gained in red, and the expense
 * catalog shows the amount consumed in green.
 */
public class UserIncomeAdapter extends ListBaseAdapter<UserIncome> {

	private int mCatalog;

	/**
	 * The catalog is compared with UserIncomeFragment's income and expense constants on every
	 * bind.
	 */
	public UserIncomeAdapter(int catalog) {
		this.mCatalog = catalog;
	}

	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		if (convertView != null && convertView.getTag() != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.list_cell_my_money, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}
		final UserIncome item = mDatas.get(position);
		String m_out_content = item.getUserWayName();
		// TextUtils.isEmpty treats null and "" alike, so either one leaves the way name alone. A
		// name "A" with the title "B" shows "A-B".
		if (!TextUtils.isEmpty(item.getUserOpTitle())) {
			m_out_content += "-" + item.getUserOpTitle();
		}
		vh.tv_way.setText(m_out_content);
		// The gained amount is the default. Any other catalog keeps it and sets no
		// colour.
		vh.tv_money.setText(item.getGmlcoinGet());
		vh.tv_time.setText(item.getUserOpDate());
		if (mCatalog == UserIncomeFragment.CATALOG_TYPE_INCOME) {
			vh.tv_money.setText(item.getGmlcoinGet());
			vh.tv_money.setTextColor(Color.parseColor("#C8161E"));
		} else if (mCatalog == UserIncomeFragment.CATALOG_TYPE_EXPEND) {
			vh.tv_money.setText(item.getGmlcoinConsume());
			vh.tv_money.setTextColor(Color.parseColor("#1DC815"));
		}
		return convertView;
	}

	static class ViewHolder {

		TextView tv_way;
		TextView tv_money;
		TextView tv_time;

		@SuppressWarnings("deprecation")
		public ViewHolder(View view) {
			this.tv_way = (TextView) view.findViewById(R.id.tv_way);
			this.tv_money = (TextView) view.findViewById(R.id.tv_money);
			this.tv_time = (TextView) view.findViewById(R.id.tv_time);
		}

	}
}
