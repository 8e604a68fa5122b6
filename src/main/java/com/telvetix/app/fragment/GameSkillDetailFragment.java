/*
 * Shows the skill list for the record identified by mainId, under a header with the remaining
 * skill points and a start button. sendRequestData passes the base handler to GameCatApi.
 * parseList keeps the whole response in mskillToplist and returns only its skill list.
 * executeOnLoadDataSuccess then fills the header from that stored response and stamps each item
 * with the upgrade flag. The start button and OnBackResult, which takes a list position, each send
 * their own request. Every success path ends in onRefresh, which reloads the list and the header.
 */
package com.telvetix.app.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.adapter.MiaoSkillAdapter;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseListFragment;
import com.telvetix.app.base.ListBaseAdapter;
import com.telvetix.app.bean.ListEntity;
import com.telvetix.app.interf.ICallbackResult;
import com.telvetix.app.ui.dialog.ColorDialog;
import com.telvetix.app.ui.dialog.DialogHelper;
import com.telvetix.app.util.JsonUtil;
import com.telvetix.app.widget.DefaultKJBitmap;
import com.telvetix.test.ApiBean;
import com.telvetix.test.MiaoSkillItem;
import com.telvetix.test.MiaoSkillItemList;
import com.telvetix.test.MiaoSkillTopList;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;
import org.kymjs.kjframe.KJBitmap;

/**
 * The adapter is built with this fragment as its ICallbackResult. OnBackResult expects an Integer
 * position as its parameter.
 */
