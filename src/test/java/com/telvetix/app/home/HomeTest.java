/*
 * These tests cover the home tab and the event, video and new-server lists its entries open. They
 * compare what the home grids show with the stub server's games, activities, videos and banners,
 * and drive the banner's timed turns by idling the main looper in steps of 5 seconds.
 * assertOpensPage checks the next started intent is a browser view of a server page, and openEntry
 * waits for the home tab before tapping one of its four entries.
 */
package com.telvetix.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telvetix.app.AppTestBase;
import com.telvetix.app.R;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.ui.CustomActionBarBackActivity;
import com.telvetix.app.ui.MainActivity;
import com.telvetix.app.ui.SimpleBackActivity;
import com.telvetix.stubs.server.ApiServer;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;

/** 首页 (J18, J19) and the lists its entries open: events (J25), videos (J26), new servers (J28). */
public class HomeTest extends AppTestBase {

    /** The browser was asked to open this page of the server (kind "banner", "activity", ...). */
    private void assertOpensPage(Activity from, String kind, String id) {
        // getNextStartedActivity takes the intent off the queue, so each call checks the next
        // start in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The expected address is the API address with RPC_PATH replaced by /page/kind/id.
        assertEquals(server.apiUrl().replace(ApiServer.RPC_PATH, "/page/" + kind + "/" + id), intent.getDataString());
    }

    private CustomActionBarBackActivity openEntry(MainActivity main, int entry) throws Exception {
        // Clicking before the home tab has loaded could miss the entry, so it waits for 游戏排行
        // first.
        idleUntilShows(main, "游戏排行");
        main.findViewById(entry).performClick();
        return next(main, CustomActionBarBackActivity.class);
    }

