/*
 * These tests cover the coin history, the task list, claiming rewards and signing in, all opened
 * from the 我的 page. Pages open through openFromMy. taskButton finds a row by its exact title after
 * scrolling the ListView to it, because only bound rows exist in the view tree. Signing in and
 * claiming change the stub server's user, so the tests check, in this order, the toast, the row's
 * button text after the list reloads, the user's coins, and the badge and balance on the 我的 page.
 */
package com.telvetix.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telvetix.app.AppTestBase;
import com.telvetix.app.R;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.ui.CustomActionBarBackActivity;
import com.telvetix.app.ui.DetailActivity;
import com.telvetix.app.ui.MainActivity;
import com.telvetix.app.ui.SimpleBackActivity;
import com.telvetix.stubs.server.ApiServer;
import com.telvetix.test.UserTask;

import org.junit.Test;

/** 猫币明细、任务、领奖励和签到（J37–J40），从“我的”页进入 */
public class UserTaskTest extends AppTestBase {

    private static final String ME = "13800000001";

    /**
     * Clicks a row of the 我的 page and returns the CustomActionBarBackActivity it starts; rowId
     * must be a view on main.
     */
    private CustomActionBarBackActivity openFromMy(MainActivity main, int rowId) {
        main.findViewById(rowId).performClick();
        return next(main, CustomActionBarBackActivity.class);
    }

