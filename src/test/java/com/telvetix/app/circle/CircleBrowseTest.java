/*
 * Tests browsing the circle screens against the in-process server held in `server`: the circle
 * tab's joined and hottest circles, the A–Z game list that leads to a game's circles and then one
 * circle's page, and the city switch of the local tab. Two tests point the app's API URL at a
 * failing path with failRequests() and back with ok(). They check that a screen left empty by a
 * failed load fills once it is shown again. Each test starts from MainActivity, sometimes logged
 * in with a test account, and reaches later pages through the activity that each tap starts.
 */
package com.telvetix.app.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.telvetix.app.AppContext;
import com.telvetix.app.R;
import com.telvetix.app.ui.CustomActionBarBackActivity;
import com.telvetix.app.ui.MainActivity;
import com.telvetix.app.widget.selectcityview.WheelView;
import com.telvetix.test.MiaoGameItem;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J43–J46: the circle home, the A–Z game list, a game's circles, the city of the local tab. */
public class CircleBrowseTest extends CircleTestBase {

    /**
     * Logged out, the tab shows the no-circle prompt and the hottest circles, and the frozen
     * circle is not among them. After logging in with the third account, the frozen circle does
     * appear, and its tile must show the mask view over it.
     */
    @Test
    public void homeShowsJoinedAndHottestCircles() throws Exception {
        MainActivity main = startMain();
        click(main, "喵圈");
        idleUntilShows(main, "喵星人联盟");
        assertTrue(shows(main, "您还没有加入任何喵圈"));
        assertFalse("a frozen circle is not among the hottest", shows(main, "沉睡的猫窝"));

        // loginFromMain hands back a new MainActivity, so main is replaced and the circle tab has
        // to be clicked again on it.
        main = loginFromMain("13800000003");
        click(main, "喵圈");
        idleUntilShows(main, "沉睡的猫窝");
        assertFalse(shows(main, "您还没有加入任何喵圈"));
        View tile = row(main.getWindow().getDecorView(), "沉睡的猫窝");
        assertTrue("the frozen circle wears its mask", tile.findViewById(R.id.iv_maskImage).isShown());
    }

    /** Every request of the app fails (the server answers 404) until ok() points it back. */
    private void failRequests() {
        AppContext.setApiURL(server.base() + "/unreachable");
    }

    /**
     * Points requests back at the server's real API URL; tests call it before showing the screen
     * again, so the reload can succeed.
     */
    private void ok() {
        AppContext.setApiURL(server.apiUrl());
    }

    @Test
    public void theCircleHomeLoadsAgainAfterAFailedLoad() throws Exception {
        MainActivity main = startMain();
        idleUntilQuiet();
        // The failing URL is set only after the start-up idle, so MainActivity's own first
        // requests still succeed and only the circle tab's load fails.
        failRequests();
        click(main, "喵圈");
        idleUntilQuiet();
        assertFalse(shows(main, "喵星人联盟"));

        ok();
        // The test passes only if the tab loads again when MainActivity comes back, rather than
        // keeping the empty result of the failed load.
        returnToMain();
        idleUntilShows(main, "喵星人联盟");
    }

    @Test
    public void aCirclePageLoadsAgainAfterAFailedLoad() throws Exception {
        MainActivity main = startMain();
        click(main, "喵圈");
        idleUntilShows(main, "喵星人联盟");
        failRequests();
        tap(main.getWindow().getDecorView(), "喵星人联盟");
        // The controller is kept rather than just the activity, so the page can later be driven
        // through its lifecycle.
        ActivityController<CustomActionBarBackActivity> circle = nextController(main, CustomActionBarBackActivity.class);
        idleUntilQuiet();
        assertFalse(shows(circle.get(), "宣言：一起做最萌的冒险家"));

        ok();
        // Takes the page away and back as leaving and returning would; the declaration must load
        // on this return.
        circle.pause().stop().restart().start().resume();
        idleUntilShows(circle.get(), "宣言：一起做最萌的冒险家");
    }

    @Test
    public void gameListLeadsToTheGamesCircles() throws Exception {
        MainActivity main = loginFromMain("13800000002");
        click(main, "喵圈");
        CustomActionBarBackActivity games = openFrom(main, "加入喵圈");
        idleUntilShows(games, "喵喵大冒险");
        // 按字母分组，每组第一行带字母，"#" 组排在最后
        ListView list = (ListView) games.findViewById(R.id.mListView);
        assertTrue(shows(games, "J") && shows(games, "M"));
        // The last adapter item is a MiaoGameItem whose name starts with a digit, which places it
        // in the trailing group.
        assertEquals("9号农场", ((MiaoGameItem) list.getAdapter().getItem(list.getCount() - 1)).getName());

        tap(list, "喵喵大冒险");
        CustomActionBarBackActivity circles = next(games, CustomActionBarBackActivity.class);
        idleUntilShows(circles, "猫咪岛探险队"); // only in 所有喵圈: 本地喵圈 may come first
        assertTrue(shows(circles, "喵星人联盟"));
        assertFalse("another game's circle", shows(circles, "银河舰队"));
        assertTrue("the game's name is the page title", shows(circles, "喵喵大冒险"));

        tap(listOf(circles, R.id.listview), "猫咪岛探险队");
        CustomActionBarBackActivity circle = next(circles, CustomActionBarBackActivity.class);
        idleUntilShows(circle, "宣言：每天探索一个新岛");
        // the header shows the placeholder art, as a missing picture does
        ImageView header = (ImageView) circle.findViewById(R.id.iv_top_image);
        // getCreatedFromResId compares the resource the drawable was made from, not its pixels.
        assertEquals(R.drawable.kjbitmap_fail, shadowOf(header.getDrawable()).getCreatedFromResId());
    }

    /**
     * The local tab first shows the located city and only that city's circles. After the province
     * wheel moves to index 2 and the dialog is confirmed, it shows the new city's circles instead.
     */
    @Test
    public void localTabShowsTheLocatedCityThenTheChosenOne() throws Exception {
        MainActivity main = startMain();
        CustomActionBarBackActivity circles = openGameCircles(main, "喵喵大冒险");
        click(circles, "本地喵圈");
        idleUntilShows(circles, "深圳市");
        // Climbing from the city header to its list limits the later find calls to the local tab's
        // list.
        View local = listOf(circles, R.id.tv_city);
        idleUntil(() -> find(local, "喵星人联盟") != null);
        assertNull(find(local, "沉睡的猫窝"));

        click(circles, "切换城市");
        WheelView province = (WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wheel_province);
        province.setCurrentItem(2); // 广东省，市轮回到广州市
        clickInDialog("确定");
        idleUntilShows(circles, "广州市");
        idleUntil(() -> find(local, "沉睡的猫窝") != null);
        assertNull(find(local, "喵星人联盟"));
    }
}
