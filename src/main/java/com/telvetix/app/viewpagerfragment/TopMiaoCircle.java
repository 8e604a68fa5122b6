/*
 * Loads one home response for circles and draws it into fixed sections: two entry buttons, a grid
 * of joined circles that swaps with an empty-state panel, and a grid of hot circles. parseList
 * unwraps the response and parses its data into a MiaoTopList, showing a toast and returning an
 * empty one when the code is not OK. executeOnLoadDataSuccess walks the returned entities by
 * runtime type. It binds MeowRingItemList to the hot grid and MeowRingItemOwnList to the own grid,
 * then passes the data to the base class. mIsRefresh, set by requestData and cleared on success,
 * lets onResume decide whether to start a new load.
 */
package com.telvetix.app.viewpagerfragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.adapter.MiaoCircleTopAdapter;
import com.telvetix.app.adapter.MiaoOwnCircleTopAdapter;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseListTopViewFragment;
import com.telvetix.app.base.ListBaseAdapter;
import com.telvetix.app.bean.Entity;
import com.telvetix.app.bean.ListEntity;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.util.DisplayUtil;
import com.telvetix.app.util.JsonUtil;
import com.telvetix.app.util.ScreenUtils;
import com.telvetix.app.util.UIHelper;
import com.telvetix.test.ApiBean;
import com.telvetix.test.MeowRingItem;
import com.telvetix.test.MeowRingItemList;
import com.telvetix.test.MeowRingItemOwnList;
import com.telvetix.test.MiaoTopList;

import java.io.InputStream;
import java.io.Serializable;
import java.util.List;

/**
 * 该UI分为三部分组成,需要特殊处理
 * 1 喵圈入口按钮
 * 2 已加入的喵圈(GridView)
 * 3 目前最火的喵圈(GridView)
 */
public class TopMiaoCircle extends BaseListTopViewFragment<Entity>{
	private ListView mlistview;
	private GridView gv_miao_circle;

	private GridView gv_miao_hot;
	private View ll_own_circle;
	private View ll_no_miaocircle;  //当未有Circle show
	/**
	 * Set in requestData and cleared in executeOnLoadDataSuccess. onResume reloads only when no
	 * load is pending: a failed load also ends, as the base class's mState back at STATE_NONE
	 * tells.
	 */
	private boolean mIsRefresh=false;
	@Override
	protected String getCacheKeyPrefix() {
		// The key is fixed, so every instance shares one cache entry.
		return "topMiaoCircle";
	}

	@Override
	protected ListBaseAdapter<Entity> getListAdapter() {
		// The entities are drawn into the grids by executeOnLoadDataSuccess, not by this adapter.
		return new ListBaseAdapter<Entity>();
	}

	@Override
	public void onResume() {
	    super.onResume();
		// Before loading, the page is reset to 0 and the state set to STATE_REFRESH, so a resume
		// always reloads from the first page.
		if(!mIsRefresh || mState == STATE_NONE)
		{
		    mCurrentPage = 0;
		    mState = STATE_REFRESH;
		    requestData(true);
		}
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are wired during onCreateView, so the grids and panels exist before any load
		// result arrives.
		View view = inflater.inflate(R.layout.fragment_top_miao_circle, null);
		initViews(view);
		return view;
	}
	public void initViews(View view) {
		View rl_own_miao_circle=view.findViewById(R.id.rl_own_miao_circle);
		// The fragment itself handles clicks and dispatches on the view id in onClick.
		rl_own_miao_circle.setOnClickListener(this);
		View rl_hot_miao_circle=view.findViewById(R.id.rl_hot_miao_circle);
		rl_hot_miao_circle.setOnClickListener(this);
		
		Button btn_add_circle = (Button) view.findViewById(R.id.btn_add_circle);
		//此处添加左侧图标
		Drawable drawable = getResources().getDrawable(R.drawable.btn_miao_add);
		// The icon goes on the left at the drawable's own size.
		btn_add_circle.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);

		int screen_width=ScreenUtils.getScreenWidth(getActivity());
		int height=DisplayUtil.dip2px(getActivity(), 61);
		// Both buttons share these params: 45% of the screen width and 61dp high.
		int width=(int)(screen_width*0.45);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(width, height);
		
		btn_add_circle.setLayoutParams(params);
		btn_add_circle.setOnClickListener(this);
		
		Button btn_in_Community = (Button) view.findViewById(R.id.btn_in_Community);
		btn_in_Community.setOnClickListener(this);
		btn_in_Community.setLayoutParams(params);		
		drawable = getResources().getDrawable(R.drawable.btn_miao_community);
		btn_in_Community.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
		
		
		gv_miao_circle = (GridView) view.findViewById(R.id.gv_own_circle);
		gv_miao_hot = (GridView) view.findViewById(R.id.gv_miao_hot);
		ll_own_circle =view.findViewById(R.id.ll_own_circle);
		ll_no_miaocircle=view.findViewById(R.id.ll_no_miaocircle);
		View btn_doTask_addCircle=view.findViewById(R.id.btn_doTask_addCircle);
		btn_doTask_addCircle.setOnClickListener(this);
		