    /** 任务行的按钮：标题为“任务名  猫币+n”的那一行，先把列表滚到这一行 */
    private static Button taskButton(Activity page, String title) {
        ListView list = (ListView) page.findViewById(R.id.listview);
        // An item matches when its task name plus one space starts the title, for example 每日签到 for
        // "每日签到  猫币+5". The loop does not stop at a match, so the last matching item is the one
        // selected.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof UserTask && title.startsWith(((UserTask) item).getTaskName() + " "))
                list.setSelection(i);
        }
        // Idling lets the list lay out around the new selection, so the row's title is in the view
        // tree before find runs.
        shadowOf(Looper.getMainLooper()).idle();
        TextView row = find(page.getWindow().getDecorView(), title);
        // Returns null when no row shows the exact title. The button is looked up in the title's
        // parent, so the title and btn_doTask must share that parent in the row layout.
        return row == null ? null : (Button) ((View) row.getParent()).findViewById(R.id.btn_doTask);
    }

    private void idleUntilButton(Activity page, String title, String text) throws Exception {
        // taskButton is called twice because each call can rebind rows; the first call guards
        // against null.
        idleUntil(() -> taskButton(page, title) != null && text.equals(taskButton(page, title).getText().toString()));
    }

    private static int count(View view, String text) {
        // Walks the tree depth first and counts TextViews whose whole text equals text, including
        // those in pager pages that are kept off screen.
        int n = view instanceof TextView && text.equals(((TextView) view).getText().toString()) ? 1 : 0;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                n += count(((ViewGroup) view).getChildAt(i), text);
        return n;
    }

    @Test
    public void signInThenClaimTheRewardAddsCoins() throws Exception {
        MainActivity main = loginFromMain(ME);
        ApiServer.User me = server.users.get(ME);
        CustomActionBarBackActivity tasks = openFromMy(main, R.id.rl_my_task);
        idleUntilShows(tasks, "每日任务");
        idleUntilShows(tasks, "一次性任务");
        idleUntilButton(tasks, "每日签到  猫币+5", "去完成");

        // J40 签到：回复成功后提示，列表重新加载，该行变为“领取”
        taskButton(tasks, "每日签到  猫币+5").performClick();
        idleUntil(() -> "签到成功".equals(lastToast()));
        idleUntilButton(tasks, "每日签到  猫币+5", "领取");
        // Signing in alone leaves the balance at 200; the 5 coins come only when the reward is
        // claimed.
        assertEquals(200, me.coins);
        // “我的”页的任务角标：一个奖励待领取
        returnToMain();
        TextView badge = (TextView) main.findViewById(R.id.tv_message_mytask_unread_count);
        // The badge counts rewards that are waiting to be claimed, which is one after signing in.
        idleUntil(() -> badge.isShown() && "1".equals(badge.getText().toString()));

        // J39 领取奖励：服务器加猫币，按钮变“已领取”，再点只提示已领取
        CustomActionBarBackActivity page = openFromMy(main, R.id.rl_my_task);
        idleUntilButton(page, "每日签到  猫币+5", "领取");
        taskButton(page, "每日签到  猫币+5").performClick();
        idleUntil(() -> "领取成功".equals(lastToast()));
        // 列表重新加载之前滚走再滚回来：重绑的这一行仍是“已领取”
        ListView list = (ListView) page.findViewById(R.id.listview);
        // Scrolling a full height away and back forces the sign-in row to be bound again from the
        // adapter before the reload. The following check therefore shows that the adapter's item
        // holds 已领取, not only the button that was tapped.
        list.scrollListBy(list.getHeight());
        list.scrollListBy(-list.getHeight());
        View signIn = (View) find(list, "每日签到  猫币+5").getParent();
        assertEquals("已领取", ((Button) signIn.findViewById(R.id.btn_doTask)).getText().toString());
        idleUntilButton(page, "每日签到  猫币+5", "已领取");
        // Claiming adds the reward to the server balance: 200 + 5 = 205.
        assertEquals(205, me.coins);
        taskButton(page, "每日签到  猫币+5").performClick();
        // The toast is checked right after the click, with no idling, so this tap is answered on
        // the spot.
        assertEquals("奖励已领取", lastToast());

        // 回到“我的”：余额是服务器上的新值，角标消失
        returnToMain();
        idleUntil(() -> "205".equals(((TextView) main.findViewById(R.id.tv_money_count)).getText().toString()));
        idleUntil(() -> !badge.isShown());
    }

    @Test
    public void goDoItOpensThePageOfTheTask() throws Exception {
        MainActivity main = loginFromMain(ME);
        CustomActionBarBackActivity tasks = openFromMy(main, R.id.rl_my_task);
        // Each button routes by the task's code, shown in the comment before each tap; the
        // assertions show where each code leads.
        idleUntilButton(tasks, "领取《星海远征公测礼包》  猫币+10", "去完成");

        // 407：任务指定的礼包详情
        taskButton(tasks, "领取《星海远征公测礼包》  猫币+10").performClick();
        idleUntilShows(next(tasks, DetailActivity.class), "星海远征公测礼包");
        // 305：游戏页
        taskButton(tasks, "下载一款游戏  猫币+10").performClick();
        // mPageValue holds the SimpleBackPage value the opened page was started with.
        assertEquals(SimpleBackPage.GAME.getValue(), next(tasks, CustomActionBarBackActivity.class).mPageValue);
        // 101：个人资料，带 BACK_CALL_TYPE 1
        taskButton(tasks, "上传头像  猫币+20").performClick();
        Intent info = shadowOf(tasks).getNextStartedActivity();
        assertEquals(SimpleBackPage.USER_INFO.getValue(), info.getIntExtra(SimpleBackActivity.BUNDLE_KEY_PAGE, 0));
        assertEquals(1, info.getBundleExtra(SimpleBackActivity.BUNDLE_KEY_ARGS).getInt("BACK_CALL_TYPE"));
        // 其他代码：浏览器打开任务的地址
        taskButton(tasks, "在喵圈发表动态  猫币+5").performClick();
        Intent web = shadowOf(tasks).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The browser address is the stub server's base with /page/task/4 after it.
        assertEquals(server.base() + "/page/task/4", web.getDataString());
    }

    @Test
    public void coinDetailsShowIncomeAndExpenseTabs() throws Exception {
        ApiServer.User me = server.users.get(ME);
        // Two log entries are seeded before login: an income with gmlcoinGet 5 and an expense with
        // gmlcoinConsume 10.
        me.coinLog.add(JSON.parseObject("{userWayName:'任务奖励',userOpTitle:'每日签到',gmlcoinGet:'5',gmlcoinConsume:'0',userOpDate:'2024-05-01 10:00'}"));
        me.coinLog.add(JSON.parseObject("{userWayName:'领取礼包',userOpTitle:'喵喵大冒险新手礼包',gmlcoinGet:'0',gmlcoinConsume:'10',userOpDate:'2024-05-02 11:00'}"));
        MainActivity main = loginFromMain(ME);
        // Waiting for the balance of 200 makes sure the user data has loaded before the coin page
        // opens.
        idleUntil(() -> "200".equals(((TextView) main.findViewById(R.id.tv_money_count)).getText().toString()));

        CustomActionBarBackActivity money = openFromMy(main, R.id.rl_my_coin);
        idleUntilShows(money, "任务奖励-每日签到");
        // In the first tab the income amount 5 is drawn in #C8161E; the expense amount 10 in the
        // second tab uses #1DC815.
        assertEquals(Color.parseColor("#C8161E"), find(money.getWindow().getDecorView(), "5").getCurrentTextColor());

        ((ViewPager) money.findViewById(R.id.pager)).setCurrentItem(1);
        idleUntilShows(money, "领取礼包-喵喵大冒险新手礼包");
        assertEquals(Color.parseColor("#1DC815"), find(money.getWindow().getDecorView(), "10").getCurrentTextColor());
        // 每条记录只在它的页签里
        View pages = money.findViewById(R.id.pager);
        // count searches the pager's whole tree and both pages are attached, so a count of one
        // means each record is in its own tab only.
        assertEquals(1, count(pages, "任务奖励-每日签到"));
        assertEquals(1, count(pages, "领取礼包-喵喵大冒险新手礼包"));
    }
}
