/*
 * Navigation helpers shared by the circle tests, built on AppTestBase's click, tap, idle and next
 * calls. Each opener waits for its label or name to show before tapping, because the screens fill
 * from server responses, and returns the activity that the tap started. listOf climbs from a view
 * up to the list that holds it.
 */
package com.telvetix.app.circle;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.telvetix.app.AppTestBase;
import com.telvetix.app.ui.CustomActionBarBackActivity;
import com.telvetix.app.ui.MainActivity;

/** Ways into the circle screens shared by the circle tests. */
abstract class CircleTestBase extends AppTestBase {

    /** 喵圈 tab → the circle's tile → its page, with the header loaded. */
    protected CustomActionBarBackActivity openCircle(MainActivity main, String name) throws Exception {
        click(main, "喵圈");
        idleUntilShows(main, name);
        tap(main.getWindow().getDecorView(), name);
        CustomActionBarBackActivity page = next(main, CustomActionBarBackActivity.class);
        // The page shows the circle's name once its header has loaded, so waiting for it makes the
        // returned page ready to use.
        idleUntilShows(page, name);
        return page;
    }

    /** 喵圈 tab → 加入喵圈 → the game's row → the game's circles (所有喵圈 / 本地喵圈). */
    protected CustomActionBarBackActivity openGameCircles(MainActivity main, String game) throws Exception {
        click(main, "喵圈");
        CustomActionBarBackActivity games = openFrom(main, "加入喵圈");
        idleUntilShows(games, game);
        tap(games.getWindow().getDecorView(), game);
        // The returned page is not waited on, because callers wait for whichever tab's circles
        // they need.
        return next(games, CustomActionBarBackActivity.class);
    }

    /** Waits for the label on the page, clicks it and opens the page that it starts. */
    protected CustomActionBarBackActivity openFrom(Activity from, String label) throws Exception {
        idleUntilShows(from, label);
        click(from, label);
        return next(from, CustomActionBarBackActivity.class);
    }

    /** The list that holds the view with this id (a row or a header of it). */
    protected static View listOf(Activity activity, int idInList) {
        View view = activity.findViewById(idInList);
        // The id must lie inside an AdapterView. Otherwise the climb passes the decor view, whose
        // parent is not a View, and the cast throws.
        while (!(view instanceof AdapterView))
            view = (View) view.getParent();
        return view;
    }
}
