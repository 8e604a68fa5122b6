/*
 * Fills each list row with one MeowRingItem: name, level badge, declaration, member count against
 * the limit, a frozen marker, the icon and a marker for role "2". Rows are recycled: the
 * ViewHolder built when a row is first inflated is kept as the view's tag and reused on later
 * binds. The row's button depends on the item's status. For status 1 its click handler, inCircle,
 * opens the ring's page through the activity of the fragment given to the constructor.
 */
package com.telvetix.app.adapter;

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
import com.telvetix.app.base.BaseFragment;
import com.telvetix.app.base.ListBaseAdapter;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.util.UIHelper;
import com.telvetix.app.widget.DefaultKJBitmap;
import com.telvetix.test.MeowRingItem;

import org.kymjs.kjframe.KJBitmap;

public class UserMeowRingAdapter extends ListBaseAdapter<MeowRingItem> {
	
	protected static final String TAG = UserMeowRingAdapter.class.getSimpleName();
	private final KJBitmap kjb = new DefaultKJBitmap();
	/**
	 * Supplies the activity that inCircle uses to open a ring page, so the fragment must be
	 * attached when a button is clicked.
	 */
	private BaseFragment mfragment;
	
	public UserMeowRingAdapter(BaseFragment mfragment) {
		super();
		this.mfragment = mfragment;
	}
	
	
	/**
	 * Holds the row's child views so findViewById runs once per inflated row, not on every bind.
	 */
	static class ViewHolder {
		ImageView iv_icon;
		ImageView iv_frozen;
		ImageView iv_my_meow;
		TextView tv_title;
		ImageView iv_level;
		TextView tv_content;
		TextView tv_foot;
		Button btn_doTask;
		
		ViewHolder(View view) {
			iv_icon = (ImageView)view.findViewById(R.id.iv_icon);
			iv_frozen = (ImageView)view.findViewById(R.id.iv_frozen);
			iv_my_meow = (ImageView)view.findViewById(R.id.iv_my_meow);
			tv_title = (TextView)view.findViewById(R.id.tv_title);
			iv_level =  (ImageView)view.findViewById(R.id.iv_level);
            tv_content = (TextView)view.findViewById(R.id.tv_content);
            tv_foot = (TextView)view.findViewById(R.id.tv_foot);
            btn_doTask = (Button) view.findViewById(R.id.btn_doTask);
		}
	}


	@Override
	protected View getRealView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// A view without a tag was not inflated here, so it is handled like a missing view and a
		// fresh row is built.
		if (convertView != null && convertView.getTag() != null)
			vh = (ViewHolder) convertView.getTag();
		else {
			convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.list_cell_miao_cicrcle, null);
			vh = new ViewHolder(convertView);
			convertView.setTag(vh);
		}
		
		//初始化数据
		MeowRingItem msg= mDatas.get(position);
		
		vh.tv_title.setText(msg.getName());
        int iExpGradeSource = AppContext.getInstance().getExpGradeResource(msg.getCatLevel());
        vh.iv_level.setImageResource(iExpGradeSource);
		vh.tv_content.setText("宣言："+msg.getDeclaration());
		// With memberCount 12 and limitCount 50 this renders 成员：12/50, with the 12 in orange and
		// the rest in grey, once Html.fromHtml parses the font tags.
		String members = "<font color='#666666'>成员：</font><font color='#ED7020'>"+msg.getMemberCount()+"</font><font color='#666666'>/</font><font color='#666666'>"+msg.getLimitCount()+"</font>";
		vh.tv_foot.setText(Html.fromHtml(members));
        vh.iv_frozen.setVisibility(msg.getFreeze() ? View.VISIBLE : View.GONE);

        // TextUtils.isEmpty is true for null as well as for an empty string, so both fall back to
        // the bundled placeholder picture.
        if(TextUtils.isEmpty(msg.getIconUrl())){
        	vh.iv_icon.setImageResource(R.drawable.miao_pic);
        }else{
        	kjb.display(vh.iv_icon, msg.getIconUrl());
        }
        
		// The role must be non-null because equals is called on it; only role "2" shows the
		// my-ring marker.
		vh.iv_my_meow.setVisibility(msg.getRole().equals("2") ? View.VISIBLE : View.GONE);
		// Status 0 hides the button, status 1 shows it labelled 进入 and opens the ring, and any
		// other status leaves the button untouched.
		int mstate = msg.getStatus();
		switch (mstate) {		
		case 0:
			vh.btn_doTask.setText("加入");
			vh.btn_doTask.setVisibility(View.INVISIBLE);
			break;
		case 1:
			vh.btn_doTask.setText("进入");
			vh.btn_doTask.setVisibility(View.VISIBLE);
			// A new listener is attached on every bind, so a recycled row's button opens the item
			// it currently shows.
			vh.btn_doTask.setOnClickListener(new inCircle(true,msg));
			break;
		default:
			break;
		}
		
		return convertView;
	}
	
	/**
	 * With isOwn false a click does nothing; the only construction in this adapter passes true.
	 */
	private class inCircle implements View.OnClickListener {
		
		private boolean isOwn = false;
		private MeowRingItem mitem;
		
		public inCircle(boolean isOwn,MeowRingItem mitem) {
			super();
			this.isOwn = isOwn;
			this.mitem = mitem;
		}


		@Override
		public void onClick(View v){
			if (isOwn == true) {
				Bundle args = new Bundle();
				// The ring page identifies the ring by its MId, passed under BUNDLE_KEY_MID.
				args.putString("BUNDLE_KEY_MID",mitem.getMId());
				UIHelper.showCustomImgActionBarBack(mfragment.getActivity(), SimpleBackPage.ONE_MIAO_CIRCLE,args);
			}
		}
	}
}
