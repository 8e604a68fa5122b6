/*
 * Hosts one detail fragment chosen by the display type in the launching intent, plus a swappable
 * bottom bar in the emoji_keyboard container. init builds the fragment, sets the title and commits
 * the fragment into the container. It also keeps the fragment as currentFragment when the fragment
 * can receive sent text. initView adds a jump button for the circle page or a toolbar for game
 * videos, and wires the toolbar actions. The toolbar, two input fragments and the jump button
 * replace one another in emoji_keyboard, and sent text is routed through currentFragment.
 */
package com.telvetix.app.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvetix.app.R;
import com.telvetix.app.base.BaseActivity;
import com.telvetix.app.base.BaseDetailFragment;
import com.telvetix.app.base.BaseFragment;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.emoji.KJEmojiFragment;
import com.telvetix.app.emoji.OnSendClickListener;
import com.telvetix.app.emoji.ToolbarFragment;
import com.telvetix.app.emoji.ToolbarReplyFragment;
import com.telvetix.app.fragment.BlogDetailFragment;
import com.telvetix.app.fragment.EventDetailFragment;
import com.telvetix.app.fragment.GameGiftDetailFragment;
import com.telvetix.app.fragment.GameMessageDetailFragment;
import com.telvetix.app.fragment.GameVideoDetailFragment;
import com.telvetix.app.fragment.NewsDetailFragment;
import com.telvetix.app.fragment.PostDetailFragment;
import com.telvetix.app.util.UIHelper;
import com.telvetix.app.viewpagerfragment.MiaoCircleViewPagerFragment;

/**
 * 详情页
 * 
 */
public class DetailActivity extends BaseActivity implements OnSendClickListener {

	public static final String BUNDLE_KEY_DISPLAY_TYPE = "BUNDLE_KEY_DISPLAY_TYPE";
	public static final String BUNDLE_KEY_ARGS = "BUNDLE_KEY_ARGS";

