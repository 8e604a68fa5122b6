/*
 * Holds app-wide state for the whole process: a static instance set in onCreate, settings and
 * session data kept in one private SharedPreferences file, and the in-memory login flag, token and
 * UserInfo. On start, initLogin rebuilds the session from the saved JSON. saveUserInfo and
 * getApiUserInfo write the session back, and Logout wipes it along with the stored cookie and then
 * sends a broadcast. The static helpers all go through instance, so they work only after onCreate
 * has run.
 */
package com.telvetix.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.widget.Toast;

import org.apache.http.Header;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.telvetix.app.api.remote.GameCatApi;
import com.telvetix.app.interf.ICallbackResult;
import com.telvetix.test.ApiBean;
import com.telvetix.test.UserInfo;
import com.telvetix.test.UserRegInfo;

/**
 * 全局应用程序类：设置、接口地址、登录状态与当前用户信息
 */
public class AppContext extends Application {

	/**
	 * All settings and session keys below live in this one file, so Logout can remove the session
	 * entries and leave the user's settings in place.
	 */
	private static final String PREF_NAME = "app_setting";

	private static final String KEY_LOAD_IMAGE = "KEY_LOAD_IMAGE";
	private static final String KEY_AUTO_INSTALL = "KEY_AUTO_INSTALL";
	private static final String KEY_ENABLE_PUSH_AGENT = "KEY_ENABLE_PUSH_AGENT";
	private static final String KEY_REMOVE_APK = "KEY_REMOVE_APK";
	private static final String KEY_API_URL = "KEY_API_URL";

	private static final String KEY_USER_TOKEN = "user.token";
	private static final String KEY_USER_ACCOUNT = "user.account";
	private static final String KEY_USER_INFO = "user.info";
	/**
	 * This is the same key that ApiHttpClient.getCookie reads as "cookie". Removing it here is
	 * what makes later requests go out without the old session.
	 */
	private static final String KEY_COOKIE = "cookie";

	private static final String ACTION_LOGOUT = "com.gammcat.action.LOGOUT";

	/** 等级徽章，下标 0 为 1 级 */
	private static final int[] LEVEL_RES = { R.drawable.level_1, R.drawable.level_2,
			R.drawable.level_3, R.drawable.level_4, R.drawable.level_5, R.drawable.level_6,
			R.drawable.level_7, R.drawable.level_8, R.drawable.level_9, R.drawable.level_10 };

	/**
	 * Set once in onCreate. Every static method dereferences it, so calling them before the
	 * Application is created throws NullPointerException.
	 */
	private static AppContext instance;

