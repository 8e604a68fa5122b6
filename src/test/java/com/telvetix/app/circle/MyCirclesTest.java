/*
 * Robolectric tests that log in through the `AppTestBase` helpers, open the circle screens from
 * `MainActivity` and check what each row shows against the data in the `server` fixture. One test
 * changes that data mid-test and takes the activity through stop and restart, so the list reloads
 * into views that already exist. Lists and pages load in the background, so every assertion waits
 * first with `idleUntil` or `idleUntilShows`. The forum entries do not open a screen; they hand an
 * `ACTION_VIEW` intent to the system, and the test reads that intent back from the Robolectric
 * shadow.
 */
package com.telvetix.app.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.telvetix.app.AppTestBase;
import com.telvetix.app.R;
import com.telvetix.app.ui.CustomActionBarBackActivity;
import com.telvetix.app.ui.MainActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** 我的喵圈（J68）、喵圈社区（J69）和我的论坛（J70） */
public class MyCirclesTest extends AppTestBase {

    @Test
    public void myCirclesListTheOnesIJoinedAndOpenThem() throws Exception {
        MainActivity main = loginFromMain("13800000002");
        main.findViewById(R.id.rl_my_circle).performClick();
        CustomActionBarBackActivity mine = next(main, CustomActionBarBackActivity.class);
        // Reading the decor view before this wait would find an empty list, because the rows
        // arrive from the server in the background.
        idleUntilShows(mine, "猫咪岛探险队");
        View decor = mine.getWindow().getDecorView();
        assertTrue(shows(mine, "喵星人联盟"));
        assertFalse(shows(mine, "银河舰队"));
        // 自己是圈主的才有圈主标记
        assertTrue(row(decor, "猫咪岛探险队").findViewById(R.id.iv_my_meow).isShown());
        // The owner marker belongs to each row on its own, so a circle the user only joined must
        // not show it.
        assertFalse(row(decor, "喵星人联盟").findViewById(R.id.iv_my_meow).isShown());

        ((View) row(decor, "猫咪岛探险队").findViewById(R.id.btn_doTask)).performClick();
        // The row's button opens that circle's own page, which is another
        // `CustomActionBarBackActivity` on top of the list.
        CustomActionBarBackActivity circle = next(mine, CustomActionBarBackActivity.class);
        idleUntilShows(circle, "宣言：每天探索一个新岛");
    }

    @Test
    public void eachRowShowsItsOwnMarkersAfterTheListChanges() throws Exception {
        MainActivity main = loginFromMain("13800000003");
        main.findViewById(R.id.rl_my_circle).performClick();
        ActivityController<CustomActionBarBackActivity> mine = nextController(main, CustomActionBarBackActivity.class);
        View decor = mine.get().getWindow().getDecorView();
        idleUntilShows(mine.get(), "沉睡的猫窝");
        // `row` finds the list row that holds the given text, so each marker is checked inside its
        // own row and not anywhere on the screen.
        assertTrue("frozen", row(decor, "沉睡的猫窝").findViewById(R.id.iv_frozen).isShown());
        assertFalse(row(decor, "银河舰队").findViewById(R.id.iv_frozen).isShown());
        assertTrue("owner", row(decor, "银河舰队").findViewById(R.id.iv_my_meow).isShown());

        // 加入了喵星人联盟：排在最前，下面的行各自往下移一行
        server.circles.get("1").getJSONArray("members").add("10003");
        // Going through stop and restart makes the activity load the list again into the same
        // decor view, so the existing row views are refilled in new positions. A marker left over
        // on a reused view would make the asserts below fail.
        mine.pause().stop().restart().start().resume();
        idleUntilShows(mine.get(), "喵星人联盟");
        assertFalse(row(decor, "猫咪岛探险队").findViewById(R.id.iv_my_meow).isShown());
        assertFalse(row(decor, "银河舰队").findViewById(R.id.iv_frozen).isShown());
    }

    @Test
    public void theCommunityForumOpensInTheBrowser() throws Exception {
        MainActivity main = startMain();
        click(main, "喵圈");
        // The community button exists only after the circle tab has been built, so clicking right
        // after the tab switch could hit null.
        idleUntil(() -> main.findViewById(R.id.btn_in_Community) != null);
        main.findViewById(R.id.btn_in_Community).performClick();
        // Robolectric records the intent and does not launch it, so the test reads back the
        // browser request directly.
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://bbs.community.example/group.php?mod=gbindex", browser.getDataString());
    }

    @Test
    public void myForumNeedsLoginThenOpensTheServersForum() throws Exception {
        MainActivity visitor = startMain();
        click(visitor, "我的");
        // This text shows that the app is logged out before the forum entry is tapped.
        idleUntilShows(visitor, "点击登录");
        visitor.findViewById(R.id.rl_my_forum).performClick();
        // A logged-out tap leads to a screen with a username field instead of the forum.
        assertTrue(next(visitor, CustomActionBarBackActivity.class).findViewById(R.id.et_username) != null);

        MainActivity main = loginFromMain("13800000001");
        main.findViewById(R.id.rl_my_forum).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The forum address is built from the test server's base, so the page fetched below comes
        // from the fixture.
        assertEquals(server.base() + "/bbs", browser.getDataString());
        String page;
        try (InputStream in = new URL(browser.getDataString()).openStream()) {
            // The `\A` delimiter makes the scanner return the whole stream as one token, which is
            // the full page body.
            page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
        }
        assertTrue(page.contains("喵星人联盟") && page.contains("橘猫阿肥：今天终于通关猫咪岛了！"));
    }
}
