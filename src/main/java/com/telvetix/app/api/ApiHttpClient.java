/*
 * Keeps one lazily built AsyncHttpClient with a single cookie store for the whole process, and
 * sends every API call as a POST through post. Each call re-reads the configured URL and the saved
 * cookie, so a settings change or a logout takes effect on the next request.
 */
package com.telvetix.app.api;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telvetix.app.AppContext;

import org.apache.http.impl.client.BasicCookieStore;

/**
 * 共用的 HTTP 客户端：接口地址、登录会话 Cookie 与论坛地址。
 */
public class ApiHttpClient {

    /** 正式服务器的接口地址（设置页可切换，见 AppContext.getApiURL） */
    public static final String DEFAULT_API_URL = "https://release.example/apppinteracerpc/appmainuc.app";

    /** 我的论坛：接口服务器上的页面，随接口地址更新 */
    public static String my_bbs_url = bbsUrl(DEFAULT_API_URL);

    private static AsyncHttpClient client;
    private static final BasicCookieStore cookieStore = new BasicCookieStore();
    /**
     * Records that a Cookie header was added, so the header and the store are cleared once after
     * logout rather than on every request without a cookie.
     */
    private static boolean cookieSent;

    /** 客户端的 HttpContext 里放着 Cookie 存储（ClientContext.COOKIE_STORE），登录回复的 Cookie 存在这里 */
    public static synchronized AsyncHttpClient getHttpClient() {
        if (client == null) {
            client = new AsyncHttpClient();
            client.setCookieStore(cookieStore);
        }
        return client;
    }

    /** 以后的请求都带上这个 Cookie 头 */
    public static void setCookie(String cookie) {
        getHttpClient().addHeader("Cookie", cookie);
    }

    /** 登录后保存的 Cookie */
    public static String getCookie(AppContext appContext) {
        return appContext.getProperty("cookie");
    }

    /** POST 到当前接口地址，带上保存的登录 Cookie；退出登录（Cookie 已清除）后不再带旧会话 */
    public static void post(RequestParams params, AsyncHttpResponseHandler handler) {
        String url = AppContext.getApiURL(DEFAULT_API_URL);
        my_bbs_url = bbsUrl(url);
        String cookie = getCookie(AppContext.getInstance());
        if (!cookie.isEmpty()) {
            setCookie(cookie);
            cookieSent = true;
        } else if (cookieSent) {
            getHttpClient().removeHeader("Cookie");
            cookieStore.clear();
            cookieSent = false;
        }
        getHttpClient().post(url, params, handler);
    }

    private static String bbsUrl(String apiUrl) {
        return apiUrl.replaceFirst("^(\\w+://[^/]+).*$", "$1") + "/bbs";
    }
}
