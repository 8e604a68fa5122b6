/*
 * Maps each sub-page to a fixed int value, a title string resource and the Fragment class that
 * draws it. A page can therefore travel as a plain int and later be turned back into its fragment
 * and title. getPageByValue does that reverse lookup by scanning the constants in declaration
 * order.
 */
package com.telvetix.app.bean;

import com.telvetix.app.R;
import com.telvetix.app.fragment.BrowserFragment;
import com.telvetix.app.fragment.ChangeServiceFragment;
import com.telvetix.app.fragment.CreateMeowFragment;
import com.telvetix.app.fragment.FeedBackFragment;
import com.telvetix.app.fragment.GameEventFragment;
import com.telvetix.app.fragment.GameGiftFragment;
import com.telvetix.app.fragment.GameHomeFragment;
import com.telvetix.app.fragment.GameMessageDetailFragment;
import com.telvetix.app.fragment.GameSkillDetailFragment;
import com.telvetix.app.fragment.GameVideoFragment;
import com.telvetix.app.fragment.MeowApplyFragment;
import com.telvetix.app.fragment.MeowManageFragment;
import com.telvetix.app.fragment.MeowPraiseFragment;
import com.telvetix.app.fragment.MiaoFriendFragment;
import com.telvetix.app.fragment.MiaoGameDetailFragment;
import com.telvetix.app.fragment.MiaoMoodDetailFragment;
import com.telvetix.app.fragment.NewServiceOpenFragment;
import com.telvetix.app.fragment.SettingsFragment;
import com.telvetix.app.fragment.UserAddressFragment;
import com.telvetix.app.fragment.UserBangdingWaringDetailFragment;
import com.telvetix.app.fragment.UserDownloadFragment;
import com.telvetix.app.fragment.UserForgotPwdDetailFragment;
import com.telvetix.app.fragment.UserGameFragment;
import com.telvetix.app.fragment.UserGetInformationlFragment;
import com.telvetix.app.fragment.UserGiftFragment;
import com.telvetix.app.fragment.UserGoodsFragment;
import com.telvetix.app.fragment.UserInfoDetailFragment;
import com.telvetix.app.fragment.UserLoginDetailFragment;
import com.telvetix.app.fragment.UserMeowRingFragment;
import com.telvetix.app.fragment.UserNicknamelFragment;
import com.telvetix.app.fragment.UserSetNewPhonelFragment;
import com.telvetix.app.fragment.UserSetNewmailboxlFragment;
import com.telvetix.app.fragment.UserSetPasswordlFragment;
import com.telvetix.app.fragment.UserSetPhonelFragment;
import com.telvetix.app.fragment.UserSetmailboxlFragment;
import com.telvetix.app.fragment.UserTaskFragment;
import com.telvetix.app.viewpagerfragment.GameMiaoViewPageFragment;
import com.telvetix.app.viewpagerfragment.GameViewPagerFragment;
import com.telvetix.app.viewpagerfragment.MiaoCircleViewPagerFragment;
import com.telvetix.app.viewpagerfragment.MiaoUserInfoFragment;
import com.telvetix.app.viewpagerfragment.NoticeViewPagerFragment;
import com.telvetix.app.viewpagerfragment.UserMoneyViewPagerFragment;

/**
 * 子页面：值、标题与其Fragment
 */
public enum SimpleBackPage {