		// The empty-state panel shows until a load reports at least one joined circle.
		showNoMiaoCircleView(true);
	}
	
	private void showNoMiaoCircleView(boolean isShow){
		if (isShow){
			ll_no_miaocircle.setVisibility(View.VISIBLE);
			ll_own_circle.setVisibility(View.GONE);
		}else{
			ll_no_miaocircle.setVisibility(View.GONE);
			ll_own_circle.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			// These three ids fall through to the same game-list page.
			case R.id.btn_add_circle:				
			case R.id.rl_hot_miao_circle:
			case R.id.btn_doTask_addCircle:
				UIHelper.showCustomActionBarBack(getActivity(), SimpleBackPage.MIAO_GAME_LIST);
				break;
			case R.id.btn_in_Community:
				UIHelper.openBrowser(getActivity(), "http://bbs.community.example/group.php?mod=gbindex");
				break;
			case R.id.rl_own_miao_circle:
				UIHelper.showCustomActionBarBack(getActivity(), SimpleBackPage.USER_MEOW_RING);
				break;
		}
	}

	@Override
	protected void requestData(boolean refresh) {
		// The flag is set before the base call, and the argument is ignored, so each request is a
		// refresh.
		mIsRefresh=true;
		super.requestData(true);
	}
	
	@Override
	protected void sendRequestData() {
		// A single request with no page number; mCurrentPage is not sent.
		GameCatApi.get_web_catMallHome(mHandler);
	}
	
	@Override
	protected MiaoTopList parseList(InputStream is) throws Exception {
		String mjson;
		mjson = JsonUtil.ConvertStream2Json(is);

		// The caller gets this empty list, not an exception, when the code is not OK.
		MiaoTopList list = new MiaoTopList();
		
		ApiBean mApiBean=JSON.parseObject(mjson, ApiBean.class);
		String sateCode =mApiBean.getCode();
		if(ApiBean.checkOK(sateCode))
		{
			String mdata = mApiBean.getData();
			list = JSON.parseObject(mdata, MiaoTopList.class);
		}else{
			//提示错误
			AppContext.showToast(mApiBean.getMessage());
		}
		
		return list;
	}
	
	@Override
	protected ListEntity<Entity> readList(Serializable seri) {
		return ((ListEntity<Entity>) seri);
	}
	
	@Override
	protected void executeOnLoadDataSuccess(List<Entity> data) {
		// The flag is cleared first, so a resume after this success will reload.
		mIsRefresh=false;
		// Each success resets to the empty state. Only a joined list with at least one item
		// switches back, so a joined list of 0 items leaves the panel showing.
		showNoMiaoCircleView(true);
		// Entities of any other type are skipped. If one type appears twice, the later one's
		// adapter replaces the earlier.
		for (Entity entity:data){
			if(entity instanceof MeowRingItemList){
				MeowRingItemList hotList=(MeowRingItemList)entity;
				List<MeowRingItem> hotCircles = hotList.getList();
				MiaoCircleTopAdapter hotAdapter=new MiaoCircleTopAdapter(getActivity(), hotCircles);
				gv_miao_hot.setAdapter(hotAdapter);
			}else if (entity instanceof MeowRingItemOwnList){
				MeowRingItemOwnList ownList = (MeowRingItemOwnList) entity;
				List<MeowRingItem> ownCircles=ownList.getList();
				int icount = ownCircles.size();
				
				// 计算间距
				int columnWidth = DisplayUtil.dip2px(getActivity(), 80); // 每列的大小
				int horizontalSpacing =DisplayUtil.dip2px(getActivity(), 4); // 水平间距
				int verticalSpacing=DisplayUtil.dip2px(getActivity(), 10);
				// 预先计算gridview的总宽度
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						columnWidth * icount+icount*verticalSpacing,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// The width is icount × (80dp + 10dp) in pixels, all in one row.
				gv_miao_circle.setLayoutParams(params);
				
				// 设置gridview的列宽
				gv_miao_circle.setColumnWidth(columnWidth);
				// 设置gridview的水平间距
				gv_miao_circle.setHorizontalSpacing(horizontalSpacing);
				// 设置gridview一共有多少列
				gv_miao_circle.setNumColumns(icount);
				MiaoOwnCircleTopAdapter ownAdapter=new MiaoOwnCircleTopAdapter(getActivity(), ownCircles);
				gv_miao_circle.setAdapter(ownAdapter);
				if(icount>0)  showNoMiaoCircleView(false);
			}
		}
		// The base class is called only after both grids are bound.
		super.executeOnLoadDataSuccess(data);
	}

}
