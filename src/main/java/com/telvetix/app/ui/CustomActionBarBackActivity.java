/*
 * Extends SimpleBackActivity with a custom action-bar view chosen by the display type in the
 * launching intent. hasActionBar captures the platform action bar and sets it up to show only a
 * custom view. init then inflates one of two layouts, fills the title from the page's
 * SimpleBackPage entry and installs it. Back presses go first to a hosted BaseFragment, and
 * activity results go to an optional OnActivity listener. The activity also holds a parent
 * callback, a list of child callbacks and a MiaoMoodParam that pages can share.
 */
package com.telvetix.app.ui;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvetix.app.R;
import com.telvetix.app.base.BaseFragment;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.interf.ICallbackResult;
import com.telvetix.app.util.UIHelper;
import com.telvetix.test.MiaoMoodParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义actionbar的子页面
 * 
 */
public class CustomActionBarBackActivity extends SimpleBackActivity {

	/**
	 * Intent extra key holding one of the DISPLAY_* values; when it is absent, init uses
	 * DISPLAY_DEFAULT_METHOD_NAME.
	 */
	public static final String BUNDLE_KEY_DISPLAY_TYPE = "BUNDLE_KEY_DISPLAY_TYPE";
	// 纯文本显示title
	public static final int DISPLAY_DEFAULT_METHOD_NAME = 110;

	// 图片显示title
	public static final int DISPLAY_DEFAULT_METHOD_IMG = 120;
	
	/**
	 * Image title bar that also shows a share icon and a back-home image.
	 */
	public static final int DISPLAY_SHARE_BACKHOME = 130;

	public static final int FILECHOOSER_RESULTCODE = 0x1000;	
	
	protected ActionBar actionbar;
	public View actionbarLayout;
	ImageButton btn_back;
	TextView tv_title;
	TextView tv_custom_method;

	/**
	 * Child callbacks from addSubCallBack, kept in insertion order.
	 */
	private List<ICallbackResult> subCallbackList = new ArrayList<ICallbackResult>();

	private ICallbackResult mainCallback;
	private MiaoMoodParam mparam;
	private int displayType;

	/**
	 * Single listener for activity results; setOnActivityEvent replaces any earlier one.
	 */
	OnActivity onActivity;
	
