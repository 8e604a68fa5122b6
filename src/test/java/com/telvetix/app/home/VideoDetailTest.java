/*
 * Opens DetailActivity directly in video display mode and checks it against the test server's
 * first activity record. It checks that the embedded WebView loads the video address, and that a
 * touch on it starts VideoPlayActivity on the same address. It then checks that the comment
 * toolbar swaps with the reply bar and back.
 */
package com.telvetix.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.telvetix.app.AppTestBase;
import com.telvetix.app.R;
import com.telvetix.app.ui.DetailActivity;
import com.telvetix.app.ui.VideoPlayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The video page (J27): DetailActivity's DISPLAY_GAME_VIDEO, which no screen opens, so it is opened directly. */
public class VideoDetailTest extends AppTestBase {

    /**
     * Both the embedded WebView and the full-screen player are compared against this exact string.
     */
    private static final String VIDEO = "http://player.youku.com/embed/XMTI3MDQ0MzExMg==";

    @Test
    public void videoPageWithCommentsPlayerAndReplyBar() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra(DetailActivity.BUNDLE_KEY_DISPLAY_TYPE, DetailActivity.DISPLAY_GAME_VIDEO);
        // setup() drives create, start, resume and visible, so the page begins loading before the
        // first idle wait.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        JSONObject first = server.activities.get("1");
        idleUntilShows(detail, first.getString("name"));
        assertTrue(shows(detail, first.getString("beginTime")));
        WebView video = (WebView) detail.findViewById(R.id.webview);
        assertTrue(video.isShown());
        assertEquals(VIDEO, shadowOf(video).getLastLoadedUrl());

        // a touch on the video opens the full-screen player
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_DOWN at (10, 10) is sent, with down time and event time both set to now;
        // the next assertion relies on that single event starting the player.
        video.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        VideoPlayActivity player = next(detail, VideoPlayActivity.class);
        assertEquals(VIDEO, shadowOf((WebView) player.findViewById(R.id.webview)).getLastLoadedUrl());

        assertFalse(shows(detail, "评论：0")); // no count is given for this page
        // 发表评论 swaps the toolbar for the input bar, 收起 brings it back
        click(detail, "发表评论");
        // Waiting for 发送 confirms the input bar is on screen; 收起 must then bring 发表评论 back.
        idleUntilShows(detail, "发送");
        click(detail, "收起");
        idleUntilShows(detail, "发表评论");
    }
}