	private boolean login = false;
	private String token = "";
	private UserInfo userInfo = new UserInfo();
	/**
	 * Becomes true once user info has come from a login/register reply or from the user-info call
	 * in this process. It is not restored from preferences on start.
	 */
	private boolean isAccessUserInfo = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be assigned before initLogin, because getProperty reaches the preferences through
		// the static instance.
		instance = this;
		initLogin();
	}

	public static AppContext getInstance() {
		return instance;
	}

	/** 恢复上次保存的登录状态 */
	private void initLogin() {
		String info = getProperty(KEY_USER_INFO);
		token = getProperty(KEY_USER_TOKEN);
		// Logged-in state follows the saved user info, not the token: an empty token with saved
		// info still counts as logged in.
		login = !info.equals("");
		if (login) {
			userInfo = JSON.parseObject(info, UserInfo.class);
		}
	}

	private static SharedPreferences getPreferences() {
		return instance.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static void showToast(String message) {
		Toast.makeText(instance, message, Toast.LENGTH_LONG).show();
	}

	public static void showToast(int message) {
		showToast(instance.getString(message));
	}

	public static void showToastShort(String message) {
		Toast.makeText(instance, message, Toast.LENGTH_SHORT).show();
	}

	public static void showToastShort(int message) {
		showToastShort(instance.getString(message));
	}

	/** 移动网络下提示（加载图片/下载） */
	public static boolean getLoadImage() {
		return getPreferences().getBoolean(KEY_LOAD_IMAGE, true);
	}

	public static void setLoadImage(boolean flag) {
		getPreferences().edit().putBoolean(KEY_LOAD_IMAGE, flag).apply();
	}

	/** 下载完成后自动安装 */
	public static boolean getAutoInstall() {
		return getPreferences().getBoolean(KEY_AUTO_INSTALL, true);
	}

	public static void setAutoInstall(boolean flag) {
		getPreferences().edit().putBoolean(KEY_AUTO_INSTALL, flag).apply();
	}

	/** 消息提醒 */
	public static boolean getEnablePushAgent() {
		return getPreferences().getBoolean(KEY_ENABLE_PUSH_AGENT, true);
	}

	public static void setEnablePushAgent(boolean flag) {
		getPreferences().edit().putBoolean(KEY_ENABLE_PUSH_AGENT, flag).apply();
	}

	/** 安装后删除安装包 */
	public static boolean getRemoveApk() {
		return getPreferences().getBoolean(KEY_REMOVE_APK, false);
	}

	public static void setRemoveApk(boolean flag) {
		getPreferences().edit().putBoolean(KEY_REMOVE_APK, flag).apply();
	}

	public static boolean isMethodsCompat(int versionCode) {
		return Build.VERSION.SDK_INT >= versionCode;
	}

	/** 接口地址，未设置时为 defaultUrl */
	public static String getApiURL(String defaultUrl) {
		// Once setApiURL has been called, the saved URL wins over defaultUrl. ApiHttpClient
		// re-reads it on every request.
		return getPreferences().getString(KEY_API_URL, defaultUrl);
	}

	public static void setApiURL(String url) {
		getPreferences().edit().putString(KEY_API_URL, url).apply();
	}

	public String getProperty(String key) {
		return getPreferences().getString(key, "");
	}

	public void setProperty(String key, String value) {
		getPreferences().edit().putString(key, value).apply();
	}

	public boolean isLogin() {
		return login;
	}

	/** 用户 id 不是数字时为 0 */
	public int getLoginUid() {
		try {
			// Example: "1024" gives 1024, while "u1024" or a null id both throw
			// NumberFormatException and give 0.
			return Integer.parseInt(userInfo.getUserId());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public String getToKen() {
		return token;
	}

	/** 未登录时为空的 UserInfo，不为 null */
	public UserInfo getUserInfo() {
		return userInfo;
	}

	/** 登录/注册成功后保存 token 和用户信息 */
	public void saveUserInfo(UserRegInfo user) {
		// A null token is stored as "", so getToKen returns "" rather than null here.
		token = user.getToken() == null ? "" : user.getToken();
		userInfo = user.getUserInfo();
		login = true;
		isAccessUserInfo = true;
		getPreferences().edit().putString(KEY_USER_TOKEN, token)
				.putString(KEY_USER_ACCOUNT, userInfo.getAccount())
				.putString(KEY_USER_INFO, JSON.toJSONString(userInfo)).apply();
	}

	public boolean getIsAccessUserInfo() {
		return isAccessUserInfo;
	}

	/**
	 * 从接口取当前用户信息并保存，回调参数为 Boolean：取到为 true。
	 */
	public void getApiUserInfo(boolean refresh, final ICallbackResult callback) {
		if (!login) {
			// Answers false right away, without a request, when no session exists.
			callback.OnBackResult(false);
			return;
		}
		GameCatApi.get_userInfo(new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				ApiBean bean = JSON.parseObject(new String(bytes), ApiBean.class);
				boolean ok = ApiBean.checkOK(bean.getCode());
				// login is checked again because Logout may run while the request is in flight.
				// Without this check, a late reply would restore user info after logout.
				if (ok && login) {
					userInfo = JSON.parseObject(bean.getData(), UserInfo.class);
					isAccessUserInfo = true;
					// The raw data string is saved, and initLogin parses it on the next start.
					getPreferences().edit().putString(KEY_USER_INFO, bean.getData()).apply();
				}
				callback.OnBackResult(ok && login);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
				callback.OnBackResult(false);
			}
		});
	}

	public void getApiUserInfoData(ICallbackResult callback) {
		getApiUserInfo(true, callback);
	}

	/** 等级对应的徽章图片，超出范围的取最近的一级，不是数字时为 1 级 */
	public int getExpGradeResource(String expGrade) {
		int grade = 1;
		try {
			grade = Integer.parseInt(expGrade);
		} catch (NumberFormatException e) {
		}
		// Example: "12" clamps to 10 and gives level_10, "0" or "-3" clamp to 1, and "abc" keeps
		// the default 1.
		grade = Math.max(1, Math.min(grade, LEVEL_RES.length));
		return LEVEL_RES[grade - 1];
	}

	/** 退出登录：清除保存的用户信息和会话 cookie，并发送退出广播 */
	public void Logout() {
		login = false;
		token = "";
		userInfo = new UserInfo();
		isAccessUserInfo = false;
		// Removing the cookie makes ApiHttpClient.post drop its Cookie header and clear its cookie
		// store on the next request. The settings keys are left as they are.
		getPreferences().edit().remove(KEY_USER_TOKEN).remove(KEY_USER_ACCOUNT)
				.remove(KEY_USER_INFO).remove(KEY_COOKIE).apply();
		// Other components learn of the logout only through this broadcast, and the preference
		// edits are already applied when it is sent.
		sendBroadcast(new Intent(ACTION_LOGOUT));
	}
}
