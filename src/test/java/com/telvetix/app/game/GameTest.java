/*
 * These tests cover the game list reached from 首页, a game's page and its five tabs, and
 * subscribing and unsubscribing. openFromHome taps a grid cell on the home tab and waits until the
 * action bar title changes from empty or 游戏详情 to the game's name, which marks the page as loaded.
 * On a game page the subscribe text (tv_custom_method) and the more icon (iv_custom_more) stand
 * for the two subscription states, so the tests assert both before and after each change, along
 * with the user's subscribed set on the stub server.
 */
package com.telvetix.app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvetix.app.AppTestBase;
import com.telvetix.app.R;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.ui.CustomActionBarBackActivity;
import com.telvetix.app.ui.MainActivity;
import com.telvetix.app.ui.SimpleBackActivity;
import com.telvetix.stubs.server.ApiServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The game list (J20), a game's page and its tabs (J21, J22), subscribing (J23) and unsubscribing (J24). */
public class GameTest extends AppTestBase {

    /** From the home tab, taps the cell of a grid that shows this text and opens the game page. */
    private CustomActionBarBackActivity openFromHome(MainActivity main, String cell) throws Exception {
        click(main, "首页");
        idleUntilShows(main, cell);
        tap(main.getWindow().getDecorView(), cell);
        CustomActionBarBackActivity game = next(main, CustomActionBarBackActivity.class);
        // Until the game's data arrives the title is empty or 游戏详情; later checks rely on the
        // loaded page.
        idleUntil(() -> title(game).length() > 0 && !title(game).equals("游戏详情"));
        return game;
    }

    private static String title(CustomActionBarBackActivity page) {
        // The title is read from the custom actionbarLayout, not from the activity's own title.
        return ((TextView) page.actionbarLayout.findViewById(R.id.tv_title)).getText().toString();
    }

    private static boolean subscribeShown(CustomActionBarBackActivity game) {
        // isShown is false when the view or any of its ancestors is hidden, so this reflects what
        // the user sees.
        return game.findViewById(R.id.tv_custom_method).isShown();
    }

    private static boolean moreShown(CustomActionBarBackActivity game) {
        return game.findViewById(R.id.iv_custom_more).isShown();
    }

