/*
 * Loads one circle's detail from GameCatApi and fills a header (icon, name, level, experience,
 * members, first skill, declaration) above two MiaoMoodFragment tabs, then sets the action button
 * and the action-bar buttons from the freeze flag, login state, role and user status. Control runs
 * onViewCreated → getCatMallInfo → HeadHandler → fillUI → ShowSubTalk → RunCallback. The apply,
 * reward and quit handlers each call getCatMallInfo again on success, so the header is redrawn
 * from fresh server data. isRefresh and callbackList are shared by all requests: callers queue a
 * callback through OnBackResult, and RunCallback runs and clears the queue when the running detail
 * request ends.
 */
package com.telvetix.app.viewpagerfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.adapter.ViewPageFragmentAdapter;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.base.BaseMiaoCircleViewPagerFragment;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.fragment.MiaoMoodFragment;
import com.telvetix.app.interf.ICallbackResult;
import com.telvetix.app.interf.OnTabReselectListener;
import com.telvetix.app.ui.CustomActionBarBackActivity;
import com.telvetix.app.ui.LogOutDialog;
import com.telvetix.app.util.CustomDrawable;
import com.telvetix.app.util.JsonUtil;
import com.telvetix.app.util.UIHelper;
import com.telvetix.app.widget.DefaultKJBitmap;
import com.telvetix.test.ApiBean;
import com.telvetix.test.MeowRingItem;
import com.telvetix.test.MiaoMoodParam;
import com.telvetix.test.MiaoSkillItem;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.kymjs.kjframe.KJBitmap;

public class MiaoCircleViewPagerFragment extends BaseMiaoCircleViewPagerFragment implements OnTabReselectListener, ICallbackResult {
	private static final String TAG = MiaoCircleViewPagerFragment.class.getSimpleName();
	
	ImageView iv_top_image;// 头部背景
	ImageView iv_custom_more;// 更多
	TextView tv_custom_method;// 管理
	
	private ImageView iv_icon;// 图片
	private TextView tv_title;// 标题
	private ImageView iv_level;// 等级
	private TextView tv_content;// 内容
	private TextView tv_foot;// 尾部
	private TextView tv_skill;// 个人技能
	private TextView tv_slogan;// 申明
	private Button btn_doTask;// 申请或查看
	private ImageView iv_maskImage;// 冻结时显示的遮罩

	/**
	 * One shared image loader draws the circle icon in both the frozen and the unfrozen branch of
	 * checkBtnDoTask.
	 */
	private final KJBitmap kjb = new DefaultKJBitmap(0.0F, DefaultKJBitmap.DrawableType.FULL);
	/**
	 * Filled from the server in fillUI. checkBtnDoTask and initActionBarLayout compare it to "-1"
	 * (not joined) and "2" (owner), and it is passed on to the skill page; it stays empty until
	 * the first response arrives.
	 */
	private String role = "";
	private boolean isRefresh = false;// 动态更新网络
	