public class GameSkillDetailFragment extends BaseListFragment<MiaoSkillItem>
		 implements ICallbackResult{

	protected static final String TAG = GameSkillDetailFragment.class
			.getSimpleName();
	private static final String CACHE_KEY_PREFIX = "gameSkillDetail_list_";

	private final KJBitmap kjb = new DefaultKJBitmap();
	private View mPlaceHolderView;

	private MiaoSkillTopList mskillToplist;
	private TextView tv_point_skill;
	private Button btn_doTask_own;
	
	public final static String BUNDLE_KEY_EVENT_TYPE = "gameSkillDetail_list_type";
	
	public final static String BUNDLE_KEY_TYPE_ISFROZEN = "BUNDLE_KEY_TYPE_ISFROZEN";
	public final static String BUNDLE_KEY_TYPE_ROLE = "BUNDLE_KEY_TYPE_ROLE";
	
	private boolean isfrozen;
	private String role;
   

	@Override
	protected String getCacheKeyPrefix() {
		// The cache key includes mainId, so lists for different ids are cached apart.
		return CACHE_KEY_PREFIX + mainId;
	}

	
	@Override
	public void initView(View view) {
		// The header is inflated against mListView without attaching it, so its layout params come
		// from the list. It is added before super.initView runs, which matters if the base class
		// sets the adapter there.
		mPlaceHolderView = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_top_miao_skill_header_placeholder,
				mListView, false);
		mListView.addHeaderView(mPlaceHolderView);
		// These views live inside the header, so they are looked up through mListView once the
		// header is attached.
		tv_point_skill = (TextView) mListView.findViewById(R.id.tv_point_skill);
		btn_doTask_own =  (Button) mListView.findViewById(R.id.btn_doTask_own);
		btn_doTask_own.setVisibility(View.VISIBLE);
		super.initView(view);
		
		Bundle mbundle = getArguments();
		// With no arguments, isfrozen stays false and role stays null.
		if(mbundle!=null){
			isfrozen=mbundle.getBoolean(BUNDLE_KEY_TYPE_ISFROZEN);
			role = mbundle.getString(BUNDLE_KEY_TYPE_ROLE);
		}
	}


	@Override
	protected long getAutoRefreshTime() {
		return 1;
	}


	@Override
	protected void sendRequestData() {
		GameCatApi.get_catMallSkillList(mainId, mHandler);
	}

	@Override
	protected ListEntity<MiaoSkillItem> parseList(String json) throws Exception {
		// The full response is kept because fillUI later reads the skill points, skill state and
		// role from it. A parse exception propagates to the caller.
		mskillToplist=JSON.parseObject(json, MiaoSkillTopList.class);
		return new MiaoSkillItemList(mskillToplist.getSkillList());
	}

	@SuppressWarnings("unchecked")
	@Override
	protected ListEntity<MiaoSkillItem> readList(Serializable seri) {
		// Cache reads do not set mskillToplist, so the header is not filled from cached data.
		return (ListEntity<MiaoSkillItem>) seri;
	}

	@Override
	protected void executeOnLoadDataSuccess(List<MiaoSkillItem> data) {
		// The header is filled before the loop because fillUI sets upgrade. The items then get the
		// flag from this same response; before any network parse it is still false.
		if (mskillToplist != null)
			fillUI();
		for (MiaoSkillItem mitem : data){
			mitem.setisUpgrade(upgrade);
		}
		super.executeOnLoadDataSuccess(data);
	}
	/**
	 * This is set only by fillUI, from getRole: true when the role flag is true.
	 */
	boolean upgrade = false;
	
	public boolean getUpgrade(){
		return upgrade;
	}


	/**
	 * 填起头部的数据填充
	 */
	private void fillUI() {
		// The point value is inserted as %s and wrapped in a colored font tag, and Html.fromHtml
		// renders it in the TextView.
		String tempString= String.format("剩余技能点<font color='#ED7020'>%s</font>点", mskillToplist.getSkillPoint());
		tv_point_skill.setText(Html.fromHtml(tempString));
		btn_doTask_own.setVisibility(View.VISIBLE);
		 // A false skill state leaves the button clickable with the start label. A true state
		 // disables it and shows the running label.
		 actionSetting(mskillToplist.getSkillState());
		
		if(mskillToplist.getRole()){
			upgrade = true;
		}else{
			upgrade = false;
		}
	}
	
	//设置启动按钮相关
	private void actionSetting(boolean isAction){
		
		if(!isAction){
			
			btn_doTask_own.setEnabled(true);
			btn_doTask_own.setText("启动");
			// The listener is attached only in this branch. In the other branch the disabled
			// button cannot be clicked.
			btn_doTask_own.setOnClickListener(onClick);
		
		}else{
			
			btn_doTask_own.setEnabled(false);
			btn_doTask_own.setText("启动中");
		
		}
	}
	private View.OnClickListener onClick=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			
			// Both the frozen flag and role "-1" stop the request before any network call is made.
			if(isfrozen){
				AppContext.showToast("冻结中，不能启动！");
				return;
			}
			
			if (role.equals("-1")){
				AppContext.showToast("非喵圈成员，不可启动！");
				return;
			}
			
			showWaitDialog();
			// On an OK code the list is refreshed, so the header picks up the new skill state.
			// Otherwise the server's message is shown.
			GameCatApi.get_enableCatMallSkill(mainId, new AsyncHttpResponseHandler() {
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					
					hideWaitDialog();
					AppContext.showToast(R.string.tip_error_for_network);
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
					
					hideWaitDialog();
					try
					{
						
						String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(bytes));
						ApiBean mApiBean = JSON.parseObject(mjson,ApiBean.class);
						String sateCode = mApiBean.getCode();
						if (ApiBean.checkOK(sateCode)) {
							onRefresh();
						} else {
							AppContext.showToast(mApiBean.getMessage());
						}

					} catch (Exception e)
					{
						hideWaitDialog();
						AppContext.showToast(R.string.error_api_data_format);
					}
				}
			});
		}
		
	};

	/**
	 * The switch has no cases, so every click is handled only by the base class.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);

		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}

	@Override
	protected ListBaseAdapter<MiaoSkillItem> getListAdapter() {
		return new MiaoSkillAdapter( this);
	}
	/**
	 * 点击升级
	 */
	@Override
	public void OnBackResult(Object param) {
		// Upgrades are blocked while frozen, just as starting is.
		if(isfrozen){
			AppContext.showToast("冻结中，不能升级！");
			return;
		}
		
		// A param that is not an Integer throws ClassCastException here.
		int position=(Integer)param;
		MiaoSkillItem mitem =mAdapter.getItem(position);
		showWaitDialog();
		GameCatApi.get_upgradeCatMallSkill(mainId, mitem.getSkillId(), new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				
				hideWaitDialog();
				AppContext.showToast(R.string.tip_error_for_network);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				
				try
				{
					
					String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(bytes));
					ApiBean mApiBean = JSON.parseObject(mjson,ApiBean.class);
					String sateCode = mApiBean.getCode();
					if (ApiBean.checkOK(sateCode)) {
						hideWaitDialog();
						
						// The dialog is only created after an OK code. The wait dialog is hidden
						// first in both branches.
						final ColorDialog dlg = DialogHelper.getPinterestColorDialogCancelable(getActivity());
						
						// The server's data text is stored in a field so the share button's
						// listener can post the same text later.
						mData = mApiBean.getData();
				        dlg.setMessage(mData);
				        dlg.setColorPositiveButton("告知小伙伴",new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int which) {
				                dialog.dismiss();
				                // The upgrade message is posted as a mood with empty values for
				                // the other arguments. PostHandler then refreshes the list.
				                GameCatApi.get_addCatMallMood(mainId, mData,"", "", "", PostHandler);
				            }
				        });
				        dlg.setNegativeButton("确定",new DialogInterface.OnClickListener() {
				        	public void onClick(DialogInterface dialog, int which) {
				        		dialog.cancel();
				        		// "确定" closes the dialog and reloads, so the upgraded skill shows
				        		// its new state.
				        		onRefresh();
				        	}
				        });
				        dlg.show();
						
					} else {
						hideWaitDialog();
						AppContext.showToast(mApiBean.getMessage());
					}

					} catch (Exception e)
					{
						hideWaitDialog();
						AppContext.showToast(R.string.error_api_data_format);
					}
			
			}
		});
	
	
		
	}
	/**
	 * This holds the latest upgrade message and is shared between the dialog and the mood post.
	 */
	private String mData="";
	/**
	 * This is a shared handler for the mood post. On success it refreshes whatever code comes
	 * back, and a parse error is routed to onFailure to show the network toast.
	 */
	private final AsyncHttpResponseHandler PostHandler = new AsyncHttpResponseHandler()
	{

		@Override
		public void onSuccess( int statusCode, Header[] headers, byte[] bytes)
		{

			try
			{
				String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(bytes));
				ApiBean mApiBean = JSON.parseObject(mjson,ApiBean.class);
				String sateCode = mApiBean.getCode();
				hideWaitDialog();
				
				// Only a non-OK code shows the server message. The refresh below runs in both
				// cases.
				if (!ApiBean.checkOK(sateCode)) {
					AppContext.showToast(mApiBean.getMessage());
				}
				onRefresh();
			} catch (Exception e)
			{
				e.printStackTrace();
				onFailure(statusCode, headers, bytes, e);
			}

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
		{
			hideWaitDialog();
			AppContext.showToast(R.string.tip_error_for_network);
		}

	};
	
}
