/*
 * Tests the owner and member tools of a circle: the manage menu with its unread application count
 * and approval, the member list with search and kicking, the level-privilege page, starting and
 * upgrading a skill, and the refusals of a frozen circle. Each test logs in with the account that
 * has the needed role, opens the circle through openCircle, and checks both the page and the
 * matching record in server.circles. Circle "1" is 喵星人联盟, "2" is 猫咪岛探险队 and "4" is 沉睡的猫窝.
 */
package com.telvetix.app.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telvetix.app.R;
import com.telvetix.app.ui.CustomActionBarBackActivity;
import com.telvetix.app.ui.MainActivity;

import org.junit.Test;

/** J52 the owner's menu, J54 applications, J55/J56 members, J57 level privileges, J58/J59 skills. */
public class CircleManageTest extends CircleTestBase {

    /**
     * ISO yyyy-MM-dd form of today from the JVM's default clock and zone. A started skill's
     * skillDay must equal it.
     */
    private static String today() {
        return java.time.LocalDate.now().toString();
    }

    @Test
    public void ownerApprovesAnApplication() throws Exception {
        MainActivity main = loginFromMain("13800000002");
        CustomActionBarBackActivity page = openCircle(main, "猫咪岛探险队");
        CustomActionBarBackActivity manage = openFrom(page, "管理");
        // The unread badge appears once the manage data loads, and here it counts the single
        // pending application.
        idleUntil(() -> manage.findViewById(R.id.tv_apply_unread).isShown());
        assertEquals("1", ((TextView) manage.findViewById(R.id.tv_apply_unread)).getText().toString());

        manage.findViewById(R.id.rl_apply).performClick();
        CustomActionBarBackActivity applies = next(manage, CustomActionBarBackActivity.class);
        idleUntilShows(applies, "喵小白");
        // Each applicant row's content begins with the applicant's sex followed by two spaces.
        assertTrue(((TextView) row(applies.getWindow().getDecorView(), "喵小白").findViewById(R.id.tv_content))
                .getText().toString().startsWith("男  "));
        tap(applies.getWindow().getDecorView(), "喵小白");
        clickInDialog("同意加入");
        // The approved applicant's row leaves the list, and the server then lists 10001 as a
        // member with no applications left.
        idleUntil(() -> find(applies.getWindow().getDecorView(), "喵小白") == null);
        JSONObject circle = server.circles.get("2");
        assertTrue(circle.getJSONArray("members").contains("10001"));
        assertTrue(circle.getJSONArray("applies").isEmpty());

    }

    @Test
    public void memberViewsAndSearchesMembers() throws Exception {
        MainActivity main = loginFromMain("13800000003");
        CustomActionBarBackActivity page = openCircle(main, "猫咪岛探险队");
        CustomActionBarBackActivity members = openFrom(page, "成员：2/20");
        idleUntilShows(members, "黑猫警长");
        // iv_master marks the owner's row.
        assertTrue(row(members.getWindow().getDecorView(), "橘猫阿肥").findViewById(R.id.iv_master).isShown());
        assertFalse("only the owner may kick", shows(members, "踢出"));

        ((EditText) members.findViewById(R.id.et_find)).setText("橘猫");
        idleUntil(() -> !shows(members, "黑猫警长"));
        assertTrue(shows(members, "橘猫阿肥"));
    }

    @Test
    public void ownerKicksAMember() throws Exception {
        MainActivity main = loginFromMain("13800000002");
        CustomActionBarBackActivity page = openCircle(main, "猫咪岛探险队");
        CustomActionBarBackActivity members = openFrom(page, "成员：2/20");
        idleUntilShows(members, "黑猫警长");
        View row = row(members.getWindow().getDecorView(), "黑猫警长");
        // The owner's own row carries no kick button.
        assertNull("the owner's row has no kick", find(row(members.getWindow().getDecorView(), "橘猫阿肥"), "踢出"));
        row.findViewById(R.id.btn_doTask).performClick();
        // The confirmation quotes the member's name with a space inside each quote mark.
        assertEquals("确认将“ 黑猫警长 ”踢出？", dialogMessage());
        clickInDialog("确定");

        idleUntil(() -> "踢出成功".equals(lastToast()));
        idleUntil(() -> !shows(members, "黑猫警长"));
        assertFalse(server.circles.get("2").getJSONArray("members").contains("10003"));
    }

    @Test
    public void memberOpensTheLevelPrivileges() throws Exception {
        MainActivity main = loginFromMain("13800000002");
        CustomActionBarBackActivity page = openCircle(main, "喵星人联盟");
        CustomActionBarBackActivity privileges = openFrom(page, "经验：150/200");
        assertTrue(shows(privileges, "等级特权"));
        WebView web = (WebView) privileges.findViewById(R.id.webview);
        // Opening the asset throws an IOException if the file is absent, so the test checks that
        // the page exists as well as that its URL was loaded.
        assertEquals("file:///android_asset/html/levelPrivilege.html", shadowOf(web).getLastLoadedUrl());
        privileges.getAssets().open("html/levelPrivilege.html").close();
    }

    @Test
    public void ownerStartsAndUpgradesTheSkill() throws Exception {
        MainActivity main = loginFromMain("13800000001");
        CustomActionBarBackActivity page = openCircle(main, "喵星人联盟");
        CustomActionBarBackActivity skills = openFrom(page, "技能：招财猫【1级】");
        // Starting the skill leaves two points. The upgrade then spends one, leaving 1, and the
        // skill level goes from 1 to 2.
        idleUntilShows(skills, "剩余技能点2点");
        click(skills, "启动");
        idleUntilShows(skills, "启动中");
        assertEquals(today(), server.circles.get("1").getString("skillDay"));

        row(skills.getWindow().getDecorView(), "招财猫").findViewById(R.id.btn_doTask).performClick();
        idleUntil(() -> "喵圈【喵星人联盟】的喵能【招财猫】升到了2级！".equals(dialogMessage()));
        int moods = server.moods.size();
        // 告知小伙伴 posts a mood, so the server's mood count grows by exactly one.
        clickInDialog("告知小伙伴");
        idleUntilShows(skills, "剩余技能点1点");
        assertEquals(moods + 1, server.moods.size());
        // The level is stored as a string in the circle's first skill entry.
        assertEquals("2", server.circles.get("1").getJSONArray("skills").getJSONObject(0).getString("skillLevel"));
    }

    @Test
    public void frozenCircleRefusesItsActions() throws Exception {
        MainActivity main = loginFromMain("13800000003");
        CustomActionBarBackActivity page = openCircle(main, "沉睡的猫窝");
        idleUntilShows(page, "冻结中");
        assertFalse(find(page.getWindow().getDecorView(), "冻结中").isEnabled());
        assertTrue(page.findViewById(R.id.iv_maskImage).isShown());
        assertFalse("no manage entry while frozen", shows(page, "管理"));

        click(page, "技能：招财猫【1级】");
        CustomActionBarBackActivity skills = next(page, CustomActionBarBackActivity.class);
        idleUntilShows(skills, "剩余技能点0点");
        click(skills, "启动");
        // The toast comes without any request, so skillDay stays null.
        assertEquals("冻结中，不能启动！", lastToast());
        assertNull(server.circles.get("4").getString("skillDay"));
    }
}
