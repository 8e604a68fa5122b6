/*
 * Starts MainActivity and walks the home, 喵圈 and 我的 tabs by the text each shows. It then opens the
 * navigation drawer from the action bar's home item and finds the feedback entry inside it.
 */
package com.telvetix.app.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.telvetix.app.AppTestBase;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsHomeThenCircleAndMyTabs() throws Exception {
        MainActivity activity = startMain();
        idleUntilShows(activity, "游戏排行");
        idleUntilShows(activity, "喵喵大冒险签到送好礼");

        click(activity, "喵圈");
        idleUntilShows(activity, "喵星人联盟");

        click(activity, "我的");
        idleUntil(() -> activity.findViewById(com.telvetix.app.R.id.rl_my_gift).isShown());

        // the action bar's home button opens the drawer with its menu
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(com.telvetix.app.R.id.drawer_layout);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // A 480 by 800 ARGB bitmap gives the decor view a surface to draw on; the poll below draws
        // repeatedly until isDrawerOpen reports the start drawer open.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        idleUntil(() -> {
            activity.getWindow().getDecorView().draw(canvas); // the drawer slides open as it is drawn
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        View menu = activity.findViewById(com.telvetix.app.R.id.navigation_drawer);
        assertTrue(find(menu, "意见反馈") != null);
    }
}
