package com.telvetix.app.circle;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telvetix.app.AppTestBase;
import com.telvetix.app.R;
import com.telvetix.app.ui.CustomActionBarBackActivity;
import com.telvetix.app.ui.MainActivity;

import org.robolectric.shadows.ShadowDialog;

/** Ways into the circle screens shared by the circle tests. */
abstract class CircleTestBase extends AppTestBase {

    /** Taps the list or grid row showing this text (inside root), as a finger would. */
    protected static void tapRow(View root, String text) {
        View row = rowOf(root, text);
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        if (!row.performClick()) {
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        }
    }

    /** The list or grid row (inside root) that shows this text. */
    protected static View rowOf(View root, String text) {
        View row = find(root, text);
        if (row == null)
            throw new AssertionError("no row shows " + text);
        while (!(row.getParent() instanceof AdapterView))
            row = (View) row.getParent();
        return row;
    }

    /** Clicks the button with this text in the dialog shown last. */
    protected static void clickInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView view = find(dialog.getWindow().getDecorView(), text);
        if (view == null)
            throw new AssertionError("the dialog shows no " + text);
        view.performClick();
    }

    protected static String dialogText() {
        View message = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message);
        return message == null ? "" : ((TextView) message).getText().toString();
    }

    /** 喵圈 tab → the circle's tile → its page, with the header loaded. */
    protected CustomActionBarBackActivity openCircle(MainActivity main, String name) throws Exception {
        click(main, "喵圈");
        idleUntilShows(main, name);
        tapRow(main.getWindow().getDecorView(), name);
        CustomActionBarBackActivity page = next(main, CustomActionBarBackActivity.class);
        idleUntilShows(page, name);
        return page;
    }

    /** 喵圈 tab → 加入喵圈 → the game's row → the game's circles (所有喵圈 / 本地喵圈). */
    protected CustomActionBarBackActivity openGameCircles(MainActivity main, String game) throws Exception {
        click(main, "喵圈");
        idleUntilShows(main, "加入喵圈");
        click(main, "加入喵圈");
        CustomActionBarBackActivity games = next(main, CustomActionBarBackActivity.class);
        idleUntilShows(games, game);
        tapRow(games.getWindow().getDecorView(), game);
        return next(games, CustomActionBarBackActivity.class);
    }

    /** The list that holds the view with this id (a row or a header of it). */
    protected static View listOf(Activity activity, int idInList) {
        View view = activity.findViewById(idInList);
        while (!(view instanceof AdapterView))
            view = (View) view.getParent();
        return view;
    }
}