    @Test
    public void gameListShowsSubscribedThenAllGames() throws Exception {
        MainActivity main = loginFromMain("13800000001");
        click(main, "首页");
        idleUntilShows(main, "游戏排行");
        main.findViewById(R.id.rl_game_top).performClick();
        CustomActionBarBackActivity list = next(main, CustomActionBarBackActivity.class);
        idleUntilShows(list, "我订阅的游戏");
        ListView rows = (ListView) list.findViewById(R.id.listview);
        // first the user's subscription (喵喵大冒险), then all games two a row
        assertNotNull(find(rows.getChildAt(0), "喵喵大冒险"));
        assertNull(find(rows.getChildAt(0), "星海远征"));
        assertNotNull(find(rows.getChildAt(1), "所有游戏"));
        assertNotNull(find(rows.getChildAt(1), "星海远征"));
        assertNotNull(find(rows.getChildAt(2), "极速飞车"));

        tap(rows.getChildAt(2), "极速飞车");
        Intent intent = shadowOf(list).getNextStartedActivity();
        // Tapping a game starts ONE_GAME_INFO, and its args carry BUNDLE_KEY_MID "4" and
        // BUNDLE_KEY_CATALOG 1.
        assertEquals(SimpleBackPage.ONE_GAME_INFO.getValue(), intent.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, -1));
        assertEquals("4", intent.getBundleExtra(SimpleBackActivity.BUNDLE_KEY_ARGS).getString("BUNDLE_KEY_MID"));
        assertEquals(1, intent.getBundleExtra(SimpleBackActivity.BUNDLE_KEY_ARGS).getInt("BUNDLE_KEY_CATALOG"));
    }

    @Test
    public void serverCellOpensGameOnItsServerTab() throws Exception {
        MainActivity main = startMain();
        // The 银河双线 cell is a new-server entry, so its game page is expected to land on the 开服 tab
        // at index 4, not the first tab.
        CustomActionBarBackActivity game = openFromHome(main, "银河双线");
        assertEquals("星海远征", title(game));
        ViewPager pager = (ViewPager) game.findViewById(R.id.pager);
        String[] tabs = { "资讯", "攻略", "评测", "礼包", "开服" };
        for (int i = 0; i < tabs.length; i++)
            assertEquals(tabs[i], pager.getAdapter().getPageTitle(i));
        idleUntil(() -> pager.getCurrentItem() == 4);
        // page(game, i) reads one page of the pager; the 礼包 page at index 3 next to the current
        // one also loads.
        idleUntil(() -> find(page(game, 4), "新区:银河双线") != null);
        idleUntil(() -> find(page(game, 3), "星海远征公测礼包") != null);
        assertTrue(game.findViewById(R.id.ll_download).isShown());
    }

    @Test
    public void newsGuidesAndReviewsOfTheGame() throws Exception {
        MainActivity main = startMain();
        CustomActionBarBackActivity game = openFromHome(main, "喵喵大冒险");
        ViewPager pager = (ViewPager) game.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        // The news tab lists only this game's news; guides and other games' news must not appear.
        idleUntil(() -> find(page(game, 0), "周末双倍经验活动") != null);
        assertNotNull(find(page(game, 0), "喵喵大冒险新版本上线"));
        assertNull(find(page(game, 0), "新手前十级攻略"));
        assertNull(find(page(game, 0), "星海远征公测开启"));
        // Page 1 loads before it is selected, since it sits next to page 0; selecting it then
        // brings page 2 in.
        idleUntil(() -> find(page(game, 1), "新手前十级攻略") != null);
        pager.setCurrentItem(1);
        idleUntil(() -> find(page(game, 2), "喵喵大冒险评测：轻松休闲") != null);
        assertNull(find(page(game, 2), "新手前十级攻略"));

        tap(page(game, 1), "新手前十级攻略");
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The news opens in the browser at the API address with RPC_PATH replaced by /page/news/3.
        assertEquals(server.apiUrl().replace(ApiServer.RPC_PATH, "/page/news/3"), intent.getDataString());
    }

    @Test
    public void subscribeAGame() throws Exception {
        // The second account has no subscription to 龙城传说, so the page shows the subscribe text and
        // hides the more icon.
        MainActivity main = loginFromMain("13800000002");
        CustomActionBarBackActivity game = openFromHome(main, "龙城传说");
        assertTrue(subscribeShown(game));
        assertFalse(moreShown(game));
        click(game, "订阅");
        idleUntil(() -> "订阅成功".equals(lastToast()));
        // Game "3" is added to this user's subscribed set on the server.
        assertTrue(server.users.get("13800000002").subscribed.contains("3"));
        assertFalse(subscribeShown(game));
        assertTrue(moreShown(game));
    }

    @Test
    public void unsubscribeAfterConfirming() throws Exception {
        MainActivity main = loginFromMain("13800000001");
        CustomActionBarBackActivity game = openFromHome(main, "喵喵大冒险");
        assertTrue(moreShown(game));
        assertFalse(subscribeShown(game));
        // 取消 closes the confirmation and keeps the subscription
        game.findViewById(R.id.iv_custom_more).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(server.users.get("13800000001").subscribed.contains("1"));

        game.findViewById(R.id.iv_custom_more).performClick();
        // On this page the dialog's btn_logout_ok button reads 取消订阅.
        TextView ok = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_logout_ok);
        assertEquals("取消订阅", ok.getText().toString());
        ok.performClick();
        idleUntil(() -> "已取消订阅".equals(lastToast()));
        assertFalse(server.users.get("13800000001").subscribed.contains("1"));
        assertTrue(subscribeShown(game));
        assertFalse(moreShown(game));
    }

    @Test
    public void loggedOutSeesNoSubscriptionsAndIsAskedToLogIn() throws Exception {
        MainActivity main = startMain();
        idleUntilShows(main, "游戏排行");
        main.findViewById(R.id.rl_game_top).performClick();
        CustomActionBarBackActivity list = next(main, CustomActionBarBackActivity.class);
        idleUntilShows(list, "星海远征");
        // When logged out the list has no subscription section, only the games.
        assertFalse(shows(list, "我订阅的游戏"));

        CustomActionBarBackActivity game = openFromHome(main, "星海远征");
        click(game, "订阅");
        // Subscribing while logged out starts the USER_LOGIN page and sends no subscription.
        Intent login = shadowOf(game).getNextStartedActivity();
        assertEquals(SimpleBackPage.USER_LOGIN.getValue(), login.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, -1));
        for (ApiServer.User u : server.users.values())
            assertEquals(u.account, "13800000001".equals(u.account), u.subscribed.contains("1"));
        assertFalse(server.users.get("13800000001").subscribed.contains("2"));
    }
}
