/*
 * Robolectric tests that start game downloads from the game page, the server list, my games and
 * the download manager. Each test checks the app's download queue in `AppDataManager`, the apk
 * bytes on disk against what the server serves, the server's counters and the installer intent.
 * `install` fakes an installed game in `ShadowPackageManager`, which turns the row button into
 * "打开" and blocks a second download. Several tests hold a monitor, either the `server` object or
 * the shadow's static lock, to keep a background step waiting while the UI acts. This makes a race
 * happen the same way on every run.
 */
package com.telvetix.app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telvetix.app.AppContext;
import com.telvetix.app.AppDataManager;
import com.telvetix.app.AppTestBase;
import com.telvetix.app.R;
import com.telvetix.app.ui.CustomActionBarBackActivity;
import com.telvetix.app.ui.MainActivity;
import com.telvetix.test.GameItem;
import com.telvetix.test.GameItemList;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.HttpHandler;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/** J29–J32: downloads from the game page, the server list, my games and the download manager. */
public class DownloadTest extends AppTestBase {

    /**
     * Fetches the same URL pattern the queue uses, so the bytes returned are the reference a
     * finished download must equal.
     */
    private byte[] served(String packageName) throws Exception {
        try (InputStream in = new URL(server.base() + "/download/" + packageName + ".apk").openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Looked up again on every call, so the helpers always read the manager's current queue.
     */
    private static AppDataManager manager() {
        return AppDataManager.getAppDataManager(AppContext.getInstance());
    }

    /** The queued download of this package, as the download manager keeps it. */
    private static GameItem queued(String packageName) {
        // A linear scan that returns the first entry with this package, or null when the package
        // was never queued or has been removed.
        for (GameItem item : manager().getDownloadFiles().getList())
            if (item.getPackageName().equals(packageName))
                return item;
        return null;
    }

    /** Waits until the package's apk is there, whole, and marked finished in the queue. */
    private void idleUntilDownloaded(String packageName) throws Exception {
        // The expected bytes are read before waiting, so the comparison below does not depend on
        // when the server is asked.
        byte[] expected = served(packageName);
        File apk = new File(manager().getPackageNamePath(packageName));
        // Both conditions are needed: an entry that is present but not finished means the file may
        // still be partial.
        idleUntil(() -> queued(packageName) != null && queued(packageName).getDownloadFinish());
        // A byte-for-byte comparison, so a truncated or padded apk fails even though the finished
        // flag is set.
        assertArrayEquals(expected, Files.readAllBytes(apk.toPath()));
    }

    /** Makes the package installed with a launcher activity. */
    private static void install(String packageName) {
        // The `PackageInfo` alone only marks the package as installed; the app still needs
        // something to launch.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(AppContext.getInstance().getPackageManager()).installPackage(info);
        // Registers a launcher activity for the package, such as `com.example.miaomiao.Main`, so
        // that a launch intent for it resolves and the "打开" button has a target.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        shadowOf(AppContext.getInstance().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    /**
     * Returns only once the download control is visible, because the game page fills in after its
     * details load.
     */
    private CustomActionBarBackActivity openGame(MainActivity main, String name) throws Exception {
        click(main, "首页");
        idleUntilShows(main, name);
        tap(main.getWindow().getDecorView(), name);
        CustomActionBarBackActivity game = next(main, CustomActionBarBackActivity.class);
        idleUntil(() -> game.findViewById(R.id.ll_download).isShown());
        return game;
    }

    /**
     * Waits for the entry view to exist, since the "我的" tab is built only after the tab click.
     */
    private CustomActionBarBackActivity openMy(MainActivity main, int entry) throws Exception {
        click(main, "我的");
        idleUntil(() -> main.findViewById(entry) != null);
        main.findViewById(entry).performClick();
        return next(main, CustomActionBarBackActivity.class);
    }

    @Test
    public void downloadFromGameDetail() throws Exception {
        MainActivity main = loginFromMain("13800000001");
        CustomActionBarBackActivity game = openGame(main, "喵喵大冒险");
        game.findViewById(R.id.ll_download).performClick();
        // The toast is the first visible sign that the item was put into the queue.
        idleUntil(() -> "已加入下载队列".equals(lastToast()));
        idleUntilDownloaded("com.example.miaomiao");
        // the server counted the download for the user's tasks
        assertEquals(1, server.games.get("1").getIntValue("downloads"));
        assertEquals(1, (int) server.users.get("13800000001").done.get("download"));
        // auto install (on by default) hands the apk to the system installer
        Intent installer = shadowOf(AppContext.getInstance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(Uri.fromFile(new File(manager().getPackageNamePath("com.example.miaomiao"))), installer.getData());
    }

    @Test
    public void downloadTappedAsTheGamePageClosesIsQueued() throws Exception {
        MainActivity main = startMain();
        click(main, "首页");
        idleUntilShows(main, "星海远征");
        tap(main.getWindow().getDecorView(), "星海远征");
        ActivityController<CustomActionBarBackActivity> game = nextController(main, CustomActionBarBackActivity.class);
        idleUntil(() -> game.get().findViewById(R.id.ll_download).isShown());
        // the tap reads the installed apps on another thread; while the test holds the package
        // manager that read waits, and the page closes before it ends
        Field lock = ShadowPackageManager.class.getDeclaredField("lock");
        lock.setAccessible(true);
        synchronized (lock.get(null)) {
            game.get().findViewById(R.id.ll_download).performClick();
            // The page is destroyed while the installed-apps read is still waiting. The asserts
            // after the block show that the download is still queued and finishes.
            game.pause().stop().destroy();
        }
        idleUntil(() -> "已加入下载队列".equals(lastToast()));
        idleUntilDownloaded("com.example.xinghai");
    }

    @Test
    public void downloadFromServerList() throws Exception {
        // This is done before `startMain`, so the list reads the package as installed from its
        // first load.
        install("com.example.miaomiao");
        MainActivity main = startMain();
        idleUntil(() -> main.findViewById(R.id.rl_service_top) != null && main.findViewById(R.id.rl_service_top).isShown());
        main.findViewById(R.id.rl_service_top).performClick();
        CustomActionBarBackActivity list = next(main, CustomActionBarBackActivity.class);
        idleUntilShows(list, "星海远征");
        // the installed game opens from its row
        Button open = rowButton(list, "喵喵大冒险");
        assertEquals("打开", open.getText().toString());
        open.performClick();
        // The "打开" button launches the installed package's launcher activity instead of
        // downloading it.
        assertEquals("com.example.miaomiao", shadowOf(list).getNextStartedActivity().getComponent().getPackageName());

        Button button = rowButton(list, "星海远征");
        assertEquals("下载", button.getText().toString());
        button.performClick();
        idleUntil(() -> "已加入下载队列".equals(lastToast()));
        idleUntilDownloaded("com.example.xinghai");
        // logged out: the server is not told
        assertEquals(0, server.games.get("2").getIntValue("downloads"));
    }

    @Test
    public void myGamesOpenTheInstalledAndDownloadTheOthers() throws Exception {
        install("com.example.miaomiao");
        // Subscribing the user to the second game makes "my games" list both games, one installed
        // and one not.
        server.users.get("13800000001").subscribed.add("2");
        MainActivity main = loginFromMain("13800000001");
        CustomActionBarBackActivity games = openMy(main, R.id.rl_my_game);
        idleUntilShows(games, "星海远征");
        // Checks the row's summary text for the game's gift and guide counts.
        assertTrue(shows(games, "1个礼包、2条攻略"));

        Button open = rowButton(games, "喵喵大冒险");
        assertEquals("打开", open.getText().toString());
        open.performClick();
        Intent started = shadowOf(games).getNextStartedActivity();
        assertEquals("com.example.miaomiao", started.getComponent().getPackageName());

        Button download = rowButton(games, "星海远征");
        assertEquals("下载", download.getText().toString());
        download.performClick();
        idleUntil(() -> "已加入下载队列".equals(lastToast()));
        idleUntilDownloaded("com.example.xinghai");
        assertEquals(1, server.games.get("2").getIntValue("downloads"));
    }

    @Test
    public void myGamesRowReusedForAnotherGameShowsItsButton() throws Exception {
        // a game without a package has no button; scrolled away, its row serves a game further down
        server.games.get("1").put("packageName", "");
        // Every game is subscribed, so the list is long enough for a row to scroll out of view.
        server.users.get("13800000001").subscribed.addAll(server.games.keySet());
        CustomActionBarBackActivity games = openMy(loginFromMain("13800000001"), R.id.rl_my_game);
        idleUntilShows(games, "喵喵大冒险");
        View first = row(games.getWindow().getDecorView(), "喵喵大冒险");
        assertFalse(first.findViewById(R.id.btn_doTask).isShown());
        ((ListView) first.getParent()).scrollListBy(first.getHeight() + 1);
        assertNotEquals("喵喵大冒险", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        // The reused view must show its new game's download button, not stay hidden as it was for
        // the game without a package.
        assertTrue(first.findViewById(R.id.btn_doTask).isShown());
        assertEquals("下载", ((Button) first.findViewById(R.id.btn_doTask)).getText().toString());
    }

    @Test
    public void downloadManagerPausesResumesAndInstalls() throws Exception {
        MainActivity main = startMain();
        CustomActionBarBackActivity game = openGame(main, "星海远征");
        CustomActionBarBackActivity downloads;
        // the server answers one request at a time: while the test holds it, the download waits
        synchronized (server) {
            game.findViewById(R.id.ll_download).performClick();
            idleUntil(() -> "已加入下载队列".equals(lastToast()));
            returnToMain();
            // The id is spelled as the resource defines it.
            downloads = openMy(main, R.id.rl_download_anagement);
            Button button = rowButton(downloads, "星海远征");
            // The download is still waiting on the held server, so the row shows it as running
            // with "暂停".
            assertEquals("暂停", button.getText().toString());
            button.performClick();
            assertEquals("下载", button.getText().toString());
        }
        // Only after the server is released can the handler see the pause and report that it has
        // stopped.
        idleUntil(() -> manager().getHttpHandler("com.example.xinghai").isStop());
        assertFalse(queued("com.example.xinghai").getDownloadFinish());

        Button button = rowButton(downloads, "星海远征");
        button.performClick();
        assertEquals("暂停", button.getText().toString());
        idleUntilDownloaded("com.example.xinghai");
        // The label changes to "安装" after the file is finished, so this waits beyond the byte
        // check above.
        idleUntil(() -> "安装".equals(button.getText().toString()));
        assertEquals(100, ((ProgressBar) downloads.findViewById(R.id.pb_download)).getProgress());
        // "64.20KB/64.20KB"
        String progress = ((TextView) downloads.findViewById(R.id.tv_content)).getText().toString();
        // The backreference `\1` requires both sizes to be the same text, so "12.00KB/64.20KB"
        // fails and only a complete download matches.
        assertTrue(progress, progress.matches("(\\d+\\.\\d\\dKB)/\\1"));

        // Auto-install already queued an installer intent when the download finished. Clearing it
        // makes sure the intent read next comes from this click.
        shadowOf(AppContext.getInstance()).clearNextStartedActivities();
        button.performClick();
        Intent installer = shadowOf(AppContext.getInstance()).getNextStartedActivity();
        assertEquals(Uri.fromFile(new File(manager().getPackageNamePath("com.example.xinghai"))), installer.getData());
    }

    @Test
    public void downloadManagerRowReusedForAnotherGameShowsNotTheRunningDownload() throws Exception {
        // the queue an earlier run left: every game, none downloaded yet
        List<GameItem> queue = new ArrayList<>();
        // Builds entries with the same download URL pattern that `served` reads, so
        // `idleUntilDownloaded` can compare them.
        for (JSONObject g : server.games.values()) {
            GameItem item = new GameItem();
            item.setName(g.getString("name"));
            item.setPackageName(g.getString("packageName"));
            item.setDownloadUrl(server.base() + "/download/" + g.getString("packageName") + ".apk");
            queue.add(item);
        }
        // The queue is saved before the app starts, so the download manager screen shows these
        // entries when it opens.
        manager().saveDownloadFiles(new GameItemList(queue));
        CustomActionBarBackActivity downloads = openMy(startMain(), R.id.rl_download_anagement);
        View first = row(downloads.getWindow().getDecorView(), "喵喵大冒险");
        // Starts the first game's download from its row.
        first.findViewById(R.id.btn_doTask).performClick();
        // scrolled away before any progress came, the row serves a game further down
        ((ListView) first.getParent()).scrollListBy(first.getHeight() + 1);
        String other = ((TextView) first.findViewById(R.id.tv_title)).getText().toString();
        assertNotEquals("喵喵大冒险", other);
        idleUntilDownloaded("com.example.miaomiao");
        // After the first game's download finishes, its progress must not appear on the reused
        // view. The view now shows `other`, so it keeps an empty progress text and "下载".
        assertEquals(other, "", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(other, "下载", ((Button) first.findViewById(R.id.btn_doTask)).getText().toString());
    }

    @Test
    public void removedDownloadStopsAndLeavesNoFile() throws Exception {
        CustomActionBarBackActivity game = openGame(startMain(), "星海远征");
        HttpHandler<?> handler;
        // the server answers one request at a time: while the test holds it, the download waits
        synchronized (server) {
            game.findViewById(R.id.ll_download).performClick();
            idleUntil(() -> "已加入下载队列".equals(lastToast()));
            // The handler is taken before removal because the queue entry, and with it this
            // lookup, is gone afterwards.
            handler = manager().getHttpHandler("com.example.xinghai");
            // no screen offers removal: the download manager is asked directly
            manager().removeDownload("com.example.xinghai");
        }
        // The handler was still blocked on the server during removal, so it can only stop once the
        // lock is released.
        idleUntil(handler::isStop);
        assertNull(queued("com.example.xinghai"));
        // nothing of the file came back (length 0 also when there is no file)
        assertEquals(0, new File(manager().getPackageNamePath("com.example.xinghai")).length());
    }

    @Test
    public void installedGameIsNotDownloadedAgain() throws Exception {
        install("com.example.miaomiao");
        MainActivity main = startMain();
        CustomActionBarBackActivity game = openGame(main, "喵喵大冒险");
        game.findViewById(R.id.ll_download).performClick();
        // The installed package is reported with the "本地已存在" toast instead of being queued.
        idleUntil(() -> "本地已存在".equals(lastToast()));
        // No queue entry proves that no download was started.
        assertNull(queued("com.example.miaomiao"));
    }
}
