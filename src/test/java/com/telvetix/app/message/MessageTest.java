/*
 * Drives the notice centre opened from the main screen. Row colours show read state, each message
 * opens a detail page whose 查看详情 button follows its infoType, opening a message marks it read on
 * the test server, and the action bar's more icon deletes it. The list's ActivityController is
 * kept in a field so tests can pause and resume the list, which makes it reload after a detail
 * page has changed server state.
 */
package com.telvetix.app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.telvetix.app.AppTestBase;
import com.telvetix.app.R;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.ui.CustomActionBarBackActivity;
import com.telvetix.app.ui.DetailActivity;
import com.telvetix.app.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** J73 message list in the notice centre, J71 read a message and act on it, J72 delete it. */
public class MessageTest extends AppTestBase {

    /**
     * Set by openNotice and null before it runs; later steps pause and resume the list through it.
     */
    private ActivityController<CustomActionBarBackActivity> noticeController;

    /** The notice centre opened from the main screen's action bar item 消息. */
    private CustomActionBarBackActivity openNotice() throws Exception {
        MainActivity main = startMain();
        click(main, "消息");
        // The notice page is built from the intent the main screen fired, so it receives the same
        // extras the app passes.
        noticeController = Robolectric.buildActivity(CustomActionBarBackActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        CustomActionBarBackActivity notice = noticeController.get();
        idleUntilShows(notice, "新手礼包到了");
        return notice;
    }

    /** Taps the list row that shows the title and opens the detail page it starts. */
    private CustomActionBarBackActivity openRow(CustomActionBarBackActivity notice, String title) {
        ListView list = (ListView) notice.findViewById(R.id.listview);
        View row = find(list, title);
        // find can return a view nested inside the row, but getPositionForView needs the list's
        // direct child, so the walk climbs until the parent is the list; the title must sit inside
        // the list or the walk leaves the view tree.
        while (row.getParent() != list)
            row = (View) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return next(notice, CustomActionBarBackActivity.class);
    }

    /**
     * Reads the text colour of the first matching view anywhere in the window; the tests use it to
     * tell unread rows (#333333) from read ones (#999999).
     */
    private static int color(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text).getCurrentTextColor();
    }

    @Test
    public void readMessageFromListAndOpenItsGift() throws Exception {
        CustomActionBarBackActivity notice = openNotice();
        assertTrue(shows(notice, "消息中心"));
        assertTrue(shows(notice, "星海远征公测"));
        // unread dark, read grey
        assertEquals(Color.parseColor("#333333"), color(notice, "新手礼包到了"));
        assertEquals(Color.parseColor("#999999"), color(notice, "系统维护通知"));

        CustomActionBarBackActivity detail = openRow(notice, "新手礼包到了");
        idleUntilShows(detail, "喵喵大冒险新手礼包开放领取，快去看看吧。");
        assertTrue(shows(detail, "更新时间：" + server.messages.get("1").getString("sendTime")));
        // Merely opening the detail page is what sets isRead on the server record.
        assertTrue(server.messages.get("1").getBooleanValue("isRead"));

        // infoType 0: the button opens the gift named by foreignId
        click(detail, "查看详情");
        DetailActivity gift = next(detail, DetailActivity.class);
        idleUntilShows(gift, server.gifts.get("1").getString("name"));

        // back on the list the message shows as read
        noticeController.pause().resume();
        idleUntil(() -> color(notice, "新手礼包到了") == Color.parseColor("#999999"));
    }

    @Test
    public void messageButtonFollowsItsType() throws Exception {
        CustomActionBarBackActivity notice = openNotice();
        // infoType 2: the game's page
        CustomActionBarBackActivity detail = openRow(notice, "星海远征公测");
        idleUntilShows(detail, "星海远征公测今日开启，登录送战舰。");
        click(detail, "查看详情");
        Intent game = shadowOf(detail).getNextStartedActivity();
        Bundle args = game.getBundleExtra("BUNDLE_KEY_ARGS");
        // The game page is identified by the ONE_GAME_INFO value in BUNDLE_KEY_PAGE and by the id
        // "2" in the BUNDLE_KEY_ARGS bundle; 0 is only the default if the extra is absent.
        assertEquals(SimpleBackPage.ONE_GAME_INFO.getValue(), game.getIntExtra("BUNDLE_KEY_PAGE", 0));
        assertEquals("2", args.getString("BUNDLE_KEY_MID"));

        // infoType 4: no button
        detail = openRow(notice, "系统维护通知");
        idleUntilShows(detail, "今晚 23:00-24:00 进行系统维护，期间无法登录。");
        assertFalse(shows(detail, "查看详情"));
    }

    @Test
    public void deletedMessageLeavesServerAndList() throws Exception {
        CustomActionBarBackActivity notice = openNotice();
        CustomActionBarBackActivity detail = openRow(notice, "星海远征公测");
        idleUntilShows(detail, "星海远征公测今日开启，登录送战舰。");
        // The more icon on a detail page deletes the message, and the page finishes once the
        // delete succeeds.
        detail.actionbarLayout.findViewById(R.id.iv_custom_more).performClick();
        idleUntil(detail::isFinishing);
        assertFalse(server.messages.containsKey("2"));

        noticeController.pause().resume();
        idleUntil(() -> !shows(notice, "星海远征公测"));
        assertTrue(shows(notice, "新手礼包到了"));

        // a message already gone: the server's answer shows and the page stays
        CustomActionBarBackActivity other = openRow(notice, "新手礼包到了");
        idleUntilShows(other, "喵喵大冒险新手礼包开放领取，快去看看吧。");
        // Removing the record after the page has loaded makes the delete fail, so the failure path
        // must show the server's message and leave the page open.
        server.messages.remove("1");
        other.actionbarLayout.findViewById(R.id.iv_custom_more).performClick();
        idleUntil(() -> "消息不存在".equals(lastToast()));
        assertFalse(other.isFinishing());
    }
}
