/*
 * Tests joining and leaving a circle: applying from a game's circle list and from the circle page,
 * being sent to login when logged out, a member's view with its reward claim, and quitting.
 * applied() reads the "applies" array of a server circle, so each test confirms that the request
 * reached the server as well as checking the button states the app shows. In circle "1", account
 * 13800000003 (user 10003) is not a member and 13800000002 (user 10002) is.
 */
package com.telvetix.app.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.telvetix.app.R;
import com.telvetix.app.ui.CustomActionBarBackActivity;
import com.telvetix.app.ui.MainActivity;
import com.telvetix.stubs.server.ApiServer;

import org.junit.Test;

/** J47 apply to join, J49 open a circle, J50 claim its reward, J51 quit it. */
public class CircleJoinTest extends CircleTestBase {

    /**
     * True when any entry of the circle's applies array, each a JSON object, carries this userId.
     * It throws if the circle id is unknown.
     */
    private boolean applied(String circleId, String userId) {
        return server.circles.get(circleId).getJSONArray("applies").stream()
                .anyMatch(a -> userId.equals(((JSONObject) a).getString("userId")));
    }

    @Test
    public void applyFromTheGamesCircleList() throws Exception {
        MainActivity main = loginFromMain("13800000003");
        CustomActionBarBackActivity circles = openGameCircles(main, "喵喵大冒险");
        View list = listOf(circles, R.id.listview);
        idleUntil(() -> find(list, "喵星人联盟") != null);
        // Before applying, the row's button reads 加入; afterwards the row shows a disabled 审核中.
        Button join = (Button) row(list, "喵星人联盟").findViewById(R.id.btn_doTask);
        assertEquals("加入", join.getText().toString());
        join.performClick();

        idleUntil(() -> applied("1", "10003"));
        idleUntil(() -> find(list, "审核中") != null);
        assertFalse(find(list, "审核中").isEnabled());
    }

    @Test
    public void nonMemberAppliesOnTheCirclePage() throws Exception {
        MainActivity main = loginFromMain("13800000003");
        CustomActionBarBackActivity page = openCircle(main, "喵星人联盟");
        idleUntilShows(page, "申请加入");
        assertFalse("no posting for a non-member", page.findViewById(R.id.emoji_keyboard).isShown());
        assertFalse(page.findViewById(R.id.iv_custom_more).isShown());
        // For a non-member, tapping the member count only shows a toast.
        click(page, "成员：2/30");
        assertEquals("您还不是该喵圈成员", lastToast());

        click(page, "申请加入");
        idleUntilShows(page, "审核中");
        assertEquals("申请成功，请等待审核", lastToast());
        assertTrue(applied("1", "10003"));
    }

    @Test
    public void loggedOutApplyOpensLogin() throws Exception {
        MainActivity main = startMain();
        CustomActionBarBackActivity page = openCircle(main, "喵星人联盟");
        CustomActionBarBackActivity login = openFrom(page, "申请加入");
        assertTrue(login.findViewById(R.id.btn_login).isShown());
        // The applies array stays empty, so no application was sent while logged out.
        assertTrue(server.circles.get("1").getJSONArray("applies").isEmpty());
    }

    @Test
    public void memberOpensTheCircleAndClaimsItsReward() throws Exception {
        MainActivity main = loginFromMain("13800000002");
        CustomActionBarBackActivity page = openCircle(main, "喵星人联盟");
        idleUntilShows(page, "领赏");
        assertTrue(shows(page, "经验：150/200"));
        assertTrue(shows(page, "成员：2/30"));
        assertTrue(shows(page, "技能：招财猫【1级】"));
        assertTrue(shows(page, "宣言：一起做最萌的冒险家"));
        assertTrue("a member may post", page.findViewById(R.id.emoji_keyboard).isShown());
        assertTrue("a member may quit", page.findViewById(R.id.iv_custom_more).isShown());

        ApiServer.User user = server.users.get("13800000002");
        // Coins are read before the claim, and the claim must add exactly 10.
        int coins = user.coins;
        click(page, "领赏");
        idleUntilShows(page, "已领赏");
        assertEquals("领赏成功", lastToast());
        assertEquals(coins + 10, user.coins);
        // 已领赏 is disabled, so the reward cannot be claimed a second time from this page.
        assertFalse(find(page.getWindow().getDecorView(), "已领赏").isEnabled());
    }

    @Test
    public void memberQuitsTheCircle() throws Exception {
        MainActivity main = loginFromMain("13800000002");
        CustomActionBarBackActivity page = openCircle(main, "喵星人联盟");
        // The more icon shows only once membership has loaded, so the test waits for it before
        // clicking.
        idleUntil(() -> page.findViewById(R.id.iv_custom_more).isShown());
        page.findViewById(R.id.iv_custom_more).performClick();
        clickInDialog("退出");

        idleUntilShows(page, "申请加入");
        assertEquals("喵圈退出成功", lastToast());
        // Members are stored as id strings, so contains looks for "10002" itself.
        assertFalse(server.circles.get("1").getJSONArray("members").contains("10002"));
        assertFalse(page.findViewById(R.id.iv_custom_more).isShown());
        assertFalse(page.findViewById(R.id.emoji_keyboard).isShown());
    }
}