	private CustomActionBarBackActivity mCustomActivity;
	/**
	 * Fetched lazily from the host activity in HeadHandler. While it is null, ShowSubTalk does
	 * nothing and the post-button area is never toggled.
	 */
	private List<ICallbackResult> mSubCallback;
	/**
	 * Handles the join request sent by postCallIn. On success it refetches the detail, so the
	 * button can move to its pending state ("审核中", status 3).
	 */
	final AsyncHttpResponseHandler getAuditCatMallByCmallIdhandler = new AsyncHttpResponseHandler(){
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			hideWaitDialog();
			AppContext.showToast(R.string.tip_error_for_network);
		}
		
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			hideWaitDialog();
			// The response body is turned into a JSON string, then into an ApiBean, whose code
			// decides success; on any other code the server's own message is shown.
			String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(responseBody));
			ApiBean mApiBean = JSON.parseObject(mjson, ApiBean.class);
			String sateCode = mApiBean.getCode();
			if (ApiBean.checkOK(sateCode)) {
				AppContext.showToast(R.string.tip_apply_success);
				getCatMallInfo();// 审核成功后，网络获取更新数据
			}else{
				AppContext.showToast(mApiBean.getMessage());
			}			
		}
	};
	
	/**
	 * Handles the reward request that the status-0 button sends. A successful claim refetches the
	 * detail, which should then report status 1 and turn the button into the disabled "已领赏" state.
	 */
	final AsyncHttpResponseHandler getReceiveCatMallRewardhandler = new AsyncHttpResponseHandler(){
		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			hideWaitDialog();
			AppContext.showToast(R.string.tip_error_for_network);

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				byte[] responseBody) {
			hideWaitDialog();
			String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(responseBody));
			ApiBean mApiBean = JSON.parseObject(mjson, ApiBean.class);
			String sateCode = mApiBean.getCode();
			if (ApiBean.checkOK(sateCode)) {
				AppContext.showToast(R.string.tip_reward_success);
				getCatMallInfo();
			}else{
				AppContext.showToast(mApiBean.getMessage());
			}			
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
		protected void onSetupTabAdapter(ViewPageFragmentAdapter adapter) {
		
		// The string array needs at least two entries. Each tab gets its own catalog (0 or 1)
		// through getBundle, and both tabs share the circle id.
		String[] title = getResources().getStringArray(R.array.miao_circle_viewpage_arrays);
		adapter.addTab(title[0], "new_tweets", MiaoMoodFragment.class,
				getBundle(0));
		adapter.addTab(title[1], "hot_tweets", MiaoMoodFragment.class,
				getBundle(1));
	}
	
	/**
	 * Registers this fragment as the activity's main callback, so the activity can queue refresh
	 * callbacks through OnBackResult. Under any other host, mCustomActivity stays null and
	 * HeadHandler never looks up the sub-callback list.
	 */
	private void initCustomActivity(){
		if(getActivity() instanceof CustomActionBarBackActivity){
			mCustomActivity = (CustomActionBarBackActivity) getActivity();
		    mCustomActivity.setMainCallBack(this);
		}		
	}

	/**
	 * 构造标签页参数
	 * 
	 * @param catalog
	 * @return
	 */
	private Bundle getBundle(int catalog) {
		// miaoCircleId comes from the base class; every child page and the post button read the
		// circle id from the "BUNDLE_KEY_MID" key.
		Bundle bundle = new Bundle();
		bundle.putString("BUNDLE_KEY_MID", miaoCircleId);
		bundle.putInt("BUNDLE_KEY_CATALOG", catalog);
		return bundle;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run before initData, because initData writes placeholder text into the
		// views that initView looks up.
		initView(view);
		initData();	
		// The arguments are set here, before initKeyboard first attaches jumpFragment; its click
		// handler reads the circle id from them.
		jumpFragment.setArguments(getBundle(0));// 发表按钮凭参数知道喵圈id
		// Must come before getCatMallInfo so that mCustomActivity is set by the time HeadHandler
		// looks for the sub-callback list.
		initCustomActivity();
		getCatMallInfo();
	}

	

	private void getCatMallInfo() {
		// Set before the request and cleared when it ends (fillUI, RunCallback). OnBackResult uses it
		// to avoid starting a second request while one is running; its callback waits in
		// callbackList for the running request instead.
		isRefresh = true;
		// A new HeadHandler is created for each request.
		GameCatApi.get_web_detailCatMall(miaoCircleId, new HeadHandler());
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		Bundle args =new Bundle();
		// Every clickable item in this fragment asks for a login first; a logged-out user is sent
		// to the login screen whatever was tapped.
		if (!AppContext.getInstance().isLogin()) {
			UIHelper.showLoginActivity(getActivity());
		} else {
			switch (id) {
			case R.id.tv_custom_method:// 直接跳喵圈管理
				args.putString("BUNDLE_KEY_MID", miaoCircleId);
				UIHelper.showCustomActionBarBack(getActivity(),SimpleBackPage.MEOW_MANAGE,args);
				break;
			case R.id.iv_custom_more:// 退出
				// Reuses the logout dialog with its confirm text changed to "退出". Confirming shows
				// a wait dialog and sends the quit request to out_handler; the dialog is dismissed
				// whichever button was pressed.
				LogOutDialog dialog = new LogOutDialog(getActivity());
				Button btn_ok = (Button) dialog
						.findViewById(R.id.btn_logout_ok);
				btn_ok.setText("退出");
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setOnPlatformClickListener(new LogOutDialog.OnChangePlatformClick(){
					@Override
					public void onPlatformClick(int id) {
						
						switch (id) {
						case R.id.btn_logout_ok:// 退出
							showWaitDialog(R.string.progress_submit);
							GameCatApi.get_toChangeCatMemberStatus(miaoCircleId, out_handler);
							break;

						default:
							break;
						}
						dialog.dismiss();						
					}
					});
				dialog.show();
				break;
			case R.id.tv_content:
				args.putString("BUNDLE_KEY_URL", "file:///android_asset/html/levelPrivilege.html");
				UIHelper.showCustomActionBarBack(getActivity(),	SimpleBackPage.MIAO_LEVEL_PRIVILEGE,args);// 跳转等级特权
				break;
			case R.id.tv_foot:
				args.putString("BUNDLE_KEY_MID", miaoCircleId);
				// isfrozen lives in the base class and is set in fillUI, so the member and skill
				// pages open with the freeze state of the last response.
				args.putBoolean("BUNDLE_KEY_TYPE_ISFROZEN", isfrozen);
				UIHelper.showCustomActionBarBack(getActivity(),	SimpleBackPage.MIAO_CIRCLE_MEBER,args);// 跳转成员列表
				break;
			case R.id.tv_skill:
				args.putString("BUNDLE_KEY_MID", miaoCircleId);
				args.putBoolean("BUNDLE_KEY_TYPE_ISFROZEN", isfrozen);
				args.putString("BUNDLE_KEY_TYPE_ROLE", role);
				UIHelper.showCustomActionBarBack(getActivity(),SimpleBackPage.MIAO_CIRCLE_SKILL,args);// 跳转技能
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	public void initView(View view) {
		iv_maskImage = (ImageView) view.findViewById(R.id.iv_maskImage);
		iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		iv_level = (ImageView) view.findViewById(R.id.iv_level);
		tv_content = (TextView) view.findViewById(R.id.tv_content);

		tv_foot = (TextView) view.findViewById(R.id.tv_foot);

		tv_skill = (TextView) view.findViewById(R.id.tv_skill);

		tv_slogan = (TextView) view.findViewById(R.id.tv_slogan);

		btn_doTask = (Button) view.findViewById(R.id.btn_doTask);
		
		Bundle args = getArguments();
		if(args!=null){
			// The top image is only looked up when the fragment has arguments; otherwise
			// iv_top_image stays null.
			iv_top_image = (ImageView) view.findViewById(R.id.iv_top_image);			
			int catalog=args.getInt("BUNDLE_KEY_CATALOG", 0);		
			mViewPager.setCurrentItem(catalog -1 );
		}
	
	}

	private void fillUI(MeowRingItem mbean) {
		// Cleared even when the parsed bean is null, so a later OnBackResult can start a new
		// request.
		isRefresh = false;
		if (mbean != null) {
			isfrozen = mbean.getFreeze();// 是否冻结
			role = mbean.getRole();// 标记角色

			// The action-bar setup has to run before checkBtnDoTask, because a frozen circle then
			// hides tv_custom_method again even when the owner branch had just shown it.
			initActionBarLayout(mbean);// 初始化
			checkBtnDoTask(mbean);// 检测按钮显示及状态
			tv_title.setText(mbean.getName());// 名称
			int iExpGradeSource = AppContext.getInstance().getExpGradeResource(mbean.getCatLevel());
			iv_level.setImageResource(iExpGradeSource);// 获取等级图片
			// Html.fromHtml colours only the current value. For example, current 30 and limit 100
			// show "经验：30/100" with 30 in orange; the member line below is built the same way.
			String mcontext = "经验：<font color='#ED7020'>" + mbean.getCurrentExp()
					+ "</font>/" + mbean.getLimitExp();
			tv_content.setText(Html.fromHtml(mcontext));
			mcontext = "成员：<font color='#ED7020'>" + mbean.getMemberCount()
					+ "</font>/" + mbean.getLimitCount();
			tv_foot.setText(Html.fromHtml(mcontext));// 设置成员数量

			// Only the first entry of the skill list is shown.
			MiaoSkillItem oneSkill = mbean.getSkillList().get(
					0);
			mcontext = "技能：" + oneSkill.getSkillName() + "【"
					+ oneSkill.getSkillLevel() + "级】";
			tv_skill.setText(mcontext);// 设置技能

			mcontext = "宣言：" + mbean.getDeclaration();
			tv_slogan.setText(mcontext);// 设置宣言
			
			ShowDynamic(mbean.getnewDynamic());
		}
	}

	private void checkBtnDoTask(MeowRingItem mbean) {
		// 检测给按钮显示文字、点击事件、背景颜色
		CustomDrawable.setBtnColor(btn_doTask, "#787984");
		// A frozen circle disables the button and shows the mask, but the level, member and skill
		// links still open their pages; those pages get the frozen flag.
		if (mbean.getFreeze()) {// 冻结中，无权限操作
			btn_doTask.setText("冻结中");
			btn_doTask.setEnabled(false);// 按钮无效
			tv_content.setOnClickListener(this);// 等级
			tv_foot.setOnClickListener(this);// 成员
			tv_skill.setOnClickListener(this);// 技能

			iv_maskImage.setVisibility(View.VISIBLE);// 遮罩显示
			if (TextUtils.isEmpty(mbean.getIconUrl())){// 图片显示
				iv_icon.setImageResource(R.drawable.miao_pic);
			}							
			else kjb.display(iv_icon, mbean.getIconUrl());
			// The check allows for the host not having set up the custom action bar, in which case
			// tv_custom_method was never found.
			if(tv_custom_method!=null)tv_custom_method.setVisibility(View.INVISIBLE);// 管理出让
		} else {// 非冻结，可正常操作
			iv_maskImage.setVisibility(View.GONE);// 去除遮罩
			if (TextUtils.isEmpty(mbean.getIconUrl()))// 图片删除（防止上一个缓存数据显示）
				iv_icon.setImageResource(R.drawable.miao_pic);
			else {
				// The icon's cache entry is dropped first, so an image that changed on the server
				// under the same URL is loaded again.
				kjb.removeCache(mbean.getIconUrl());
				kjb.display(iv_icon, mbean.getIconUrl());
			}
			// Non-members get listeners that only show a "not a member" toast instead of opening
			// the level, member and skill pages.
			if (role.equals("-1")) {// 必须是非成员才让展示
				tv_content.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						AppContext.showToast(R.string.tip_error_no_leaguer);						
					}				
				});// 等级
				tv_foot.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						AppContext.showToast(R.string.tip_error_no_leaguer);							
					}					
				});// 成员
				tv_skill.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						AppContext.showToast(R.string.tip_error_no_leaguer);							
					}			
				});// 技能
			} else {
				tv_content.setOnClickListener(this);// 等级
				tv_foot.setOnClickListener(this);// 成员
				tv_skill.setOnClickListener(this);// 技能
			}


			// Logged-out users always see "申请加入". postCallIn then sends them to the login page
			// instead of applying.
			if (!AppContext.getInstance().isLogin()) {
				btn_doTask.setText("申请加入");
				btn_doTask.setEnabled(true);
				btn_doTask.setOnClickListener(new View.OnClickListener() {// 申请加入
							@Override
							public void onClick(View v) {
								postCallIn();
							}
						});
				CustomDrawable.setBtnColor(btn_doTask, "#ED7020");
			} else {// 可用状态
				// Status 0 offers a reward claim, 1 is already rewarded, 2 may apply and 3 is
				// pending. Any other value leaves the grey colour and whatever text, enabled state
				// and listener the button already had.
				switch (mbean.getUserStatus()) {
				case 0:
					btn_doTask.setText("领赏");
					btn_doTask.setEnabled(true);
					btn_doTask.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										GameCatApi.get_receiveCatMallReward(miaoCircleId, getReceiveCatMallRewardhandler);
									}
								});
					CustomDrawable.setBtnColor(btn_doTask, "#ED7020");// 设置颜色
					break;
				case 1:
					btn_doTask.setText("已领赏");
					btn_doTask.setEnabled(false);// 按钮无效，显示
					break;
				case 2:
					btn_doTask.setText("申请加入");
					btn_doTask.setEnabled(true);
					btn_doTask.setOnClickListener(new View.OnClickListener() {// 申请加入
								@Override
								public void onClick(View v) {
									postCallIn();
								}
							});
					CustomDrawable.setBtnColor(btn_doTask, "#ED7020");
					break;
				case 3:
					btn_doTask.setText("审核中");
					btn_doTask.setEnabled(false);
					break;

				default:
					break;
				}
			}

		}
	}
	
	private void postCallIn(){
		if (!AppContext.getInstance().isLogin()) {
			UIHelper.showCustomActionBarBack(getActivity(), SimpleBackPage.USER_LOGIN);
		} else {
	    	// The wait dialog is hidden by either branch of getAuditCatMallByCmallIdhandler.
	    	showWaitDialog();
	    	GameCatApi.get_AuditCatMallByCmallId(miaoCircleId, getAuditCatMallByCmallIdhandler);  		
		}		
	}

	@Override
	public void initData() {
		// These placeholders show until the first detail response calls fillUI.
		tv_title.setText("...");// 名称
		tv_content.setText("...");// 等级
		tv_foot.setText("...");// 成员
		tv_skill.setText("...");// 技能
		tv_slogan.setText("");// 标语
	}

	/**
	 * 供给Activity用户点击主动跳转
	 */
	@Override
	public void onTabReselect() {
		try {
			// The child fragment is picked by the pager index, which assumes getFragments keeps
			// the tab order. A NullPointerException is caught, so a missing list or fragment just
			// means no refresh.
			int currentIndex = mViewPager.getCurrentItem();// viewpager取出当前下标，重复点击获取更新
			Fragment currentFragment = getChildFragmentManager()
					.getFragments().get(currentIndex);
			if (currentFragment != null
					&& currentFragment instanceof OnTabReselectListener) {
				OnTabReselectListener listener = (OnTabReselectListener) currentFragment;
				listener.onTabReselect();// 当前持有的fragment，进行数据更新
			}
		} catch (NullPointerException e) {
		}
	}

	// 获取喵圈属性显示操作
	private void initActionBarLayout(MeowRingItem mbean) {
	    // Only a CustomActionBarBackActivity whose display type is DISPLAY_DEFAULT_METHOD_IMG gets
	    // these buttons; in every other case tv_custom_method and iv_custom_more keep their
	    // previous values, null at first.
	    boolean isCustomBarBack= getActivity() instanceof CustomActionBarBackActivity;
	    if(isCustomBarBack){
	    	CustomActionBarBackActivity mActivity = (CustomActionBarBackActivity) getActivity();
			View actionbarLayout = mActivity.actionbarLayout;// 获取自定义actionbar的动态加载
			if (actionbarLayout != null) {
				if (mActivity.getCurDisplayType() == CustomActionBarBackActivity.DISPLAY_DEFAULT_METHOD_IMG) {
					tv_custom_method = (TextView) actionbarLayout.findViewById(R.id.tv_custom_method);
					iv_custom_more = (ImageView) actionbarLayout.findViewById(R.id.iv_custom_more);
					iv_custom_more.setImageResource(R.drawable.actionbar_more_normal);
					// Role "2" shows only "管理" and hides the quit menu, because the owner cannot
					// leave. Role "-1" hides both buttons. Any other role shows only the quit
					// menu.
					if (mbean.getRole().equals("2")) {// 管理员
						tv_custom_method.setText("管理");
						tv_custom_method.setVisibility(View.VISIBLE);
						tv_custom_method.setOnClickListener(this);
						iv_custom_more.setVisibility(View.INVISIBLE);// 圈主不能退出
						iv_custom_more.setOnClickListener(null);
					} else if (mbean.getRole().equals("-1")) {// 未加入
						tv_custom_method.setVisibility(View.INVISIBLE);
						tv_custom_method.setOnClickListener(null);
						iv_custom_more.setVisibility(View.INVISIBLE);
						iv_custom_more.setOnClickListener(null);
					} else {// 成员
						tv_custom_method.setVisibility(View.INVISIBLE);
						tv_custom_method.setOnClickListener(null);
						iv_custom_more.setVisibility(View.VISIBLE);
						iv_custom_more.setOnClickListener(this);						
					}
				}
						
			}
	    }
		
	}
	
	private void ShowSubTalk(boolean isShow){
		if(mSubCallback != null){
			// Builds an event of type 3 with the show flag, stores it on the activity, hands it to
			// every sub-callback, and then shows or hides the post-button area.
			MiaoMoodParam mparam = new MiaoMoodParam();// 回调函数，传递数据
			mparam.setEventType(3);
			mparam.setIsAction(isShow);
			mCustomActivity.setMiaoMoodParam(mparam);
			for(ICallbackResult callback : mSubCallback){
				callback.OnBackResult(mparam);
			}
			initKeyboard(isShow);
		}			
	}
	
	/**
	 * 键盘区域显示的发表按钮
	 */
	 public JumpButtonFragment jumpFragment = new JumpButtonFragment();
	    /**
	     * A static nested fragment that holds only the post button. It gets the circle id through
	     * the arguments set in onViewCreated, not from the outer fragment.
	     */
	    public static class  JumpButtonFragment extends Fragment{
			View mRootView;

			@Override
			public View onCreateView(LayoutInflater inflater,
					@Nullable ViewGroup container,
					@Nullable Bundle savedInstanceState) {
				super.onCreateView(inflater, container, savedInstanceState);
				mRootView = inflater.inflate(R.layout.frag_jump_button, container, false);
				View mBtn_Jump =  mRootView.findViewById(R.id.ll_jump_btn);
				mBtn_Jump.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (!AppContext.getInstance().isLogin()) {
							UIHelper.showLoginActivity(getActivity());
						} else {
							Bundle args = new Bundle();
							// The id is passed on under a different key,
							// "BUNDLE_KEY_MIAO_CIRCLE_ID", which the post page reads.
							args.putString("BUNDLE_KEY_MIAO_CIRCLE_ID", getArguments().getString("BUNDLE_KEY_MID"));
							UIHelper.showCustomActionBarBack(getActivity(),SimpleBackPage.MIAO_MOOD_POST,args);//发表动态
						}
					}
				});
				return mRootView;
			}

			@Override
			public void onViewCreated(View view,
					@Nullable Bundle savedInstanceState) {
			}
	    }
	    
	protected void initKeyboard(boolean isShow) {
		// Each call puts the same jumpFragment instance into the emoji_keyboard container of the
		// activity, then only the container's visibility follows isShow.
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.emoji_keyboard, jumpFragment).commit();
		View mView = getActivity().findViewById(R.id.emoji_keyboard);
		if(isShow)mView.setVisibility(View.VISIBLE);
		else mView.setVisibility(View.GONE);
	}

	@Override
	public void OnBackResult(Object s) {
		// The argument must be an ICallbackResult, or the cast throws. It is queued and runs when
		// the running request ends, or when the request started here ends if none was running.
		ICallbackResult onesCallBack = (ICallbackResult) s;			
		callbackList.add(onesCallBack);
		if(!isRefresh){
			getCatMallInfo();
		}
	}
	
	private class HeadHandler extends AsyncHttpResponseHandler {
		private MiaoMoodParam mparam;
		public HeadHandler(){
			mparam = new MiaoMoodParam();
			mparam.setEventType(3);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				byte[] responseBody, Throwable error) {
			AppContext.showToast(R.string.tip_error_for_network);
			RunCallback(false);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
			// When the fragment is no longer attached, the handler returns before touching any
			// view or parsing the response.
			if (!isAdded())// 页面已关闭
				return;
			String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(bytes));
			ApiBean mApiBean = JSON.parseObject(mjson, ApiBean.class);
			String sateCode = mApiBean.getCode();
			if (ApiBean.checkOK(sateCode)) {
				String mdata = mApiBean.getData();
				MeowRingItem mbean = JSON.parseObject(mdata,MeowRingItem.class);
				// fillUI must run before m_action is worked out: it sets the button state and the
				// action bar icons read below.
				fillUI(mbean);
				
				//赋值对话框的显示
				if(mSubCallback == null&&mCustomActivity!=null){
					// The list is asked for only once, after mCustomActivity has been set by
					// initCustomActivity.
					mSubCallback = mCustomActivity.getSubCallBackList();
				}
				if(mSubCallback != null){
					// Worked cases: a frozen circle gives a disabled "冻结中" button, so the result
					// is false. "已领赏" is disabled but still counts as an active member. A
					// non-member has both action-bar buttons hidden, so false. A member with
					// status 0 has an enabled button and the quit menu visible, so true.
					boolean m_action = true;
					if(!btn_doTask.isEnabled()&&!btn_doTask.getText().equals("已领赏")){//当不是可操作的状态
						m_action = false;
					}
					if(tv_custom_method.getVisibility() != View.VISIBLE && iv_custom_more.getVisibility()!=View.VISIBLE){
						m_action = false;
					}
					ShowSubTalk(m_action);
				}				
				// The queued callbacks run only after the header and the post area have been
				// updated.
				RunCallback(true);
			}else{
				AppContext.showToast(mApiBean.getMessage());
				RunCallback(false);
			}		
		}
	}
	/**
	 * Handles the quit request. On success it queues a callback that hides the quit menu and the
	 * post area after the refetch, then starts the refetch itself.
	 */
	final AsyncHttpResponseHandler out_handler = new AsyncHttpResponseHandler() {
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			hideWaitDialog();
			AppContext.showToast(R.string.tip_error_for_network);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
			String mjson = JsonUtil.ConvertStream2Json(new ByteArrayInputStream(bytes));
			ApiBean mApiBean = JSON.parseObject(mjson, ApiBean.class);
			String sateCode = mApiBean.getCode();
			if (ApiBean.checkOK(sateCode)) {
				ICallbackResult onesCallBack = new ICallbackResult(){
					@Override
					public void OnBackResult(Object s) {
						iv_custom_more.setVisibility(View.INVISIBLE);
						ShowSubTalk(false);	
					}	
				};	
				callbackList.add(onesCallBack);
				getCatMallInfo();
				AppContext.showToast("喵圈退出成功");
				hideWaitDialog();
			}
			else
			{
				hideWaitDialog();
				AppContext.showToast(mApiBean.getMessage());
			}
		}
	};
	/**
	 * Shared by OnBackResult and out_handler. Each entry runs once, in the order it was added,
	 * when the next detail request ends.
	 */
	List<ICallbackResult> callbackList =new ArrayList<>();
    private void RunCallback(boolean val){
    	isRefresh = false;// 请求已结束（成功或失败），下次可再请求
    	for(ICallbackResult m:callbackList){
    		// Each callback receives a Boolean: true when the detail loaded and the UI was filled,
    		// and false on a network failure or a non-OK code.
    		m.OnBackResult(val);
    	}    
    	callbackList.clear();
    }
}