    @Test
    public void homeShowsBannerGridsAndEntries() throws Exception {
        MainActivity main = startMain();
        idleUntilShows(main, "银河双线");
        // each grid shows what the server offers: recommended games, events, today's servers, videos
        for (JSONObject g : server.games.values())
            assertEquals(g.getString("name"), g.getBooleanValue("recommend"), shows(main, g.getString("name")));
        for (JSONObject a : server.activities.values())
            assertTrue(shows(main, a.getString("name")));
        for (JSONObject v : server.videos.values())
            assertTrue(shows(main, v.getString("title")));
        assertTrue(shows(main, "喵星1服"));
        // A server that opens tomorrow is left out of home's list of today's servers.
        assertFalse(shows(main, "龙腾9区")); // opens tomorrow

        // the banner: one dot a banner, the first one's title; every 5 s it moves on
        ViewGroup dots = (ViewGroup) main.findViewById(R.id.ll_point_group);
        // One dot per banner; the dot at the current index is the enabled one.
        assertEquals(server.banners.size(), dots.getChildCount());
        assertTrue(shows(main, "喵喵大冒险新版本"));
        assertTrue(dots.getChildAt(0).isEnabled());
        // Five seconds of idling moves the banner one page and updates the title, type text and
        // dots with it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_banner)).getCurrentItem());
        assertEquals("星海远征公测", ((TextView) main.findViewById(R.id.tv_image_banner_title)).getText().toString());
        assertEquals("公测", ((TextView) main.findViewById(R.id.tv_image_banner_type)).getText().toString());
        assertTrue(dots.getChildAt(1).isEnabled());
        assertFalse(dots.getChildAt(0).isEnabled());

        // the four entries open their pages
        int[] entries = { R.id.rl_game_top, R.id.rl_event_top, R.id.rl_service_top, R.id.rl_game_video_top };
        SimpleBackPage[] pages = { SimpleBackPage.GAME, SimpleBackPage.GAME_EVENT,
                SimpleBackPage.NEW_SERVICE_OPEN, SimpleBackPage.GAME_VIDEOS };
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(CustomActionBarBackActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(pages[i].getValue(), intent.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, -1));
        }
    }

    @Test
    public void bannerScrollsThroughMoreBannersThanThePagerHolds() throws Exception {
        for (String id : new String[] {"4", "5"}) {
            // Banner 1 is cloned under mIds "4" and "5", giving five banners, and the clone keeps
            // the original's other fields.
            JSONObject banner = (JSONObject) server.banners.get("1").clone();
            banner.put("mId", id);
            server.banners.put(id, banner);
        }
        MainActivity main = startMain();
        idleUntilShows(main, "喵喵大冒险新版本");
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_banner);
        // Five turns run 1, 2, 3, 4 and then wrap to 0.
        for (int expected : new int[] {1, 2, 3, 4, 0}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(expected, pager.getCurrentItem());
        }
    }

    @Test
    public void bannerLoopEndsWithTheMainScreen() throws Exception {
        MainActivity main = startMain();
        idleUntilShows(main, "喵喵大冒险新版本");
        idleUntilQuiet();
        // After the main screen is destroyed and the next turn runs, a next task time of zero
        // means nothing is left scheduled on the looper.
        mainController.pause().stop().destroy();
        // its next turn finds the screen gone: it neither scrolls nor comes again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void homeWithoutBannersWaitsForThem() throws Exception {
        server.banners.clear();
        MainActivity main = startMain();
        idleUntilShows(main, "银河双线");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // With no banners the pager stays empty even after a 5-second turn has passed.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.vp_banner)).getChildCount());
    }

    @Test
    public void bannerOpensItsLink() throws Exception {
        MainActivity main = startMain();
        idleUntilShows(main, "喵喵大冒险新版本");
        ((ViewPager) main.findViewById(R.id.vp_banner)).getChildAt(0).performClick();
        assertOpensPage(main, "banner", "1");
    }

    @Test
    public void homeEventAndVideoCellsOpenTheirItems() throws Exception {
        MainActivity main = startMain();
        idleUntilShows(main, "极速飞车漂移教学");
        View home = main.getWindow().getDecorView();
        tap(home, "喵喵大冒险签到送好礼");
        assertOpensPage(main, "activity", "1");
        tap(home, "龙城传说元宵猜灯谜");
        assertOpensPage(main, "activity", "3");
        tap(home, "星海远征舰队对决");
        assertOpensPage(main, "video", "2");
        tap(home, "极速飞车漂移教学");
        assertOpensPage(main, "video", "3");
    }

    @Test
    public void eventsListWithStateAndOpenOne() throws Exception {
        MainActivity main = startMain();
        CustomActionBarBackActivity events = openEntry(main, R.id.rl_event_top);
        JSONObject first = server.activities.get("1");
        String firstRange = first.getString("beginTime") + "~" + first.getString("endTime");
        idleUntilShows(events, firstRange);
        // 进行中 / 未开始 badges follow the dates
        int[] badges = { R.drawable.action_state_doing, R.drawable.action_state_ready };
        // Rows 0 and 1 must carry the 进行中 and 未开始 drawables, checked by the resource they were
        // created from.
        for (int i = 0; i < badges.length; i++) {
            ImageView badge = (ImageView) ((ViewGroup) events.findViewById(R.id.listview)).getChildAt(i)
                    .findViewById(R.id.iv_event_status);
            assertEquals(badges[i], shadowOf(badge.getDrawable()).getCreatedFromResId());
        }
        tap(events.getWindow().getDecorView(), "星海远征开服冲级赛");
        assertOpensPage(events, "activity", "2");
    }

    @Test
    public void videosListAndOpenOne() throws Exception {
        MainActivity main = startMain();
        CustomActionBarBackActivity videos = openEntry(main, R.id.rl_game_video_top);
        idleUntilShows(videos, "星海远征舰队对决");
        assertTrue(shows(videos, "播放：560"));
        assertTrue(shows(videos, "评论：4"));
        tap(videos.getWindow().getDecorView(), "星海远征舰队对决");
        assertOpensPage(videos, "video", "2");
    }

    @Test
    public void newServersByDayTabs() throws Exception {
        MainActivity main = startMain();
        CustomActionBarBackActivity servers = openEntry(main, R.id.rl_service_top);
        idleUntilShows(servers, "新区:喵星1服");
        ViewPager pager = (ViewPager) servers.findViewById(R.id.pager);
        assertEquals(5, pager.getAdapter().getCount());
        for (int i = 0; i < 5; i++)
            assertEquals(LocalDate.now().plusDays(i).toString().substring(5), pager.getAdapter().getPageTitle(i));
        // today's tab holds today's openings only; the next day's tab the next day's
        assertNotNull(find(page(servers, 0), "新区:银河双线"));
        // Today's tab must not list tomorrow's opening.
        assertNull(find(page(servers, 0), "新区:龙腾9区"));
        pager.setCurrentItem(2);
        idleUntil(() -> find(page(servers, 2), "新区:喵星2服") != null);
        // Tomorrow's opening appears on tab 1 only, once page 1 has loaded beside the selected
        // page 2.
        idleUntil(() -> find(page(servers, 1), "新区:龙腾9区") != null);
        assertNull(find(page(servers, 2), "新区:龙腾9区"));
    }
}
