/*
 * Lists circle members as MiaoUserItem rows on the list_cell_meow_apply layout, with avatar, name,
 * grade icon and sex-and-age text. setStatus decides for each row whether a master marker or a
 * kick-out button appears, and the button reports its position to the ICallbackResult set through
 * setICallbackResult. Without a callback no button is shown, so the list is display-only.
 */
package com.telvetix.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.base.ListBaseAdapter;
import com.telvetix.app.interf.ICallbackResult;
import com.telvetix.app.widget.AvatarView;
import com.telvetix.app.widget.DefaultKJBitmap;
import com.telvetix.test.MiaoUserItem;

import org.kymjs.kjframe.KJBitmap;

public class MiaoFriendAdapter extends ListBaseAdapter<MiaoUserItem> {
	protected static final String TAG = MiaoFriendAdapter.class.getSimpleName();
	private final KJBitmap kjb = new DefaultKJBitmap();
	private ICallbackResult mcallback;
	public void setICallbackResult(ICallbackResult mcallback){
		this.mcallback = mcallback;
	}
	@Override
	protected View getRealView(int position, View convertView,ViewGroup parent) {
		final ViewHolder vh;
		if (convertView != null && convertView.getTag() != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.list_cell_meow_apply, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}
		// v_interval appears above the first row only; setting GONE for every other position keeps
		// a recycled first row from bringing it along.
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
		int ResID = AppContext.getInstance().getExpGradeResource(item.getExpGrade());
		//改变等级
		vh.iv_level.setImageResource(ResID);
		setStatus(parent.getContext(),position,vh);
		if(item.getUserSex()){
			vh.tv_content.setText("女"+"  "+item.getUserAgeNum()+"岁");
		}else{
			vh.tv_content.setText("男"+"  "+item.getUserAgeNum()+"岁");
		}
		return convertView;
	}

	/**
	 * Starts from a default state (no master marker, a visible 踢出 button, a hidden jump arrow) and
	 * lets the later checks hide things, so each bind fully replaces what a recycled row last
	 * showed. getCatMallLevel must not return null, since equals is called on its result.
	 */
	private void setStatus(Context mcontext,final int position,ViewHolder vh){
		MiaoUserItem mitem = mDatas.get(position);
		String mlevel      = mitem.getCatMallLevel();
		vh.iv_master.setVisibility(View.GONE);
		vh.btn_doTask.setVisibility(View.VISIBLE);
		vh.btn_doTask.setText("踢出");
		vh.iv_jump.setVisibility(View.INVISIBLE);
		vh.btn_doTask.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mcallback != null){
					mcallback.OnBackResult(position);
				}
			}
		});
		// A level of "2" marks the circle's master, who gets the marker and no kick button.
		if(mlevel.equals("2")){//主人
			vh.iv_master.setVisibility(View.VISIBLE);
			vh.btn_doTask.setVisibility(View.GONE);
		}
		// This check runs last so it overrides the VISIBLE default for every member; the listener
		// is still attached but cannot be reached while the button is GONE.
		if(mcallback == null){
			vh.btn_doTask.setVisibility(View.GONE);
		}

	}
	
	static class ViewHolder {
		View       v_interval;
		AvatarView   iv_icon;
		ImageView  iv_master;
		TextView   tv_title;
		ImageView  iv_level;
		TextView   tv_content;
		Button     btn_doTask;
		ImageView  iv_jump;;
		public ViewHolder(View view) {
			v_interval = view.findViewById(R.id.v_interval);
			iv_icon = (AvatarView) view.findViewById(R.id.iv_icon);
			iv_master = (ImageView) view.findViewById(R.id.iv_master);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			iv_level = (ImageView) view.findViewById(R.id.iv_level);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			btn_doTask = (Button) view.findViewById(R.id.btn_doTask);
			iv_jump = (ImageView) view.findViewById(R.id.iv_jump);
		}
	}

}
