/*
 * Shows one user's profile page: a header with avatar, name, level, sex and age, and a one-row
 * grid of that user's circles, above a paged list of mood posts. Loading takes two steps.
 * sendRequestData first fetches the member detail and keeps its JSON in userInfo_json, and only
 * then requests the mood list; later requests skip the detail fetch. parseList decodes each page,
 * re-reads the stored detail into mUserInfo and miaocirclelist, and expands the comments and
 * images embedded in every item. executeOnLoadDataSuccess then fills the header before handing the
 * rows to the base class.
 */
package com.telvetix.app.viewpagerfragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.adapter.MiaoMoodAdapter;
import com.telvetix.app.adapter.MiaoOwnCircleTopAdapter;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseListFragment;
import com.telvetix.app.bean.ListEntity;
import com.telvetix.app.util.DisplayUtil;
import com.telvetix.app.util.JsonUtil;
import com.telvetix.app.widget.AvatarView;
import com.telvetix.test.ApiBean;
import com.telvetix.test.MeowRingItem;
import com.telvetix.test.MiaoMoodCommentsItemList;
import com.telvetix.test.MiaoMoodImgsItemList;
import com.telvetix.test.MiaoMoodItem;
import com.telvetix.test.MiaoMoodItemList;
import com.telvetix.test.MiaoTopUserInfoList;
import com.telvetix.test.MiaoUserItem;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;
import org.kymjs.kjframe.KJBitmap;

public class MiaoUserInfoFragment extends BaseListFragment<MiaoMoodItem> {
	private MiaoUserItem mUserInfo;
	private List<MeowRingItem> miaocirclelist;
	private final KJBitmap kjb = new KJBitmap();
	private TextView tv_head_name;
	private TextView tv_head_info;
	private ImageView iv_head_level;
	private AvatarView iv_head_avatar;
	private GridView gv_miao_circle;
	private View mPlaceHolderView;
	
	/**
	 * Stays empty until the member-detail request succeeds. Nothing here clears it afterwards, so
	 * every later request goes straight to the mood list.
	 */
	private String userInfo_json = "";
	
	@Override
	protected String getCacheKeyPrefix() {
		// Appending mainId gives each user's profile its own cache entry.
		return "miaoUserInfo_"+mainId;
	}

