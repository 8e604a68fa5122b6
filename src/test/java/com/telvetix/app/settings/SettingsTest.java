/*
 * Reaches settings from the 我的 tab and checks that each switch writes its value to AppContext, and
 * that clearing the cache empties the app cache directory. It also checks that the update check
 * and logout report through toasts, that the server switch stores a new API address, and that the
 * profile page's back button returns to MainActivity with CLEAR_TOP. The switch test flips every
 * switch twice so AppContext ends where it began, and the server test restores the API address in
 * a finally block.
 */
package com.telvetix.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.telvetix.app.AppContext;
import com.telvetix.app.AppTestBase;
import com.telvetix.app.R;
import com.telvetix.app.ui.CustomActionBarBackActivity;
import com.telvetix.app.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J74 toggles, J75 clear cache, J76 update check, J05 log out, J78 switch server, J80 back to main. */
public class SettingsTest extends AppTestBase {

    /**
     * Can be called again on the same main screen to get a fresh settings page that reads the
     * saved values.
     */
    private CustomActionBarBackActivity openSettings(MainActivity main) throws Exception {
        click(main, "我的");
        idleUntil(() -> main.findViewById(R.id.rl_system_settings).isShown());
        main.findViewById(R.id.rl_system_settings).performClick();
        CustomActionBarBackActivity settings = next(main, CustomActionBarBackActivity.class);
        assertTrue(shows(settings, "设置"));
        return settings;
    }

    /**
     * Taps the four controls in a fixed order; the second is reached through the
     * rl_download_notice id rather than a tb_ id.
     */
    private static void flip(CustomActionBarBackActivity settings) {
        settings.findViewById(R.id.tb_message_reminder).performClick();
        settings.findViewById(R.id.rl_download_notice).performClick();
        settings.findViewById(R.id.tb_download_install).performClick();
        settings.findViewById(R.id.tb_install_rmapk).performClick();
    }

    @Test
    public void togglesAreSavedAndShownAgain() throws Exception {
        MainActivity main = startMain();
        CustomActionBarBackActivity settings = openSettings(main);
        // A guest sees no 退出登录 entry; the logout test logs in first so it appears.
        assertFalse(shows(settings, "退出登录"));
        assertTrue(shows(settings, "版本1.0"));

        // One flip from the start state leaves push, image loading and auto-install off and APK
        // removal on, so the start values are true, true, true and false.
        flip(settings);
        assertFalse(AppContext.getEnablePushAgent());
        assertFalse(AppContext.getLoadImage());
        assertFalse(AppContext.getAutoInstall());
        assertTrue(AppContext.getRemoveApk());

        // opened again the switches show the saved states, so a tap turns each back
        flip(openSettings(main));
        assertTrue(AppContext.getEnablePushAgent());
        assertTrue(AppContext.getLoadImage());
        assertTrue(AppContext.getAutoInstall());
        assertFalse(AppContext.getRemoveApk());
    }

    @Test
    public void clearCacheEmptiesCacheFolders() throws Exception {
        MainActivity main = startMain();
        // A 4096-byte file guarantees a non-zero size, expected as digits, a point, two digits and
        // KB.
        try (FileOutputStream out = new FileOutputStream(new File(main.getCacheDir(), "big"))) {
            out.write(new byte[4096]);
        }
        CustomActionBarBackActivity settings = openSettings(main);
        TextView size = (TextView) settings.findViewById(R.id.tv_cache_size);
        assertTrue(size.getText().toString().matches("\\d+\\.\\d\\dKB"));

        settings.findViewById(R.id.rl_clean_cache).performClick();
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定清除缓存吗？"));
        // Both the size text and the directory are checked straight after the confirm click, with
        // no idle wait.
        clickInDialog("确定");
        assertEquals("0KB", size.getText().toString());
        assertEquals(0, main.getCacheDir().list().length);
    }

    @Test
    public void updateCheckSaysNoUpdate() throws Exception {
        CustomActionBarBackActivity settings = openSettings(startMain());
        settings.findViewById(R.id.rl_version).performClick();
        idleUntil(() -> "没有更新".equals(lastToast()));
    }

    @Test
    public void logOutFromSettings() throws Exception {
        MainActivity main = loginFromMain("13800000001");
        CustomActionBarBackActivity settings = openSettings(main);
        click(settings, "退出登录");
        clickInDialog(settings.getString(R.string.dialog_logout_ok));
        // Logout takes effect at once: the login flag, the toast and the finishing page are all
        // checked before any idling.
        assertFalse(AppContext.getInstance().isLogin());
        assertEquals("已退出登录", lastToast());
        assertTrue(settings.isFinishing());

        // the next call carries no session: the 我的 tab asks to log in again
        returnToMain();
        idleUntilShows(main, "点击登录");
    }

    @Test
    public void switchServerStoresTheChoice() throws Exception {
        CustomActionBarBackActivity settings = openSettings(startMain());
        // the icon is INVISIBLE in the code; its listener is still wired
        settings.actionbarLayout.findViewById(R.id.iv_custom_more).performClick();
        CustomActionBarBackActivity change = next(settings, CustomActionBarBackActivity.class);
        assertTrue(shows(change, "切换服务器"));
        // The try keeps the changed API address from leaking into later tests; finally puts back
        // the test server's address.
        try {
            click(change, "开发服务器");
            // stored only; nothing in this test calls that address
            assertEquals("https://dev.example/apppinteracerpc/appmainuc.app", AppContext.getApiURL(""));
            assertEquals("设置成功，请退出程序重新启动", lastToast());
            assertEquals(Color.parseColor("#ED7020"), find(change.getWindow().getDecorView(), "开发服务器").getCurrentTextColor());
            assertEquals(Color.parseColor("#787984"), find(change.getWindow().getDecorView(), "正式服务器").getCurrentTextColor());
        } finally {
            AppContext.setApiURL(server.apiUrl());
        }
    }

    @Test
    public void userInfoBackButtonReturnsToMain() throws Exception {
        MainActivity main = loginFromMain("13800000001");
        main.findViewById(R.id.iv_head_avatar).performClick();
        CustomActionBarBackActivity info = next(main, CustomActionBarBackActivity.class);
        assertTrue(shows(info, "个人资料"));
        info.getBtnBack().performClick();
        Intent home = shadowOf(info).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The home intent must carry FLAG_ACTIVITY_CLEAR_TOP; delivering it to the existing
        // controller through newIntent reuses the running MainActivity, which should still show
        // the 我的 tab's settings row.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        mainController.newIntent(home);
        assertTrue(main.findViewById(R.id.rl_system_settings).isShown());
    }
}
