/*
 * Binds MiaoUserItem entries to list_cell_meow_praise rows with avatar, name, experience-grade
 * icon and a sex-and-age line. Views are reused through a ViewHolder kept in each row's tag, and
 * every shown field is rewritten on each bind, so recycled rows carry nothing over from a prior
 * user.
 */
package com.telvetix.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.base.ListBaseAdapter;
import com.telvetix.app.widget.AvatarView;
import com.telvetix.app.widget.DefaultKJBitmap;
import com.telvetix.test.MiaoUserItem;

import org.kymjs.kjframe.KJBitmap;

public class MeowPraiseAdapter extends ListBaseAdapter<MiaoUserItem> {
	protected static final String TAG = MeowPraiseAdapter.class.getSimpleName();
	
	private final KJBitmap kjb = new DefaultKJBitmap();
	
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		// A convertView without a tag is treated as if none were offered and is replaced by a
		// freshly inflated row.
		if (convertView != null && convertView.getTag() != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.list_cell_meow_praise, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}
		MiaoUserItem item = mDatas.get(position);
		//url转图片
		kjb.display(vh.iv_icon, item.getUserHeadImgPath());
		vh.tv_title.setText(item.getUserName());
		// AppContext turns the grade value into a drawable id; this adapter holds no grade table
		// of its own.
		int ResID = AppContext.getInstance().getExpGradeResource(item.getExpGrade());
		//改变等级
		vh.iv_level.setImageResource(ResID);
		// A true sex flag picks the female label 女 and false the male label 男, each followed by
		// the age and 岁.
		if(item.getUserSex()){
			vh.tv_content.setText("女"+"  "+item.getUserAgeNum()+"岁");
		}else{
			vh.tv_content.setText("男"+"  "+item.getUserAgeNum()+"岁");
		}
		return convertView;
	}

	
	static class ViewHolder {
		AvatarView  iv_icon;
		TextView tv_title;
		ImageView iv_level;
		TextView  tv_content;
		ImageView tv_head_portrait;
		public ViewHolder(View view) {
			iv_icon = (AvatarView) view.findViewById(R.id.iv_icon);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			iv_level = (ImageView) view.findViewById(R.id.iv_level);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
		}
	}

}