	@Override
	protected int getPageSize() {
		return 12;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_top_miao_userinfo, null);
	}

	@Override
	protected MiaoMoodAdapter getListAdapter() {
		return new MiaoMoodAdapter("",getActivity(),null);
	}
	
	@Override
	public void initView(View view) {
		// The list is passed only as the layout parent, with attachToRoot false. The placeholder
		// must be added as a header before the lookups below, because they search through
		// mListView.
		mPlaceHolderView = getActivity()
				.getLayoutInflater()
				.inflate(R.layout.fragment_top_miao_userinfo_header_placeholder,mListView, false);
		mListView.addHeaderView(mPlaceHolderView);
		
		iv_head_avatar=(AvatarView) mListView.findViewById(R.id.iv_head_avatar);
		tv_head_name=(TextView) mListView.findViewById(R.id.tv_head_name);
		// The name and level stay hidden until executeOnLoadDataSuccess has a user to show.
		tv_head_name.setVisibility(View.GONE);
		iv_head_level=(ImageView) mListView.findViewById(R.id.iv_head_level);
		iv_head_level.setVisibility(View.GONE);
		tv_head_info=(TextView) mListView.findViewById(R.id.tv_head_info);
		tv_head_info.setText("");
		
		gv_miao_circle=(GridView) mListView.findViewById(R.id.gv_own_circle);
		((TextView) mListView.findViewById(R.id.tv_own_circle_title)).setText("TA的喵圈");
	
		// The "more" link and its arrow are hidden here, and nothing in this fragment shows them
		// again.
		mListView.findViewById(R.id.tv_more_own_circle).setVisibility(View.GONE);
		mListView.findViewById(R.id.iv_more_own_circle).setVisibility(View.GONE);
		
		super.initView(view);
		
		// This runs after super.initView, so any item-click listener set there is removed and mood
		// rows ignore taps.
		mListView.setOnItemClickListener(null);
	}

	@Override
	protected void requestData(boolean refresh) {
		// The argument is ignored, so every load of this page is a refresh.
		super.requestData(true);// 只能刷新
	}

	@Override
	protected void sendRequestData() {
		// Chooses the detail fetch while userInfo_json is empty. A successful fetch then calls
		// actionGetListData itself.
		if (TextUtils.isEmpty(userInfo_json))
			actionUserInfo();
		else {
			actionGetListData();
		}
	}
	
	/**
	 * 获取列表数据
	 */
	private void actionGetListData(){
		String userId=mainId;
		GameCatApi.get_web_miao_userInfo(mCurrentPage, getPageSize(), userId, mHandler);
	}

	private void actionUserInfo(){
		String userId=mainId;
		GameCatApi.get_toGetCatMemberDetail(userId, new AsyncHttpResponseHandler(){
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// Retries through requestData, which this class always turns into a refresh.
				requestData(false);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				String mjson=JsonUtil.ConvertStream2Json(new ByteArrayInputStream(bytes));

				// The response is a wrapper: checkOK tests its code, and its data field holds the
				// detail JSON string, which is stored unchanged.
				ApiBean mApiBean=JSON.parseObject(mjson, ApiBean.class);
				String sateCode =mApiBean.getCode();
				
				if(ApiBean.checkOK(sateCode)){
					userInfo_json = mApiBean.getData();
					// The list is requested only after the detail is stored, so parseList finds
					// userInfo_json filled.
					actionGetListData();
				}else{
					// On a non-OK code the list is never requested, and the wrapper's message is
					// reported as the load error.
					executeOnLoadDataError(mApiBean.getMessage());
				}
			}
		});
	}

	@Override
	protected MiaoMoodItemList parseList(String mdata)
			throws Exception {
		
		MiaoMoodItemList list;
		list = JSON.parseObject(mdata, MiaoMoodItemList.class);
		// The header fields are rebuilt from the stored JSON on every page parse. The raw detail
		// string is also attached to the returned list.
		if(!TextUtils.isEmpty(userInfo_json)){
			list.setMiaoUserInfo(userInfo_json);
			MiaoTopUserInfoList mlist=JSON.parseObject(userInfo_json, MiaoTopUserInfoList.class);
			mUserInfo=mlist.getUserInfo();
			miaocirclelist=mlist.getIconList();
		}
		for (MiaoMoodItem mItem:list.getList()){
			// getComments() holds a JSON array as text. Wrapping it, for example "[{...}]"
			// becoming {"comments":[{...}]}, lets fastjson map it onto the wrapper class's
			// comments field. Images are handled the same way below.
			String tmp_json="{\"comments\":"+mItem.getComments() +"}";
			MiaoMoodCommentsItemList comments_list = JSON.parseObject(tmp_json, MiaoMoodCommentsItemList.class);
			mItem.setCommentsList(comments_list);
			
			tmp_json="{\"imgs\":"+mItem.getImgs() +"}";
			MiaoMoodImgsItemList imgs_list = JSON.parseObject(tmp_json, MiaoMoodImgsItemList.class);
			mItem.setImgsList(imgs_list);
		}
		
		return list;
	}
	@Override
	protected ListEntity<MiaoMoodItem> readList(Serializable seri) {
		// Cached data is cast back without a check, so the cache must hold a ListEntity of mood
		// items.
		return ((ListEntity<MiaoMoodItem>)seri);
	}
	
	@Override
	protected void executeOnLoadDataSuccess(List<MiaoMoodItem> data) {
		
		// The header is filled only when parseList obtained a user, so a page without detail
		// leaves the name and level hidden.
		if (mUserInfo!=null){
			kjb.display(iv_head_avatar, mUserInfo.getUserHeadImgPath());
			tv_head_name.setText(mUserInfo.getUserName());
			tv_head_name.setVisibility(View.VISIBLE);
			
			int iExpGradeSource = AppContext.getInstance().getExpGradeResource(mUserInfo.getExpGrade());
			iv_head_level.setImageResource(iExpGradeSource);
			iv_head_level.setVisibility(View.VISIBLE);
			
			// A true getUserSex() shows 女, otherwise 男, followed by a space and the age. For
			// example, true with age 25 gives "女 25".
			String txt_context="男";
			if (mUserInfo.getUserSex())
				txt_context="女";
			txt_context=txt_context +" "+	mUserInfo.getUserAgeNum();
			tv_head_info.setText(txt_context);
			
			showMiaoCircle();
		}
	
		super.executeOnLoadDataSuccess(data);
	}
	
	private void showMiaoCircle() {
		// Stays null when no detail was parsed, and the grid is then left untouched.
		if (miaocirclelist!=null) {
			// Each circle gets its own column, so all circles sit in a single row; 3 circles give
			// 3 columns spaced 4dp apart.
			int icount = miaocirclelist.size();

			// 计算间距
			int columnWidth = DisplayUtil.dip2px(getActivity(), 80); // 每列的大小
			int horizontalSpacing =DisplayUtil.dip2px(getActivity(), 4); // 水平间距
			int verticalSpacing=DisplayUtil.dip2px(getActivity(), 10);
			// 预先计算gridview的总宽度
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					columnWidth * icount+icount*verticalSpacing,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The width is icount × (80dp + 10dp) in pixels.
			gv_miao_circle.setLayoutParams(params);
			
			// 设置gridview的列宽
			gv_miao_circle.setColumnWidth(columnWidth);
			// 设置gridview的水平间距
			gv_miao_circle.setHorizontalSpacing(horizontalSpacing);
			// 设置gridview一共有多少列
			gv_miao_circle.setNumColumns(icount);
			MiaoOwnCircleTopAdapter circleAdapter=new MiaoOwnCircleTopAdapter(getActivity(), miaocirclelist,false);
			gv_miao_circle.setAdapter(circleAdapter);

		}
	}

}