	/**
	 * Values run from 1 to 46 in declaration order with no gaps. A new page should take an unused
	 * value: getPageByValue returns the first match, so a repeated value would make the later
	 * constant unreachable.
	 */
	USER_LOGIN(1, R.string.page_user_login, UserLoginDetailFragment.class),
	/**
	 * Shares its fragment class with USER_FORGOT_PWD; the two differ only in value and title.
	 */
	USER_REG(2, R.string.page_user_reg, UserForgotPwdDetailFragment.class),
	USER_FORGOT_PWD(3, R.string.page_user_forgot_pwd, UserForgotPwdDetailFragment.class),
	/**
	 * Passes no URL of its own. BrowserFragment shows DEFAULT_URL when it gets no BUNDLE_KEY_URL
	 * argument, while MIAO_LEVEL_PRIVILEGE (41) uses the same fragment and needs that argument to
	 * show a different page.
	 */
	USER_DEAL(4, R.string.page_user_deal, BrowserFragment.class),
	USER_INFO(5, R.string.page_user_info, UserInfoDetailFragment.class),
	USER_NAME(6, R.string.page_user_name, UserNicknamelFragment.class),
	SET_PASSWORD(7, R.string.page_set_password, UserSetPasswordlFragment.class),
	SET_PHONE(8, R.string.page_set_phone, UserSetPhonelFragment.class),
	/**
	 * Reuses SET_PHONE's title and fragment, so only the value 9 tells the two apart.
	 */
	REPLACEMENT2_PHONE(9, R.string.page_set_phone, UserSetPhonelFragment.class),
	REPLANEW_PHONE(10, R.string.page_new_phone, UserSetNewPhonelFragment.class),
	USER_BAND_PHONE_WARING(11, R.string.page_band_phone_waring, UserBangdingWaringDetailFragment.class),
	BINGDING_MAILBOX(12, R.string.page_bingding_mailbox, UserSetNewmailboxlFragment.class),
	REPLACEMENT2_MAILBOX(13, R.string.page_new_mailbox, UserSetmailboxlFragment.class),
	USER_GET_INFORMATION(14, R.string.page_user_get_information, UserGetInformationlFragment.class),
	USER_ADDRESS(15, R.string.page_user_address, UserAddressFragment.class),
	USER_GOODS(16, R.string.page_user_goods, UserGoodsFragment.class),
	USER_TASK(17, R.string.page_user_task, UserTaskFragment.class),
	/**
	 * Several pages, such as this one and 31, 32, 34, 42 and 45, use fragments from the
	 * viewpagerfragment package rather than the fragment package.
	 */
	USER_MONEY(18, R.string.page_user_money, UserMoneyViewPagerFragment.class),
	USER_GAME(19, R.string.page_user_game, UserGameFragment.class),
	USER_PACKAGE(20, R.string.page_user_package, UserGiftFragment.class),
	USER_DOWNLOAD(21, R.string.page_user_download, UserDownloadFragment.class),
	USER_MEOW_RING(22, R.string.page_user_meow_ring, UserMeowRingFragment.class),
	FEED_BACK(23, R.string.page_feed_back, FeedBackFragment.class),
	SETTING(24, R.string.page_setting, SettingsFragment.class),
	TEST(25, R.string.page_test, ChangeServiceFragment.class),
	GAME(26, R.string.page_game, GameHomeFragment.class),
	GAME_EVENT(27, R.string.page_game_event, GameEventFragment.class),
	GAME_VIDEOS(28, R.string.page_game_videos, GameVideoFragment.class),
	NEW_SERVICE_OPEN(29, R.string.page_new_service_open, NewServiceOpenFragment.class),
	GIFT(30, R.string.page_gift, GameGiftFragment.class),
	ONE_GAME_INFO(31, R.string.page_one_game_info, GameViewPagerFragment.class),
	ONE_MIAO_CIRCLE(32, R.string.page_one_miao_circle, MiaoCircleViewPagerFragment.class),
	MIAO_GAME_LIST(33, R.string.page_miao_game_list, MiaoGameDetailFragment.class),
	USER_MEOW_LIST(34, R.string.page_user_meow_list, GameMiaoViewPageFragment.class),
	CREATE_MEOW(35, R.string.page_create_meow, CreateMeowFragment.class),
	/**
	 * Shares CreateMeowFragment with CREATE_MEOW (35); the value and title are what differ.
	 */
	MODIFY_MEOW(36, R.string.page_modify_meow, CreateMeowFragment.class),
	MEOW_MANAGE(37, R.string.page_meow_manage, MeowManageFragment.class),
	APPLY_MEOW(38, R.string.page_apply_meow, MeowApplyFragment.class),
	MIAO_CIRCLE_MEBER(39, R.string.page_miao_circle_meber, MiaoFriendFragment.class),
	MIAO_CIRCLE_SKILL(40, R.string.page_miao_circle_skill, GameSkillDetailFragment.class),
	MIAO_LEVEL_PRIVILEGE(41, R.string.page_miao_level_privilege, BrowserFragment.class),
	MIAO_CIRCLE_MEBER_DETAIL(42, R.string.page_miao_circle_meber_detail, MiaoUserInfoFragment.class),
	MIAO_MOOD_POST(43, R.string.page_miao_mood_post, MiaoMoodDetailFragment.class),
	MEOW_PRAISE(44, R.string.page_meow_praise, MeowPraiseFragment.class),
	/**
	 * Opened from MainActivity's notice menu item.
	 */
	NOTICE(45, R.string.page_notice, NoticeViewPagerFragment.class),
	/**
	 * Opened from GameMessageFragment with the message id in its arguments. Its title comes from
	 * an actionbar_ resource rather than a page_ resource.
	 */
	GAME_MESSAGE_DETAIL(46, R.string.actionbar_title_mes, GameMessageDetailFragment.class);

	/**
	 * The int the page travels as; getPageByValue maps it back to the constant.
	 */
	private int value;
	/**
	 * A string resource id, not the text itself; resolve it with getString before showing it.
	 */
	private int title;
	/**
	 * Typed Class<?>, so nothing here checks that the class really is a Fragment.
	 */
	private Class<?> clz;

	private SimpleBackPage(int value, int title, Class<?> clz) {
		this.value = value;
		this.title = title;
		this.clz = clz;
	}

	public int getValue() {
		return value;
	}

	public int getTitle() {
		return title;
	}

	public Class<?> getClz() {
		return clz;
	}

	/**
	 * Linear scan over values(), which copies the constant array on each call; with 46 constants
	 * that cost is small.
	 */
	public static SimpleBackPage getPageByValue(int val) {
		for (SimpleBackPage p : values()) {
			if (p.getValue() == val)
				return p;
		}
		// Reached for any value with no constant, for example 0 or 47, so callers must handle null
		// before calling getClz or getTitle.
		return null;
	}
}
