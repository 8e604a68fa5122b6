/*
 * Gives every Robolectric test a fresh in-process API server, reset app singletons, and a count of
 * HTTP requests in flight. Before each test it clears the static self-typed fields of three
 * classes, gives the HTTP client a thread pool that counts requests, and points the app's API
 * address at the server. After each test it drains pending requests before stopping the server.
 * The idle helpers drive the main looper while answers arrive on pool threads, and the view
 * helpers find views by their exact visible text to click, tap or read them.
 */
package com.telvetix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvetix.app.api.ApiHttpClient;
import com.telvetix.app.util.PluginUtil;
import com.telvetix.app.ui.CustomActionBarBackActivity;
import com.telvetix.app.ui.MainActivity;
import com.telvetix.stubs.server.ApiServer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the API server in-process on a free port and points the app's API address at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ApiServer server;
    protected ActivityController<MainActivity> mainController;
    private final AtomicInteger requestsOut = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        // each test starts like a new process: the download manager, its settings and the
        // installed-app list are process singletons
        for (Class<?> c : new Class<?>[] {AppDataManager.class, AppDataConfig.class, PluginUtil.class})
            for (Field f : c.getDeclaredFields())
                if (f.getType() == c) {
                    // Clears each field whose type is the class itself. set(null, ...) works only
                    // on static fields, so these classes must keep such fields static.
                    f.setAccessible(true);
                    f.set(null, null);
                }
        // the app's requests run on a pool that counts them from the moment they are sent
        ApiHttpClient.getHttpClient().setThreadPool(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>()) {
            // Core size 0, an unbounded maximum and a SynchronousQueue mean each request starts at
            // once on its own or an idle thread, with none waiting in a queue.
            @Override
            public void execute(Runnable request) {
                // The request is counted at hand-off, before any worker runs it, so idleUntilQuiet
                // never sees zero while a request is about to start.
                requestsOut.incrementAndGet();
                super.execute(request);
            }

            @Override
            protected void afterExecute(Runnable request, Throwable error) {
                // This runs on the worker after the request's task returns. Any answer it posted
                // to the main looper may still be waiting there.
                requestsOut.decrementAndGet();
            }
        });
        // Port 0 here means any free port. The app then takes the actual address from apiUrl.
        server = ApiServer.start(0);
        AppContext.setApiURL(server.apiUrl());
    }

    @After
    public void stopServer() throws Exception {
        // the requests still on their way are answered first, so none fails into the next test
        idleUntilQuiet();
        server.stop();
    }

    /** Runs the main looper, its clock going on, until the condition holds (HTTP answers arrive on other threads). */
    protected void idleUntil(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds are run, each 20 ms of looper clock plus 20 ms of real sleep, so a
        // condition gets about 10 s of real time before the AssertionError.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call())
                return;
            // The real sleep gives the pool threads time to receive the server's answers. Idling
            // the looper alone would not wait for them.
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met");
    }

    /**
     * Runs the main looper until every API request the app sent has been answered and handled,
     * the requests that an answer sends in turn too.
     */
    protected void idleUntilQuiet() throws Exception {
        // An answer handled on the main looper can send further requests. So after the count
        // reaches zero the looper is idled, and the count is checked again until it stays at zero.
        do {
            idleUntil(() -> requestsOut.get() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (requestsOut.get() > 0);
    }

    protected void idleUntilShows(Activity activity, String text) throws Exception {
        idleUntil(() -> shows(activity, text));
    }

    /** The activity's window shows a visible view with exactly this text. */
    protected static boolean shows(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    protected static TextView find(View view, String text) {
        // isShown is false when this view or any ancestor is not visible, so hidden text is never
        // matched and a hidden subtree is not searched.
        if (!view.isShown())
            return null;
        // Matches the whole text exactly. The search is depth first and returns the first match in
        // child order.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    protected static void click(Activity activity, String text) {
        TextView view = find(activity.getWindow().getDecorView(), text);
        if (view == null)
            throw new AssertionError("no view shows " + text);
        view.performClick();
    }

    /** Taps the list row or grid cell that shows this text: its clickable part, else the list's item click. */
    protected static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null)
            throw new AssertionError("no view shows " + text);
        // Climbs from the text view toward the root. A view with its own click listener wins. Only
        // when an AdapterView parent is met first does the tap become that list's item click for
        // the row's position.
        for (; !view.hasOnClickListeners(); view = (View) view.getParent())
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
        view.performClick();
    }

    /** The list or grid row (inside root) that shows this text. */
    protected static View row(View root, String text) {
        View row = find(root, text);
        if (row == null)
            throw new AssertionError("no row shows " + text);
        // Climbs until the parent is an AdapterView, so the text must sit inside a list or grid
        // row.
        while (!(row.getParent() instanceof AdapterView))
            row = (View) row.getParent();
        return row;
    }

    /** The button (R.id.btn_doTask) of the list row showing this text. */
    protected static Button rowButton(Activity activity, String text) {
        return (Button) row(activity.getWindow().getDecorView(), text).findViewById(R.id.btn_doTask);
    }

    /** Clicks the view showing this text in the dialog shown last. */
    protected static void clickInDialog(String text) {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    /** The message of the dialog shown last, "" when it is closed or has none. */
    protected static String dialogMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // A closed dialog counts as empty, so a test can check that a dialog went away.
        View message = dialog == null || !dialog.isShowing() ? null
                : dialog.findViewById(R.id.dialog_message);
        return message == null ? "" : ((TextView) message).getText().toString();
    }

    /** The view of page i of the activity's tabbed pager (R.id.pager). */
    protected static View page(FragmentActivity activity, int i) {
        for (Fragment host : activity.getSupportFragmentManager().getFragments()) {
            // The tag is the one FragmentPagerAdapter gives its page fragments. The fragment list
            // can hold null entries, which is why host is checked.
            Fragment page = host == null ? null : host.getChildFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
            if (page != null)
                return page.getView();
        }
        throw new AssertionError("no page " + i);
    }

    /** Starts the activity that the given one started last, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        return nextController(from, type).get();
    }

    /** As next, keeping the activity's controller, so that a test can close the page later. */
    protected static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The started intent must name exactly the expected class. Otherwise the test fails and
        // reports what was started instead.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName()))
            throw new AssertionError("expected " + type.getSimpleName() + " started, got " + intent);
        // setup drives the new activity through create, start and resume, so it is ready for use.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Opens the app and logs in through the 我的 tab's login page as a user would (password 123456). */
    protected MainActivity loginFromMain(String account) throws Exception {
        return login(startMain(), account);
    }

    /** Logs in from the open main screen's 我的 tab. */
    protected MainActivity login(MainActivity main, String account) throws Exception {
        click(main, "我的");
        idleUntilShows(main, "点击登录");
        // After this tap the next started activity is expected to be the login page.
        main.findViewById(R.id.tv_head_name).performClick();
        CustomActionBarBackActivity login = next(main, CustomActionBarBackActivity.class);
        ((EditText) login.findViewById(R.id.et_username)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // Login is confirmed through AppContext's state rather than the screen, because the answer
        // arrives asynchronously.
        idleUntil(() -> AppContext.getInstance().isLogin());
        returnToMain();
        return main;
    }

    protected MainActivity startMain() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        return mainController.get();
    }

    /** The main screen comes back to the front after the pages opened over it closed. */
    protected void returnToMain() {
        // Walks the main activity through pause, stop, restart, start and resume, as when the
        // pages over it close, so its restart and resume code runs. It needs startMain to have set
        // mainController first.
        mainController.pause().stop().restart().start().resume();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
