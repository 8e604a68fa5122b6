/*
 * These tests cover the gift list, a gift's detail page, claiming an activation code and the 我的礼包
 * list, all against the stub server's gifts. openGifts opens a game from 首页 and moves to its 礼包
 * tab, and given reads a gift's record of codes already handed out, which is where claims are
 * checked. Claims also lower the user's coins on the server, so tests check the dialog or toast,
 * the given record, the coin balance and the button state together. The 我的礼包 tests seed given
 * records first, then check that the list follows the logged-in user and keeps a saved copy when
 * offline.
 */
package com.telvetix.app.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.telvetix.app.AppContext;
import com.telvetix.app.AppTestBase;
import com.telvetix.app.R;
import com.telvetix.app.ui.CustomActionBarBackActivity;
import com.telvetix.app.ui.DetailActivity;
import com.telvetix.app.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J33–J36: the gift list, a gift's detail, claiming a code and my gifts. */
public class GiftTest extends AppTestBase {

    /** 首页 → the game → swipe to its 礼包 tab. */
    private CustomActionBarBackActivity openGifts(MainActivity main, String game) throws Exception {
        click(main, "首页");
        idleUntilShows(main, game);
        tap(main.getWindow().getDecorView(), game);
        CustomActionBarBackActivity page = next(main, CustomActionBarBackActivity.class);
        ((ViewPager) page.findViewById(R.id.pager)).setCurrentItem(3);
        idleUntilShows(page, "喵喵大冒险新手礼包");
        return page;
    }

    private JSONObject given(String giftId) {
        // Returns the gift's given object; tests add codes to it, read codes from it and count its
        // entries with size().
        return server.gifts.get(giftId).getJSONObject("given");
    }

    @Test
    public void giftListLeadsToTheGamesGifts() throws Exception {
        MainActivity main = loginFromMain("13800000001");
        // The gift list is reached through the 领取一个礼包 task's button on the task page.
        main.findViewById(R.id.rl_my_task).performClick();
        CustomActionBarBackActivity tasks = next(main, CustomActionBarBackActivity.class);
        idleUntilShows(tasks, "领取一个礼包  猫币+5");
        rowButton(tasks, "领取一个礼包  猫币+5").performClick();
        CustomActionBarBackActivity gifts = next(tasks, CustomActionBarBackActivity.class);
        idleUntilShows(gifts, "极速飞车");
        for (String game : new String[] {"喵喵大冒险", "星海远征", "龙城传说"})
            assertTrue(game, shows(gifts, game));
        // 江湖侠影 must not appear in the gift list, while the three games above must.
        assertFalse(shows(gifts, "江湖侠影"));

        tap(gifts.getWindow().getDecorView(), "喵喵大冒险");
        CustomActionBarBackActivity game = next(gifts, CustomActionBarBackActivity.class);
        // the game page opens on its 礼包 tab
        idleUntilShows(game, "喵喵大冒险周末礼包");
        assertEquals("领号", rowButton(game, "喵喵大冒险新手礼包").getText().toString());
        assertTrue(shows(game, "剩余:2/2"));
        assertTrue(shows(game, "需要:30猫币"));
    }

    @Test
    public void giftDetailClaimsACode() throws Exception {
        MainActivity main = loginFromMain("13800000001");
        CustomActionBarBackActivity gifts = openGifts(main, "喵喵大冒险");
        tap(gifts.getWindow().getDecorView(), "喵喵大冒险新手礼包");
        DetailActivity detail = next(gifts, DetailActivity.class);
        idleUntilShows(detail, "剩余:3/3");
        assertTrue(shows(detail, "需要:10猫币"));
        assertTrue(shows(detail, "金币x1000，体力药水x5"));
        // The detail loads once on open and again on resume; waiting until quiet keeps the button
        // checks from running between the two loads.
        idleUntilQuiet(); // the page loads on open and again on resume
        Button claim = (Button) detail.findViewById(R.id.btn_doTask);
        assertTrue(claim.isEnabled());
        assertEquals("领号", claim.getText().toString());

        claim.performClick();
        idleUntil(() -> dialogMessage().startsWith("领取成功!"));
        assertEquals("MMDM-3F8K-0001", given("1").getString("10001"));
        // The claim costs the gift's 10 coins: 200 - 10 = 190.
        assertEquals(190, server.users.get("13800000001").coins);
        assertFalse(claim.isEnabled());

        clickInDialog("去看看");
        CustomActionBarBackActivity mine = next(detail, CustomActionBarBackActivity.class);
        idleUntilShows(mine, "激活码：MMDM-3F8K-0001");
    }

    @Test
    public void aCodeIsClaimedOncePerUser() throws Exception {
        MainActivity main = loginFromMain("13800000001");
        CustomActionBarBackActivity gifts = openGifts(main, "喵喵大冒险");
        rowButton(gifts, "喵喵大冒险新手礼包").performClick();
        idleUntil(() -> dialogMessage().startsWith("领取成功!"));
        // closed with back: the row still offers 领号, and the server refuses a second code
        ShadowDialog.getLatestDialog().cancel();
        rowButton(gifts, "喵喵大冒险新手礼包").performClick();
        idleUntil(() -> "您已经领取过该礼包".equals(lastToast()));
        // The second request is refused: only one code is recorded and the balance stays at 190.
        assertEquals(1, given("1").size());
        assertEquals(190, server.users.get("13800000001").coins);

        // after a refresh the row offers 查看, which opens the detail with its button spent
        returnToMain();
        CustomActionBarBackActivity again = openGifts(main, "喵喵大冒险");
        // Reopening the tab reloads the list, and the claimed row now offers 查看 instead of 领号.
        idleUntil(() -> "查看".equals(rowButton(again, "喵喵大冒险新手礼包").getText().toString()));
        rowButton(again, "喵喵大冒险新手礼包").performClick();
        DetailActivity detail = next(again, DetailActivity.class);
        idleUntilShows(detail, "已领取");
        assertFalse(detail.findViewById(R.id.btn_doTask).isEnabled());
    }