	public static final int DISPLAY_NEWS = 0x00;
	public static final int DISPLAY_BLOG = 0x01;
	public static final int DISPLAY_SOFTWARE = 0x02;
	public static final int DISPLAY_POST = 0x03;
	public static final int DISPLAY_TWEET = 0x04;
	public static final int DISPLAY_EVENT = 0x05;
	public static final int DISPLAY_TEAM_ISSUE_DETAIL = 0x06;
	public static final int DISPLAY_TEAM_DISCUSS_DETAIL = 0x07;
	public static final int DISPLAY_TEAM_TWEET_DETAIL = 0x08;
	public static final int DISPLAY_TEAM_DIARY = 0x09;
	public static final int DISPLAY_GAME_MESSAGE = 0x6E;
	public static final int DISPLAY_GAME_VIDEO = 0x6F;
	public static final int DISPLAY_GAME_GIFT = 0x70;
	public static final int DISPLAY_MIAO_CIRCLE = 0x71;//论坛圈子
	/**
	 * The bar fragments are created once, and the same instances are swapped back in, so fields
	 * such as a reply hint persist across swaps.
	 */
	public KJEmojiFragment emojiFragment = new KJEmojiFragment();
	public ToolbarFragment toolFragment= new ToolbarReplyFragment();
	public CustomEmojiFragment miaoEmojiFragment = new CustomEmojiFragment();
	/**
	 * Only initView creates this, and only for the circle page; it stays null otherwise.
	 */
	public JumpButtonFragment jumpFragment;
	/**
	 * Set in init from the display type; a type with no case leaves it null.
	 */
	BaseFragment fragment = null;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_detail;
	}

	@Override
	protected boolean hasBackButton() {
		return true;
	}

	@Override
	protected int getActionBarTitle() {
		return R.string.actionbar_title_detail;
	}

	/**
	 * Receives sent text. It is never null after init, because a no-op listener stands in when the
	 * fragment can't take text.
	 */
	private OnSendClickListener currentFragment;
	public RelativeLayout activity_root;
	public FrameLayout emoji_keyboard;
	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		activity_root = (RelativeLayout) this.findViewById(R.id.activity_root);
		emoji_keyboard = (FrameLayout)findViewById(R.id.emoji_keyboard);
		// Defaults to DISPLAY_NEWS when the extra is missing. DISPLAY_SOFTWARE, DISPLAY_TWEET and
		// the TEAM types have no case below.
		int displayType = getIntent().getIntExtra(BUNDLE_KEY_DISPLAY_TYPE,
				DISPLAY_NEWS);
		// Stays 0 for the video, gift and circle pages, which set no title resource here.
		int actionBarTitle = 0;
		Bundle args = getIntent().getBundleExtra(BUNDLE_KEY_ARGS);
		switch (displayType) {
		case DISPLAY_NEWS:
			actionBarTitle = R.string.actionbar_title_news;
			fragment = new NewsDetailFragment();
			break;
		case DISPLAY_BLOG:
			actionBarTitle = R.string.actionbar_title_blog;
			fragment = new BlogDetailFragment();
			break;
		case DISPLAY_GAME_MESSAGE:
			actionBarTitle = R.string.actionbar_title_mes;
			fragment = new GameMessageDetailFragment();
			break;
		case DISPLAY_GAME_VIDEO:
			fragment = new GameVideoDetailFragment();
			break;
		case DISPLAY_GAME_GIFT:
			fragment = new GameGiftDetailFragment();
			break;
		case DISPLAY_POST:
			actionBarTitle = R.string.actionbar_title_question;
			fragment = new PostDetailFragment();
			break;
		case DISPLAY_EVENT:
			actionBarTitle = R.string.actionbar_title_event_detail;
			fragment = new EventDetailFragment();
			break;
		case DISPLAY_MIAO_CIRCLE:
			fragment = new MiaoCircleViewPagerFragment();
			// Only the circle page gets the BUNDLE_KEY_ARGS bundle as its arguments.
			fragment.setArguments(args);
			break;		
		}
		setActionBarTitle(actionBarTitle);
		FragmentTransaction trans = this.getSupportFragmentManager()
				.beginTransaction();
		trans.replace(R.id.container, fragment);
		// commitAllowingStateLoss lets the commit proceed even after state was saved, at the cost
		// of possibly losing it on restore.
		trans.commitAllowingStateLoss();


		if (fragment instanceof OnSendClickListener) {
			currentFragment = (OnSendClickListener) fragment;
		} else {
			currentFragment = new OnSendClickListener() {

				@Override
				public void onClickSendButton(Editable str) {
				}

                @Override
                public void onClickFlagButton() {

                }
            };
		}
	}

	@Override
	public void onClick(View v) {

	};

	@Override
	public void initView() {
		// True only when the circle fragment implements OnSendClickListener, since init otherwise
		// stored the no-op listener.
		if(currentFragment instanceof MiaoCircleViewPagerFragment ){
			// With no circleId extra, the jump button gets an empty id.
			String circleId="";
			if(getIntent().getExtras().containsKey("circleId")){
			    circleId=getIntent().getExtras().getString("circleId");
			}
			jumpFragment = new JumpButtonFragment(circleId);
			getSupportFragmentManager().beginTransaction().replace(R.id.emoji_keyboard, jumpFragment).commit();
		}

		// Only game videos start with the toolbar; other pages get it later through
		// onClickFlagButton.
		if(fragment instanceof  GameVideoDetailFragment ){
			getSupportFragmentManager().beginTransaction().replace(R.id.emoji_keyboard, toolFragment).commit();
		}
		// The listener is set on every page. The view-comment, favorite, share and report actions
		// cast currentFragment to BaseDetailFragment, so they need the page to be one.
		toolFragment.setOnActionClickListener(new ToolbarFragment.OnActionClickListener() {
			@Override
			public void onActionClick(ToolbarFragment.ToolAction action){
				switch (action){
					// 发表评论
					case ACTION_CHANGE:
					// Both actions swap the toolbar out for the emoji input with a slide
					// animation; the toolbar comes back through onClickFlagButton.
					case ACTION_WRITE_COMMENT: {
						getSupportFragmentManager().beginTransaction()
								.setCustomAnimations(R.anim.footer_menu_slide_in,
										R.anim.footer_menu_slide_out)
								.replace(R.id.emoji_keyboard, emojiFragment)
								.commit();

						break;
					}
					// 查看评论
					case ACTION_VIEW_COMMENT: {
						((BaseDetailFragment) currentFragment).onclickWriteComment();
						break;
					}
					// 收藏
					case ACTION_FAVORITE: {
						((BaseDetailFragment) currentFragment).handleFavoriteOrNot();
						break;
					}
					// 分享
					case ACTION_SHARE: {
						((BaseDetailFragment) currentFragment).handleShare();
						break;
					}
					// 举报
					case ACTION_REPORT: {
						((BaseDetailFragment) currentFragment).onReportMenuClick();
						break;
					}
				}
			}
		});
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClickSendButton(Editable str) {
		currentFragment.onClickSendButton(str);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first closes an open emoji keyboard. Failing that, a non-null tag on the input is
		// cleared and the default hint restored. Either case consumes the key; otherwise normal
		// back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			// 拦截返回按钮事件

            try {
				// A NullPointerException in these checks, such as getEditText() returning null, is
				// swallowed and the key falls through to super.
				if (emojiFragment.isShowEmojiKeyBoard()) {
					emojiFragment.hideAllKeyBoard();
					return true;

				}
				if (emojiFragment.getEditText().getTag() != null) {
					emojiFragment.getEditText().setTag(null);
					emojiFragment.getEditText().setHint("说点什么吧");

					return true;
				}
			} catch (NullPointerException ex) {
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	public void setCommentCount(int i){
		try {

		// Any failure while updating the toolbar's count is swallowed, so callers never see an
		// exception.
		toolFragment.setCommentCount(i);
		}catch (Exception ex){

		}
	}

	@Override
	public void onClickFlagButton() {
		// Puts the toolbar back in place of whichever input bar is showing, then copies the page's
		// comment count onto it. If the page is not a BaseDetailFragment the cast throws, and the
		// count is left as it was.
		getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.footer_menu_slide_in,
						R.anim.footer_menu_slide_out)
				.replace(R.id.emoji_keyboard, toolFragment)
				.commit();
		try {
			toolFragment.setCommentCount(((BaseDetailFragment) currentFragment).getCommentCount());
		}
		catch (Exception ex){

		}
	}
	public void changeEmojiFragment(String hintText){
		getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.footer_menu_slide_in,
						R.anim.footer_menu_slide_out)
				.replace(R.id.emoji_keyboard, miaoEmojiFragment)
				.commit();
		// commit() only schedules the swap, so the input view may not exist yet. setReplyTitle
		// stores the hint, and onViewCreated applies it once the view is made.
		miaoEmojiFragment.setReplyTitle(hintText) ;
	}
	public void changeJumpButtonFragment(){
		// Needs jumpFragment from initView, which is null on pages other than the circle page.
		getSupportFragmentManager().beginTransaction()
				.setCustomAnimations(R.anim.footer_menu_slide_in,
						R.anim.footer_menu_slide_out)
				.replace(R.id.emoji_keyboard, jumpFragment)
				.commit();
	}

	/**
	 * Reply input bar. Sent text goes to the activity's currentFragment. Static and public, so the
	 * fragment manager can create it again when the activity is restored.
	 */
	public static class CustomEmojiFragment extends Fragment {
		View mRootView;

		EditText mEt;
		TextView tv_toUser;

        /**
         * Hint kept so it can be reapplied on view creation and after each send.
         */
        private String replyHintTitle = "";
		@Override
		public View onCreateView(LayoutInflater inflater,
								 @Nullable
								 ViewGroup container, @Nullable
								 android.os.Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			mRootView = inflater.inflate(R.layout.frag_miao_main,
					container, false);
			initWidget(mRootView);
			tv_toUser = (TextView)mRootView.findViewById(R.id.tv_to_user);
			mEt = (EditText)mRootView.findViewById(R.id.emoji_titile_input);
			return mRootView;
		}

		protected void initWidget(android.view.View rootView) {

		}

        public void setReplyTitle(String str){
            replyHintTitle = str;
            if(mEt != null){
                mEt.setHint(replyHintTitle);

            }

        }

		@Override
		public void onViewCreated(final View view,
								  @Nullable
                                                android.os.Bundle savedInstanceState) {


			mEt.setHint(replyHintTitle);
			// Casts the host to DetailActivity, so this fragment works only inside it. With no
			// currentFragment, the send button stays unwired.
			if (((DetailActivity) getActivity()).currentFragment != null) {
				view.findViewById(R.id.emoji_title_send).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The keyboard is hidden before the live Editable is handed on. The field
						// is not cleared here; only the hint is reapplied.
						hideSoftKeyboard();
						((DetailActivity) getActivity()).currentFragment.onClickSendButton(mEt.getText());
						mEt.setHint(replyHintTitle);
					}
				});

			}

		}

		public void hideSoftKeyboard() {

			// Uses the input's window token, so mEt must exist, meaning the view has already been
			// created.
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEt.getWindowToken(),0); //隐藏键盘
		}
		public void showSoftKeyboard() {

			// Focus comes first so the forced keyboard attaches to this input.
			mEt.requestFocus();
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(mEt,InputMethodManager.SHOW_FORCED);   //强制显示键盘
		}
	}

	/**
	 * Bottom button that opens the MIAO_MOOD_POST page with the circle id this fragment was built
	 * with. The id is kept in the arguments, so the fragment the fragment manager creates again
	 * (with the empty constructor) when the activity is restored has it too.
	 */
	public static class JumpButtonFragment extends Fragment{
		private  View mBtn_Jump;
		private View mRootView;
		private String miaoCircleId="";
		public JumpButtonFragment(){
		}
		/**
		 * Example: new JumpButtonFragment("") stores an empty id, which the click later passes on
		 * unchanged.
		 */
		public JumpButtonFragment(String circleId){
		Bundle args=new Bundle();
		args.putString("circleId", circleId);
		setArguments(args);
		}
		@Override
		public View onCreateView(LayoutInflater inflater,
								 @Nullable
								android.view.ViewGroup container, @Nullable
								android.os.Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			miaoCircleId=getArguments().getString("circleId");
			mRootView = inflater.inflate(R.layout.frag_jump_button,
					container, false);

			mBtn_Jump = mRootView.findViewById(R.id.ll_jump_btn);

			mBtn_Jump.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    Bundle args=new Bundle();
				    // The id is passed on under BUNDLE_KEY_MIAO_CIRCLE_ID for the post page.
				    args.putString("BUNDLE_KEY_MIAO_CIRCLE_ID", miaoCircleId);
				    UIHelper.showCustomActionBarBack(getActivity(),
							SimpleBackPage.MIAO_MOOD_POST,args);

				}
			});
			return mRootView;
		}
	}

}
