/*
 * Covers guest account flows reached from the 我的 tab's login prompt. Login is checked against
 * phone length, an empty password, a missing network, then wrong and right passwords. Registration
 * and password reset use a code the test server issues per phone, and one reset has its page
 * destroyed before the reply. The user agreement page is loaded from an app asset, and the main
 * field keeps the MainActivity from openLogin so the login test can return to it.
 */
package com.telvetix.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.InputType;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.telvetix.app.AppContext;
import com.telvetix.app.AppTestBase;
import com.telvetix.app.R;
import com.telvetix.app.ui.CustomActionBarBackActivity;
import com.telvetix.app.ui.MainActivity;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** 登录、注册、找回密码、用户协议 (J01–J04) */
public class AccountTest extends AppTestBase {

    /**
     * Set only by openLogin; tests that never call it leave it null.
     */
    private MainActivity main;

    /**
     * Sets the text directly; the login button's enabled state is read right after, so it must
     * follow text changes.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** 我的 tab 的“点击登录”打开登录页 */
    private CustomActionBarBackActivity openLogin() throws Exception {
        main = startMain();
        click(main, "我的");
        idleUntilShows(main, "点击登录");
        main.findViewById(R.id.tv_head_name).performClick();
        return next(main, CustomActionBarBackActivity.class);
    }