    @Test
    public void claimingNeedsLoginAndEnoughCoins() throws Exception {
        MainActivity main = startMain();
        CustomActionBarBackActivity gifts = openGifts(main, "喵喵大冒险");
        rowButton(gifts, "喵喵大冒险周末礼包").performClick();
        // While logged out, claiming starts the login page; after the third account logs in the
        // test returns to the same gift list.
        CustomActionBarBackActivity login = next(gifts, CustomActionBarBackActivity.class);
        ((EditText) login.findViewById(R.id.et_username)).setText("13800000003");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        idleUntil(() -> AppContext.getInstance().isLogin());

        rowButton(gifts, "喵喵大冒险周末礼包").performClick();
        // The third account holds 5 coins, too few for this gift, so a dialog offering 获得猫币
        // appears and no request is sent.
        assertEquals("你当前的猫币数量为5猫币，还不够领取该礼包", dialogMessage());
        clickInDialog("获得猫币");
        CustomActionBarBackActivity tasks = next(gifts, CustomActionBarBackActivity.class);
        idleUntilShows(tasks, "每日任务");
        // No code of gift "2" was handed out.
        assertTrue(given("2").isEmpty());
    }

    @Test
    public void myGiftsShowCodesJustClaimed() throws Exception {
        MainActivity main = loginFromMain("13800000001");
        main.findViewById(R.id.rl_my_gift).performClick();
        // Before any claim, my gifts shows the empty state.
        idleUntilShows(next(main, CustomActionBarBackActivity.class), "暂无数据，点击刷新");

        CustomActionBarBackActivity gifts = openGifts(main, "喵喵大冒险");
        rowButton(gifts, "喵喵大冒险新手礼包").performClick();
        idleUntil(() -> dialogMessage().startsWith("领取成功!"));
        ShadowDialog.getLatestDialog().cancel();
        rowButton(gifts, "喵喵大冒险周末礼包").performClick();
        idleUntil(() -> dialogMessage().startsWith("领取成功!"));
        clickInDialog("去看看");
        CustomActionBarBackActivity mine = next(gifts, CustomActionBarBackActivity.class);
        // Both new codes are read back from the server's given records and must both be listed.
        idleUntilShows(mine, "激活码：" + given("1").getString("10001"));
        assertTrue(shows(mine, "激活码：" + given("2").getString("10001")));
    }

    @Test
    public void myGiftsAreTheLoggedInUsers() throws Exception {
        // Codes for gift "3" are seeded under two keys; the first account sees the first code and
        // the second account the second.
        given("3").put("10001", "XHYZ-8H7G-0001");
        given("3").put("10002", "XHYZ-6F5D-0002");
        MainActivity main = loginFromMain("13800000001");
        main.findViewById(R.id.rl_my_gift).performClick();
        idleUntilShows(next(main, CustomActionBarBackActivity.class), "激活码：XHYZ-8H7G-0001");

        main.findViewById(R.id.rl_system_settings).performClick();
        CustomActionBarBackActivity settings = next(main, CustomActionBarBackActivity.class);
        click(settings, "退出登录");
        // Logging out needs the confirmation dialog's dialog_logout_ok button.
        clickInDialog(settings.getString(R.string.dialog_logout_ok));
        returnToMain();
        login(main, "13800000002");
        main.findViewById(R.id.rl_my_gift).performClick();
        CustomActionBarBackActivity mine = next(main, CustomActionBarBackActivity.class);
        idleUntilShows(mine, "激活码：XHYZ-6F5D-0002");
        // The second user's list must not show the first user's code, so nothing from the earlier
        // session is carried over.
        assertFalse(shows(mine, "激活码：XHYZ-8H7G-0001"));
    }

    @Test
    public void myGiftsOfflineShowTheSavedCopy() throws Exception {
        given("3").put("10001", "XHYZ-8H7G-0001");
        MainActivity main = loginFromMain("13800000001");
        main.findViewById(R.id.rl_my_gift).performClick();
        idleUntilShows(next(main, CustomActionBarBackActivity.class), "激活码：XHYZ-8H7G-0001");

        // The server's codes are cleared and the network is removed, so a code that still shows
        // can only come from the copy saved on the earlier visit.
        given("3").clear();
        ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        main.findViewById(R.id.rl_my_gift).performClick();
        assertTrue(shows(next(main, CustomActionBarBackActivity.class), "激活码：XHYZ-8H7G-0001"));
    }

    @Test
    public void myGiftsCopyTheCode() throws Exception {
        given("3").put("10001", "XHYZ-8H7G-0001");
        MainActivity main = loginFromMain("13800000001");
        main.findViewById(R.id.rl_my_gift).performClick();
        CustomActionBarBackActivity mine = next(main, CustomActionBarBackActivity.class);
        idleUntilShows(mine, "激活码：XHYZ-8H7G-0001");
        assertTrue(shows(mine, "星海远征公测礼包"));
        JSONObject gift = server.gifts.get("3");
        // The validity line joins the gift's beginTime and endTime from the server with 至.
        assertTrue(shows(mine, "有效期：" + gift.getString("beginTime") + "至" + gift.getString("endTime")));

        click(mine, "复制");
        ClipboardManager clipboard = (ClipboardManager) mine.getSystemService(Context.CLIPBOARD_SERVICE);
        // 复制 puts the bare code, without the 激活码： label, on the clipboard.
        assertEquals("XHYZ-8H7G-0001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", lastToast());
    }
}
