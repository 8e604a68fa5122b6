/*
 * Shows MeowRingItem circles as rows with an icon, name, level icon, declaration, a member count
 * against its limit, and an action button whose label, colour and click behaviour follow the
 * item's status. The first three positions also get a badge. Clicks go through the inner inCircle
 * listener, which opens the circle page, passes the position to the ICallbackResult given to the
 * constructor, or sends the user to log in.
 */
package com.telvetix.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.base.ListBaseAdapter;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.interf.ICallbackResult;
import com.telvetix.app.util.CustomDrawable;
import com.telvetix.app.util.UIHelper;
import com.telvetix.app.widget.DefaultKJBitmap;
import com.telvetix.test.MeowRingItem;

import org.kymjs.kjframe.KJBitmap;

public class MeowRingAdapter extends ListBaseAdapter<MeowRingItem> {
	protected static final String TAG = MeowRingAdapter.class.getSimpleName();
	
	private final KJBitmap kjb = new DefaultKJBitmap();
	private ICallbackResult mcallback;
	public MeowRingAdapter(ICallbackResult mcallback){
		this.mcallback = mcallback;
	}
	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		if (convertView != null && convertView.getTag() != null) {
			vh = (ViewHolder) convertView.getTag();
		} else {
			convertView = getLayoutInflater(parent.getContext()).inflate(
					R.layout.list_cell_miao_cicrcle, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}
		// Positions 0, 1 and 2 show the tong, huang and yin drawables in that order; every later
		// position hides the badge with GONE, so a recycled top row does not carry its badge down
		// the list.
		switch (position) {
		case 0:
			vh.iv_my_meow.setVisibility(View.VISIBLE);
			vh.iv_my_meow.setImageResource(R.drawable.tong);
			break;
		case 1:
			vh.iv_my_meow.setVisibility(View.VISIBLE);
			vh.iv_my_meow.setImageResource(R.drawable.huang);
			break;
		case 2:
			vh.iv_my_meow.setVisibility(View.VISIBLE);
			vh.iv_my_meow.setImageResource(R.drawable.yin);
			break;
		default:
			vh.iv_my_meow.setVisibility(View.GONE);
			break;
		}
		MeowRingItem msg = mDatas.get(position);
		vh.tv_title.setText(msg.getName());
		// An empty or null icon URL falls back to the miao_pic drawable and no image is requested.
		if(TextUtils.isEmpty(msg.getIconUrl())){
			vh.iv_icon.setImageResource(R.drawable.miao_pic);
		}else{
			//清除缓存后重新加载
			kjb.removeCache(msg.getIconUrl());
			kjb.display(vh.iv_icon, msg.getIconUrl());
		}
		int ResID = AppContext.getInstance().getExpGradeResource(msg.getCatLevel());
		//改变喵圈等级
		vh.iv_level.setImageResource(ResID);
		vh.tv_content.setText("宣言："+msg.getDeclaration());
		// The label and limit render in grey and the current count in orange; 20 members out of
		// 512 appears as 成员：20/512 with the 20 highlighted.
		String m_context="<font color='"+"#666666"+"'>成员：</font><font color='"+"#ED7020"+"'>"+msg.getMemberCount()+"</font><font color='"+"#666666"+"'>/"+msg.getLimitCount()+"</font>";
		vh.tv_foot.setText(Html.fromHtml(m_context));
		//获取喵圈身份状态
		int color_code  = Color.parseColor("#787984");

		vh.btn_doTask.setTextColor(color_code);
		GradientDrawable background = CustomDrawable.getDrawable(color_code);
		vh.btn_doTask.setBackground(background);
		vh.btn_doTask.setEnabled(true);
		
		switch (msg.getStatus()) {
		// Status 0 (join) and status 1 (enter) both turn the button orange and differ only in the
		// isOwn flag given to inCircle; status 2 keeps the grey default and disables the button.
		case 0://加入
			vh.btn_doTask.setText("加入");
			vh.btn_doTask.setOnClickListener(new inCircle(parent.getContext(),false,position));
			color_code  = Color.parseColor("#ED7020");
			vh.btn_doTask.setTextColor(color_code);
			background = CustomDrawable.getDrawable(color_code);
			vh.btn_doTask.setBackground(background);
			break;
		case 1://内部
			vh.btn_doTask.setText("进入");
			vh.btn_doTask.setOnClickListener(new inCircle(parent.getContext(),true,position));
			color_code  = Color.parseColor("#ED7020");
			vh.btn_doTask.setTextColor(color_code);
			background = CustomDrawable.getDrawable(color_code);
			vh.btn_doTask.setBackground(background);
			break;
		case 2://审核中
			vh.btn_doTask.setText("审核中");
			vh.btn_doTask.setEnabled(false);
			break;
		default:
			break;
		}
		return convertView;
	}
	
	static class ViewHolder {
		ImageView iv_icon;
		TextView tv_title;
		ImageView iv_level;
		TextView tv_content;
		TextView tv_foot;
		ImageView iv_my_meow;
		Button    btn_doTask;
		ViewHolder(View view){
			iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			iv_level = (ImageView) view.findViewById(R.id.iv_level);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			tv_foot = (TextView) view.findViewById(R.id.tv_foot);
			iv_my_meow = (ImageView) view.findViewById(R.id.iv_my_meow);
			btn_doTask = (Button) view.findViewById(R.id.btn_doTask);
		}
	}
	
	private class inCircle implements View.OnClickListener{
		private Context mcontext;
		private int     position;
		private boolean isOwn = false;
		public inCircle (Context mcontext,boolean isOwn,int position){
			this.mcontext = mcontext;
			this.isOwn     = isOwn;
			this.position  = position;
		}
		@Override
		public void onClick(View v) {
			// isOwn opens the circle page with the item's id, read from mDatas at click time;
			// otherwise a logged-in user's click reports the position to the callback when one was
			// supplied, and a logged-out user is sent to the login screen.
			if(isOwn){
				MeowRingItem mitem = mDatas.get(position);
				Bundle args = new Bundle();
				String circleId = mitem.getMId();
				args.putString("BUNDLE_KEY_MID", circleId);
				UIHelper.showCustomImgActionBarBack(mcontext, SimpleBackPage.ONE_MIAO_CIRCLE, args);
			}else{
				//已经登陆
				if(AppContext.getInstance().isLogin()){
					if(mcallback != null){
						mcallback.OnBackResult(position);
					}
				}else{
					//没有登陆
					UIHelper.showLoginActivity(mcontext);
				}
			}
		}
		
	}

}