    @Test
    public void loginShowsTheUserOnMyTab() throws Exception {
        CustomActionBarBackActivity login = openLogin();
        assertTrue(shows(login, "登录"));
        // 眼睛图标显示密码：输入框仍是文本输入，软键盘照常可用
        login.findViewById(R.id.iv_eye_password).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) login.findViewById(R.id.et_password)).getInputType());
        TextView button = (TextView) login.findViewById(R.id.btn_login);
        // Ten digits keep the button disabled and eleven enable it, so an 11-digit phone is the
        // first length accepted here.
        type(login, R.id.et_username, "1380000000");
        assertFalse(button.isEnabled());
        type(login, R.id.et_username, "13800000001");
        assertTrue(button.isEnabled());
        button.performClick();
        assertEquals("请输入密码", lastToast());
        ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the client refuses before sending; the saved info is put back so
        // the later requests reach the test server.
        shadowOf(cm).setActiveNetworkInfo(null);
        button.performClick();
        assertEquals("没有可用的网络", lastToast());
        shadowOf(cm).setActiveNetworkInfo(network);

        type(login, R.id.et_password, "654321");
        button.performClick();
        idleUntil(() -> "用户名或密码错误".equals(lastToast()));
        assertFalse(AppContext.getInstance().isLogin());

        type(login, R.id.et_password, "123456");
        button.performClick();
        idleUntil(login::isFinishing);
        assertTrue(server.sessions.containsValue("13800000001"));
        returnToMain();
        idleUntilShows(main, "喵小白");
    }

    @Test
    public void registerWithTheTextedCodeThenLogInAgain() throws Exception {
        CustomActionBarBackActivity login = openLogin();
        click(login, "注册");
        // Opening registration finishes the login page, so the next activity is read from login's
        // started intents even though it is finishing.
        assertTrue(login.isFinishing());
        CustomActionBarBackActivity reg = next(login, CustomActionBarBackActivity.class);
        assertEquals("请输入密码", ((EditText) reg.findViewById(R.id.et_password)).getHint().toString());

        type(reg, R.id.et_username, "13800000002");
        click(reg, "获取验证码");
        // 13800000002 is already registered on the test server, and after the refusal the button
        // text still turns to 重新获取.
        idleUntil(() -> "该手机号已注册".equals(lastToast()));
        idleUntilShows(reg, "重新获取");

        String phone = "13912345678";
        type(reg, R.id.et_username, phone);
        click(reg, "重新获取");
        idleUntil(() -> server.lastCode(phone) != null);
        type(reg, R.id.et_password, "abc123");
        reg.findViewById(R.id.btn_login).performClick();
        // An empty code is refused before any request, so the toast is checked at once with no
        // wait.
        assertEquals("请输入验证码", lastToast());

        type(reg, R.id.et_checkcode, "1");
        reg.findViewById(R.id.btn_login).performClick();
        idleUntil(() -> "验证码错误".equals(lastToast()));
        assertFalse(server.users.containsKey(phone));

        type(reg, R.id.et_checkcode, server.lastCode(phone));
        reg.findViewById(R.id.btn_login).performClick();
        idleUntil(reg::isFinishing);
        assertEquals("注册成功", lastToast());
        assertEquals("abc123", server.users.get(phone).password);
        // Registering does not log in; the app moves on to a new login page, recognised by its
        // 忘记密码？ link.
        assertFalse(AppContext.getInstance().isLogin());
        CustomActionBarBackActivity again = next(reg, CustomActionBarBackActivity.class);
        assertTrue(shows(again, "忘记密码？"));
    }

    @Test
    public void resetForgottenPasswordWithTheTextedCode() throws Exception {
        CustomActionBarBackActivity login = openLogin();
        click(login, "忘记密码？");
        CustomActionBarBackActivity reset = next(login, CustomActionBarBackActivity.class);
        assertTrue(shows(reset, "忘记密码"));
        assertEquals("请输入新密码", ((EditText) reset.findViewById(R.id.et_password)).getHint().toString());

        type(reset, R.id.et_username, "13900000000");
        click(reset, "获取验证码");
        // Reset mirrors registration: here an unknown phone is refused instead of a known one.
        idleUntil(() -> "该帐号未注册".equals(lastToast()));

        String phone = "13800000002";
        type(reset, R.id.et_username, phone);
        // The button reads 重新获取 by now, so the second request is clicked by that label.
        click(reset, "重新获取");
        idleUntil(() -> server.lastCode(phone) != null);
        type(reset, R.id.et_checkcode, server.lastCode(phone));
        type(reset, R.id.et_password, "654321");
        reset.findViewById(R.id.btn_login).performClick();
        idleUntil(reset::isFinishing);
        assertEquals("密码重置成功", lastToast());
        assertEquals("654321", server.users.get(phone).password);
        assertTrue(shows(next(reset, CustomActionBarBackActivity.class), "忘记密码？"));
    }

    /** 提交后、回复到达前离开找回密码页：密码照样重置，应用不崩溃 */
    @Test
    public void resetIsDoneWhenThePageIsLeftBeforeTheReply() throws Exception {
        CustomActionBarBackActivity login = openLogin();
        click(login, "忘记密码？");
        // The controller is kept so the page's lifecycle can be driven all the way to destroy.
        ActivityController<CustomActionBarBackActivity> page = nextController(login, CustomActionBarBackActivity.class);
        CustomActionBarBackActivity reset = page.get();
        String phone = "13800000002";
        type(reset, R.id.et_username, phone);
        click(reset, "获取验证码");
        idleUntil(() -> server.lastCode(phone) != null);
        type(reset, R.id.et_checkcode, server.lastCode(phone));
        type(reset, R.id.et_password, "654321");
        reset.findViewById(R.id.btn_login).performClick();
        // Destroying the page right after submitting means the reply arrives with no page to
        // update; after idling until quiet, the new password must still be saved.
        page.pause().stop().destroy();
        idleUntilQuiet();
        assertEquals("654321", server.users.get(phone).password);
    }

    @Test
    public void registerPageShowsTheUserAgreement() throws Exception {
        CustomActionBarBackActivity login = openLogin();
        click(login, "注册");
        CustomActionBarBackActivity reg = next(login, CustomActionBarBackActivity.class);
        click(reg, "注册即表示同意《用户协议》");
        CustomActionBarBackActivity deal = next(reg, CustomActionBarBackActivity.class);
        assertTrue(shows(deal, "用户协议"));
        String url = shadowOf((WebView) deal.findViewById(R.id.webview)).getLastLoadedUrl();
        // The agreement comes from the app's assets; the asset is then opened through AssetManager
        // to check that the file exists and holds the expected heading.
        assertEquals("file:///android_asset/html/userDeal.html", url);
        try (InputStream in = deal.getAssets().open("html/userDeal.html")) {
            // The \A delimiter makes Scanner return the whole stream as one token.
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<h3>用户协议</h3>"));
        }
    }
}
