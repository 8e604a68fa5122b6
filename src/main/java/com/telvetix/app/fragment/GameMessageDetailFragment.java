/*
 * Shows one game notification. The message id is read first, then the base detail fragment loads
 * the message by that id through sendRequestData or from the cache under getCacheKey, and
 * executeOnLoadDataSuccess fills the content, the time and the action button. The button opens a
 * gift, a game page or a URL, depending on the message's info type. When the fragment is hosted in
 * a CustomActionBarBackActivity with the image display type, an action-bar icon deletes the
 * message and leaves the screen on a success code.
 */
package com.telvetix.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseDetailFragment;
import com.telvetix.app.bean.Entity;
import com.telvetix.app.bean.Messages;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.ui.CustomActionBarBackActivity;
import com.telvetix.app.ui.empty.EmptyLayout;
import com.telvetix.app.util.JsonUtil;
import com.telvetix.app.util.UIHelper;
import com.telvetix.test.ApiBean;

import java.io.ByteArrayInputStream;
import java.io.Serializable;

import org.apache.http.Header;

/**
 * 游戏消息通知的细节页
 * 
 */
public class GameMessageDetailFragment extends BaseDetailFragment {

	protected static final String TAG = GameMessageDetailFragment.class .getSimpleName();
	private static final String POST_CACHE_KEY = "post_gameMessageDetail_";
	
	public static final String BUNDLE_KEY_MESSAGE_ID = "BUNDLE_KEY_MESSAGE_ID";
	
	private CustomActionBarBackActivity mActivity;
	
	TextView tv_title;
	TextView tv_content;
	TextView time;
	TextView tv_cat_receive;
	
	private String mesId = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list_cell_game_message_details, container, false);
		// The intent extra is the first source of the id; a non-null argument bundle replaces it
		// in initViews.
		mesId = getActivity().getIntent().getStringExtra("post_id");
		initViews(view);
		return view;
	}

	private void initViews(View view) 
	{
		mEmptyLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
		
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_content = (TextView) view.findViewById(R.id.tv_feeback);
		tv_cat_receive = (TextView) view.findViewById(R.id.btn_cat_receive);
		time = (TextView) view.findViewById(R.id.tv_time);
		// These are cleared so that nothing shows until the loaded message fills them.
		tv_content.setText("");
		time.setText("");
		
		Bundle args = getArguments();
		if (args != null) {
			mesId = args .getString(GameMessageDetailFragment.BUNDLE_KEY_MESSAGE_ID);
		}
		
		initActionBarLayout();

	}
	
	Messages message;

	
	/**
	 * 初始化actionbar
	 */
	private void initActionBarLayout() {
		// mActivity stays null for other hosts, which also stops the delete handler from calling
		// onBackPressed.
		boolean isCustomBarBack = getActivity() instanceof CustomActionBarBackActivity;
		if (!isCustomBarBack) {
			return;
		}
		mActivity = (CustomActionBarBackActivity) getActivity();
		View actionbarLayout = mActivity.actionbarLayout;
		if (actionbarLayout == null) {
			return;
		}
		if (mActivity.getCurDisplayType() == CustomActionBarBackActivity.DISPLAY_DEFAULT_METHOD_IMG) {
			ImageView iv_custom_more = (ImageView) actionbarLayout
					.findViewById(R.id.iv_custom_more);
			iv_custom_more.setImageResource(R.drawable.actionbar_delete);
			iv_custom_more.setVisibility(View.VISIBLE);
			iv_custom_more.setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.iv_custom_more:
			showWaitDialog(R.string.submit);
			// The wait dialog stays up until deleteHandler hides it in onFailure or onSuccess.
			GameCatApi.deleteMessage(mesId, deleteHandler);
			break;

		default:
			break;
		}
	}
	
	private final AsyncHttpResponseHandler deleteHandler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			AppContext.showToastShort(R.string.tip_delete_faile);
			hideWaitDialog();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] bytes) 
		{
			// The body is read into a JSON string and parsed as an ApiBean, and its code decides
			// between leaving the screen and toasting the server message.
			String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(bytes));
			ApiBean mApiBean = JSON.parseObject(mjson, ApiBean.class);
			String sateCode = mApiBean.getCode();
			hideWaitDialog();
			
			if (ApiBean.checkOK(sateCode)) 
			{
				if (mActivity != null) {
					mActivity.onBackPressed();
				}
			}
			else
			{
				AppContext.showToast(mApiBean.getMessage());
			}
		}
	};
	
	@Override
	protected String getCacheKey() {
		// This is a per-message key; for example, id 42 is cached as post_gameMessageDetail_42.
		return POST_CACHE_KEY + mesId;
	}

	@Override
	protected void sendRequestData() 
	{
		GameCatApi.getdetailMessage(mesId, mHandler);
	}

	@Override
	protected Messages parseData(String mdata) throws Exception
	{
		return JSON.parseObject(mdata, Messages.class);
	}

	@Override
	protected Messages readData(Serializable seri) {
		return (Messages) seri;
	}

	@Override
	protected void executeOnLoadDataSuccess(Entity entity) {
		super.executeOnLoadDataSuccess(entity);
		
		// The base class hands over an Entity, and this fragment's parseData and readData produce
		// Messages, so the cast matches what they return.
		message = (Messages) entity;
			 fillUI();
	}

	
	
	private void fillUI() 
	{
		tv_content.setText(message.getContent()); 
		// Html.fromHtml renders the font tag, so the update time shows in grey.
		String ti = "<font color='#666666'>更新时间："+message.getSendTime()+"</font>";
		time.setText(Html.fromHtml(ti)); 
	
		final int mType = message.getInfoType();
		// Type 4 hides the button, and other types keep its current visibility.
		if(mType == 4 ) tv_cat_receive.setVisibility(View.GONE);
		tv_cat_receive.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Type 0 opens the gift detail, and type 2 opens the game info page with catalog 1
				// and the foreign id. Types 1, 3 and 4, and any other value, open the message URL
				// in a browser.
				switch (mType) {
				case 0:
					UIHelper.showGiftDetail(getActivity(), message.getForeignId());
					break;
				case 1:
					UIHelper.openBrowser(getActivity(), message.getUrl());
					break;
				case 2:
					String mId = message.getForeignId();
					Bundle args = new Bundle();
					args.putInt("BUNDLE_KEY_CATALOG", 1);
					args.putString("BUNDLE_KEY_MID", mId);
					UIHelper.showCustomImgActionBarBack( getActivity(),
							SimpleBackPage.ONE_GAME_INFO, args);
					break;
				case 3:
					UIHelper.openBrowser(getActivity(), message.getUrl());
					break;
				case 4:
					UIHelper.openBrowser(getActivity(), message.getUrl());
					break;
				default:
					UIHelper.openBrowser(getActivity(), message.getUrl());
					break;
				}

			}
		});
		
		
	}

	@Override
	public int getCommentCount() {
		// Reports zero comments to the base class.
		return 0;
	}

	
	
}
