package com.telvetix.app.ui;

import static org.junit.Assert.assertTrue;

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
    }
}
