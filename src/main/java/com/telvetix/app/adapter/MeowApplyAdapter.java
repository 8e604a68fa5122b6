/*
 * Renders MiaoUserItem entries as user rows from list_cell_meow_apply: an avatar loaded from the
 * head-image URL, the user name, an experience-grade icon and a sex-and-age line. Every bind makes
 * the action button invisible and the jump arrow visible, so each row acts as a plain display
 * entry.
 */
package com.telvetix.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.base.BaseFragment;
import com.telvetix.app.base.ListBaseAdapter;
import com.telvetix.app.widget.AvatarView;
import com.telvetix.app.widget.DefaultKJBitmap;
import com.telvetix.test.MiaoUserItem;

import org.kymjs.kjframe.KJBitmap;

public class MeowApplyAdapter extends ListBaseAdapter<MiaoUserItem> {
	protected static final String TAG = MeowApplyAdapter.class.getSimpleName();
	private final KJBitmap kjb = new DefaultKJBitmap();
	private BaseFragment   mfragment;
	
	public MeowApplyAdapter(BaseFragment mfragment){
		this.mfragment = mfragment;
	}
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		if (convertView != null && convertView.getTag() != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.list_cell_meow_apply, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}
		// Only the first row shows v_interval; every other position hides it, so a recycled first
		// row does not keep it.
		switch (position) {
		case 0:
			vh.v_interval.setVisibility(View.VISIBLE);
			break;
		default:
			vh.v_interval.setVisibility(View.GONE);
			break;
		}
		MiaoUserItem item = mDatas.get(position);
		//url转图片
		kjb.display(vh.iv_icon, item.getUserHeadImgPath());
		vh.tv_title.setText(item.getUserName());
		// AppContext maps the grade value to a drawable id, and the icon is set again on each bind
		// so a recycled row never keeps a previous user's grade.
		int ResID = AppContext.getInstance().getExpGradeResource(item.getExpGrade());
		vh.iv_level.setImageResource(ResID);
		vh.iv_jump.setVisibility(View.VISIBLE);
		// INVISIBLE hides the button but keeps its space reserved in the layout, unlike GONE.
		vh.btn_doTask.setVisibility(View.INVISIBLE);
		// A true sex flag selects the female label 女 and false the male label 男; an age of 25
		// yields 女  25岁, with two spaces between sex and age.
		if(item.getUserSex()){
			vh.tv_content.setText("女"+"  "+item.getUserAgeNum()+"岁");
		}else{
			vh.tv_content.setText("男"+"  "+item.getUserAgeNum()+"岁");
		}
		return convertView;
	}
	
	static class ViewHolder {
		View      v_interval;
		AvatarView  iv_icon;
		TextView tv_title;
		ImageView iv_level;
		TextView  tv_content;
		Button    btn_doTask;
		ImageView iv_jump;;
		public ViewHolder(View view) {
			v_interval = view.findViewById(R.id.v_interval);
			iv_icon = (AvatarView) view.findViewById(R.id.iv_icon);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			iv_level = (ImageView) view.findViewById(R.id.iv_level);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			btn_doTask = (Button) view.findViewById(R.id.btn_doTask);
			iv_jump = (ImageView) view.findViewById(R.id.iv_jump);
		}
	}

}