	public void setOnActivityEvent(OnActivity activity){
		this.onActivity = activity;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		// A value other than the three DISPLAY_* constants matches no case, so no custom view is
		// inflated and the view fields stay null.
		displayType = getIntent().getIntExtra(BUNDLE_KEY_DISPLAY_TYPE,
				DISPLAY_DEFAULT_METHOD_NAME);
		switch (displayType) {
		case DISPLAY_DEFAULT_METHOD_NAME:

			// 装载自定义ActionBar布局
			actionbarLayout = LayoutInflater.from(this).inflate(
					R.layout.actionbar_default_backtitle, null);
			tv_custom_method = (TextView) actionbarLayout
					.findViewById(R.id.tv_custom_method);
			tv_title = (TextView) actionbarLayout.findViewById(R.id.tv_title);
			btn_back = (ImageButton) actionbarLayout
					.findViewById(R.id.btn_back);
			btn_back.setOnClickListener(this);

			// The text action starts empty; pages reach it later through getCustomMethodView.
			tv_custom_method.setText("");
			tv_custom_method.setOnClickListener(CustomActionBarBackActivity.this);

			// mPageValue selects the SimpleBackPage whose title is shown.
			SimpleBackPage page = SimpleBackPage.getPageByValue(mPageValue);

			tv_title.setText(page.getTitle());
			// actionbar must already be set by hasActionBar, the only place in this class that
			// assigns it.
			actionbar.setCustomView(actionbarLayout);
			break;
		case DISPLAY_DEFAULT_METHOD_IMG:
			// 装载自定义带图片显示按钮的ActionBar布局
			actionbarLayout = LayoutInflater.from(this).inflate(
					R.layout.actionbar_custom_img_backtitle, null);
			tv_title = (TextView) actionbarLayout.findViewById(R.id.tv_title);
			btn_back = (ImageButton) actionbarLayout
					.findViewById(R.id.btn_back);
			btn_back.setOnClickListener(this);
			SimpleBackPage simpageImg = SimpleBackPage
					.getPageByValue(mPageValue);
			tv_title.setText(simpageImg.getTitle());

			tv_custom_method = (TextView) actionbarLayout
					.findViewById(R.id.tv_custom_method);
			// INVISIBLE keeps the text's space in the layout, unlike the GONE used in the share
			// case below.
			tv_custom_method.setVisibility(View.INVISIBLE);
			actionbar.setCustomView(actionbarLayout);
			break;
			
		case DISPLAY_SHARE_BACKHOME:
			// 装载自定义带图片显示按钮的ActionBar布局
			actionbarLayout = LayoutInflater.from(this).inflate(
					R.layout.actionbar_custom_img_backtitle, null);
			tv_title = (TextView) actionbarLayout.findViewById(R.id.tv_title);
			btn_back = (ImageButton) actionbarLayout
					.findViewById(R.id.btn_back);
			btn_back.setOnClickListener(this);
			SimpleBackPage simpageM = SimpleBackPage
					.getPageByValue(mPageValue);
			tv_title.setText(simpageM.getTitle());

			tv_custom_method = (TextView) actionbarLayout
					.findViewById(R.id.tv_custom_method);
			tv_custom_method.setVisibility(View.GONE);
			
		    ImageView imgb=(ImageView) actionbarLayout
					.findViewById(R.id.iv_custom_more);
		    imgb.setImageResource(R.drawable.share_icon);
		    imgb.setVisibility(View.VISIBLE);
		    
			ImageView img_backhome=(ImageView) actionbarLayout
					.findViewById(R.id.iv_custom_backhome);
			img_backhome.setImageResource(R.drawable.back_home);
			img_backhome.setVisibility(View.VISIBLE);
			// Clicks reach onClick, which opens the main activity for this id.
			img_backhome.setOnClickListener(this);
		    
			actionbar.setCustomView(actionbarLayout);
			break;
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		tv_title.setText(title);
	}

	public int getCurDisplayType() {
		return displayType;
	}

	public ImageButton getBtnBack() {
		return btn_back;
	}

	/**
	 * Returns the view a page can use as its title-bar action. That is the text view for the text
	 * layout and the ll_custom_method container for the image layout. It returns null for
	 * DISPLAY_SHARE_BACKHOME or any other type.
	 */
	public View getCustomMethodView() {
		View mView = null;
		switch (displayType) {
		case DISPLAY_DEFAULT_METHOD_NAME:
			mView = tv_custom_method;
			break;
		case DISPLAY_DEFAULT_METHOD_IMG:
			mView = actionbarLayout.findViewById(R.id.ll_custom_method);
			break;
		}
		return mView;
	}

	@Override
	protected boolean hasActionBar() {
		// Serves as the hook that captures and configures the platform action bar; init's
		// setCustomView calls depend on this having run.
		actionbar = getActionBar();
		initActionBar();
		return false;
	}

	protected void initActionBar() {
		// Title and home icon are hidden so only the custom view shows, while the home button
		// stays enabled.
		actionbar.setDisplayHomeAsUpEnabled(false);
		actionbar.setHomeButtonEnabled(true);
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.setDisplayShowTitleEnabled(false);
		actionbar.setDisplayShowCustomEnabled(true);
	}

	@Override
	public void onBackPressed() {
		// A hosted BaseFragment gets the first chance. If its onBackPressed returns true the press
		// is consumed; otherwise the default back handling runs.
		if (mFragment != null && mFragment.get() != null
				&& mFragment.get() instanceof BaseFragment) {
			BaseFragment bf = ((BaseFragment) mFragment.get());
			if (!bf.onBackPressed()) {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(onActivity != null){
			onActivity.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_back:
			// Routed through onBackPressed so the fragment check there also applies to the
			// title-bar back button.
			CustomActionBarBackActivity.this.onBackPressed();
			break;	
		case R.id.iv_custom_backhome:
			UIHelper.showMainActivity(CustomActionBarBackActivity.this);
			break;		
		}
	}

	
	public interface OnActivity{
		void onActivityResult(int requestCode, int resultCode,
				Intent data);
	}
	/**
	 * 设置父activity通信接口
	 * 
	 * @param val
	 */
	public void setMainCallBack(ICallbackResult val) {
		mainCallback = val;
	}

	public ICallbackResult getMainCallBack() {
		return mainCallback;
	}

	/**
	 * 在需要的界面进行回调时也实现ICallbackResult
	 * 接口，然后在CustomActionBarBackActivity
	 * 里添加其引用，应该说在页面跳转时添加引用
	 * 
	 * @param val
	 */
	public void addSubCallBack(ICallbackResult val) {
		// Appends with no null or duplicate check. getSubCallBackList returns this same list, so
		// callers see and can change it.
		subCallbackList.add(val);
	}

	public List<ICallbackResult> getSubCallBackList() {
		return subCallbackList;
	}

	public void setMiaoMoodParam(MiaoMoodParam val) {
		mparam = val;
	}

	public MiaoMoodParam getMiaoMoodParam() {
		return mparam;
	}
}
