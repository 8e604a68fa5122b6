/*
 * Tests the mood feed of the 喵星人联盟 page: browsing all moods and one's own, posting with photos,
 * comments and replies, praise and the praisers list, deleting, the full-size image, a member's
 * profile, and what visitors and non-members may do. openCircle opens the page with Robolectric
 * directly and keeps its controller in `circle`, so tests can restart or recreate it. moods()
 * finds the pager's two ListViews by walking the view tree. takePhoto answers the camera with a
 * noise PNG of a chosen size, so uploads and thumbnails can be told apart by width. Native
 * graphics mode gives real bitmap encoding and decoding.
 */
package com.telvetix.app.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telvetix.app.AppTestBase;
import com.telvetix.app.R;
import com.telvetix.app.ui.CustomActionBarBackActivity;
import com.telvetix.app.ui.ImagePreviewActivity;
import com.telvetix.app.ui.MainActivity;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** 喵圈动态：浏览、发表（带图）、评论与回复、点赞、赞过的人、删除、看大图（J60–J66），从喵圈页签进入 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h2000dp") // 屏幕够高，列表的几条动态都排得下
public class MoodTest extends AppTestBase {

    /**
     * OWNER posts as user 10001 and MEMBER as user 10002.
     */
    private static final String OWNER = "13800000001", MEMBER = "13800000002";
    /**
     * Set by openCircle and null before it is called; tests that restart, recreate or return to
     * the page drive it through this controller.
     */
    private ActivityController<CustomActionBarBackActivity> circle;

    /** 登录，喵圈页签 → 喵星人联盟 → 它的页面，动态已载入 */
    private CustomActionBarBackActivity openCircle(String account) throws Exception {
        // A null account keeps the app logged out, for the visitor test.
        MainActivity main = account == null ? startMain() : loginFromMain(account);
        click(main, "喵圈");
        idleUntilShows(main, "喵星人联盟");
        row(main.getWindow().getDecorView(), "喵星人联盟").performClick();
        // The intent is built into a new activity by hand rather than through next(), so that the
        // test keeps the controller.
        Intent intent = shadowOf(main).getNextStartedActivity();
        circle = Robolectric.buildActivity(CustomActionBarBackActivity.class, intent).setup();
        CustomActionBarBackActivity page = circle.get();
        // The first mood in the all tab marks the feed as loaded.
        idleUntil(() -> find(moods(page, 0), "今天终于通关猫咪岛了！") != null);
        return page;
    }


    /** 圈页的动态列表：0 全部动态，1 我的动态 */
    private static ListView moods(Activity page, int tab) {
        // Depth-first order of the pager's children decides which ListView is tab 0 and which is
        // tab 1. A tab past the lists found makes get throw.
        List<View> lists = new ArrayList<>();
        collect(page.findViewById(R.id.pager), lists);
        return (ListView) lists.get(tab);
    }

    private static void collect(View v, List<View> out) {
        // The walk stops at a ListView without going into it, so lists nested in rows are never
        // collected.
        if (v instanceof ListView)
            out.add(v);
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), out);
    }

    private static Dialog dialog() {
        // This is whichever dialog the app showed last, including a waiting dialog, so checks on
        // it depend on the order dialogs appear.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void browseAllAndOwnMoods() throws Exception {
        CustomActionBarBackActivity page = openCircle(MEMBER);
        View afei = row(moods(page, 0), "今天终于通关猫咪岛了！");
        // Comments are joined with newlines, and a reply is shown as the replier, 回复, the
        // addressee, then a colon and the text.
        assertEquals("喵小白:厉害！\n橘猫阿肥回复喵小白:谢谢圈主~",
                ((TextView) afei.findViewById(R.id.tv_reply)).getText().toString());
        assertEquals("1个赞", ((TextView) afei.findViewById(R.id.tv_praise_count)).getText().toString());
        assertEquals("评论2", ((TextView) afei.findViewById(R.id.tv_comment)).getText().toString());
        assertTrue(afei.findViewById(R.id.iv_imageUrl1).isShown());
        assertTrue(find(moods(page, 0), "本周六晚上八点圈内组队，大家准时上线。") != null);
        // 我的动态：只有自己的
        idleUntil(() -> find(moods(page, 1), "今天终于通关猫咪岛了！") != null);
        assertNull(find(moods(page, 1), "本周六晚上八点圈内组队，大家准时上线。"));
    }

    /** 加图：选拍照，相机把一张真实的小图写到它要的文件里再答复 */
    private static void takePhoto(CustomActionBarBackActivity post, int width, int height) throws Exception {
        post.findViewById(R.id.iv_img_flag).performClick();
        dialog().findViewById(R.id.btn_take_photo).performClick();
        Intent camera = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Seeding by width makes each size's noise repeatable, while different sizes produce
        // different pixels. Setting the top byte keeps every pixel opaque, and nextInt covers 0 to
        // 0xFFFFFE.
        Random noise = new Random(width);
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                photo.setPixel(x, y, 0xFF000000 | noise.nextInt(0xFFFFFF));
        try (FileOutputStream file = new FileOutputStream(out.getPath())) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        // The result carries no data, so the app has to read the file it named itself.
        shadowOf(post).receiveResult(camera, Activity.RESULT_OK, null);
    }

    @Test
    public void postAMoodWithAPhoto() throws Exception {
        CustomActionBarBackActivity page = openCircle(OWNER);
        page.findViewById(R.id.ll_jump_btn).performClick();
        CustomActionBarBackActivity post = next(page, CustomActionBarBackActivity.class);
        ((EditText) post.findViewById(R.id.et_content)).setText("周末一起刷副本");
        takePhoto(post, 40, 30);
        // The counter shows one photo of the three allowed.
        assertEquals("1/3", ((TextView) post.findViewById(R.id.tv_image_count)).getText().toString());
        click(post, "发表");
        // The post page finishes itself once the upload succeeds.
        idleUntil(post::isFinishing);
        assertEquals("发表动态成功！经验+5", lastToast());

        // Keeps the last stored mood with this content; a missing mood leaves null, and the next
        // line then throws.
        JSONObject mood = null;
        for (JSONObject m : server.moods.values())
            if ("周末一起刷副本".equals(m.getString("content")))
                mood = m;
        // catMallId "1" is the id of 喵星人联盟, so the mood is filed under the circle it was posted
        // from.
        assertEquals("1", mood.getString("catMallId"));
        assertEquals("10001", mood.getString("userId"));
        byte[] uploaded = server.images.get(mood.getJSONArray("imgs").getString(0));
        Bitmap stored = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        // The 40-pixel-wide photo is stored at its own width.
        assertEquals(40, stored.getWidth());

        // 回到圈页，新动态和它的图片显示出来
        circle.pause().stop().restart().start().resume();
        idleUntil(() -> find(moods(page, 0), "周末一起刷副本") != null);
        ImageView image = (ImageView) row(moods(page, 0), "周末一起刷副本").findViewById(R.id.iv_imageUrl1);
        // The list image loads asynchronously. A 40-wide bitmap shows that the uploaded picture
        // arrived rather than some other drawable.
        idleUntil(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 40);
    }

    @Test
    public void leavingRightAfterPostingIsSafe() throws Exception {
        CustomActionBarBackActivity page = openCircle(OWNER);
        page.findViewById(R.id.ll_jump_btn).performClick();
        ActivityController<CustomActionBarBackActivity> post = nextController(page, CustomActionBarBackActivity.class);
        ((EditText) post.get().findViewById(R.id.et_content)).setText("马上就走");
        click(post.get(), "发表");
        idleUntil(() -> "发表动态成功！经验+5".equals(lastToast()));
        // 成功后两秒内就按了返回
        post.get().onBackPressed();
        post.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(server.moods.values().stream().anyMatch(m -> "马上就走".equals(m.getString("content"))));
    }

    @Test
    public void aLargePhotoShowsAsASmallThumbnail() throws Exception {
        CustomActionBarBackActivity page = openCircle(OWNER);
        page.findViewById(R.id.ll_jump_btn).performClick();
        CustomActionBarBackActivity post = next(page, CustomActionBarBackActivity.class);
        takePhoto(post, 1200, 30);
        ImageView thumbnail = (ImageView) post.findViewById(R.id.iv_img1);
        // A 1200-wide photo becomes a thumbnail 300 pixels wide, a quarter of its width.
        assertEquals(300, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void theAlbumOffersTheUsersOwnPhotos() throws Exception {
        CustomActionBarBackActivity page = openCircle(OWNER);
        page.findViewById(R.id.ll_jump_btn).performClick();
        CustomActionBarBackActivity post = next(page, CustomActionBarBackActivity.class);
        post.findViewById(R.id.iv_img_flag).performClick();
        dialog().findViewById(R.id.btn_pick_photo).performClick();
        Intent album = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.getData());
    }

    @Test
    public void theCirclePageOutlivesARotation() throws Exception {
        openCircle(OWNER);
        idleUntilQuiet();
        // recreate replaces the activity as a configuration change would. The new page must still
        // pass circle id "1" to the post page in its args bundle.
        circle.recreate();
        CustomActionBarBackActivity page = circle.get();
        idleUntilShows(page, "宣言：一起做最萌的冒险家");
        page.findViewById(R.id.ll_jump_btn).performClick();
        Intent post = shadowOf(page).getNextStartedActivity();
        assertEquals("1", post.getBundleExtra("BUNDLE_KEY_ARGS").getString("BUNDLE_KEY_MIAO_CIRCLE_ID"));
    }

    @Test
    public void postingNeedsTextOrAPhotoAndTakesThreePhotosAtMost() throws Exception {
        CustomActionBarBackActivity page = openCircle(OWNER);
        page.findViewById(R.id.ll_jump_btn).performClick();
        CustomActionBarBackActivity post = next(page, CustomActionBarBackActivity.class);
        int before = server.moods.size();
        click(post, "发表");
        // With no text and no photo, the toast appears at once and nothing is sent.
        assertEquals("请输入动态内容或添加图片", lastToast());

        takePhoto(post, 40, 30);
        takePhoto(post, 50, 30);
        takePhoto(post, 60, 30);
        post.findViewById(R.id.iv_img_flag).performClick();
        // A fourth add is refused while three photos are held.
        assertEquals("最多只能添加3张图片", lastToast());
        // Removing the second photo, the 50-wide one, leaves the 40- and 60-wide photos and sets
        // the counter to 2/3.
        post.findViewById(R.id.iv_img2_status).performClick();
        assertEquals("2/3", ((TextView) post.findViewById(R.id.tv_image_count)).getText().toString());

        click(post, "发表");
        idleUntil(post::isFinishing);
        assertEquals(before + 1, server.moods.size());
        // The new mood is read at index `before`, which relies on server.moods keeping insertion
        // order.
        JSONObject mood = new ArrayList<>(server.moods.values()).get(before);
        assertEquals("", mood.getString("content"));
        assertEquals(2, mood.getJSONArray("imgs").size());
        for (int i = 0; i < 2; i++) {
            byte[] uploaded = server.images.get(mood.getJSONArray("imgs").getString(i));
            // Widths 40 then 60 show that the upload kept the order and left out the removed
            // photo.
            assertEquals(i == 0 ? 40 : 60, BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length).getWidth());
        }
    }

    /** 点这个动态的“评论n”，在底部输入框里写下 text 并发送 */
    private static void comment(View moodRow, String text) {
        moodRow.findViewById(R.id.tv_comment).performClick();
        Dialog talk = dialog();
        // The comment bar is a dialog, so the helper checks that it opened before typing into it.
        assertTrue(talk.isShowing());
        ((EditText) talk.findViewById(R.id.emoji_titile_input)).setText(text);
        talk.findViewById(R.id.emoji_title_send).performClick();
    }

    @Test
    public void commentOnAMoodAndReplyToAComment() throws Exception {
        CustomActionBarBackActivity page = openCircle(MEMBER);
        comment(row(moods(page, 0), "本周六晚上八点圈内组队，大家准时上线。"), "收到，准时上线");
        idleUntil(() -> "评论成功！经验+2".equals(lastToast()));
        // 评论1 appears only on this row once the comment lands, so it is used to find the row.
        idleUntil(() -> find(moods(page, 0), "评论1") != null);
        assertEquals("橘猫阿肥:收到，准时上线", ((TextView) row(moods(page, 0), "评论1")
                .findViewById(R.id.tv_reply)).getText().toString());
        // Mood "2" is the Saturday notice, and its first comment comes from MEMBER, user 10002.
        assertEquals("10002", server.moods.get("2").getJSONArray("comments").getJSONObject(0).getString("fromUserId"));

        // 点评论里的名字“喵小白”回复他
        TextView reply = (TextView) row(moods(page, 0), "今天终于通关猫咪岛了！").findViewById(R.id.tv_reply);
        Spanned text = (Spanned) reply.getText();
        // The first clickable span in the reply text is the first commenter's name, 喵小白.
        ClickableSpan name = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        assertEquals("喵小白", text.subSequence(text.getSpanStart(name), text.getSpanEnd(name)).toString());
        name.onClick(reply);
        // Clicking the name addresses the input to that user, which shows as the input's hint.
        assertEquals("回复:喵小白", ((EditText) dialog().findViewById(R.id.emoji_titile_input)).getHint().toString());
        ((EditText) dialog().findViewById(R.id.emoji_titile_input)).setText("一起一起");
        dialog().findViewById(R.id.emoji_title_send).performClick();
        idleUntil(() -> find(moods(page, 0), "评论3") != null);
        assertTrue(((TextView) row(moods(page, 0), "评论3").findViewById(R.id.tv_reply)).getText().toString()
                .endsWith("\n橘猫阿肥回复喵小白:一起一起"));
        // The new comment is the third on mood "1" (index 2) and is addressed to 喵小白, user 10001.
        assertEquals("10001", server.moods.get("1").getJSONArray("comments").getJSONObject(2).getString("toUserId"));
    }

    @Test
    public void anEmptyCommentIsRefused() throws Exception {
        CustomActionBarBackActivity page = openCircle(MEMBER);
        comment(row(moods(page, 0), "本周六晚上八点圈内组队，大家准时上线。"), "");
        assertEquals("评论内容不能为空", lastToast());
        // The dialog stays open after the refusal, and nothing is stored.
        assertTrue(dialog().isShowing());
        assertTrue(server.moods.get("2").getJSONArray("comments").isEmpty());
    }

    @Test
    public void praiseCountsOncePerUser() throws Exception {
        CustomActionBarBackActivity page = openCircle(MEMBER);
        ImageView praise = (ImageView) row(moods(page, 0), "本周六晚上八点圈内组队，大家准时上线。").findViewById(R.id.iv_praise);
        praise.performClick();
        // The praisers line fills in with the current user's name once the server answers.
        idleUntil(() -> "橘猫阿肥".equals(((TextView) row(moods(page, 0), "本周六晚上八点圈内组队，大家准时上线。")
                .findViewById(R.id.tv_praise_users)).getText().toString()));
        View mood = row(moods(page, 0), "本周六晚上八点圈内组队，大家准时上线。");
        assertEquals("1个赞", ((TextView) mood.findViewById(R.id.tv_praise_count)).getText().toString());
        ImageView praised = (ImageView) mood.findViewById(R.id.iv_praise);
        // After praising, the icon switches to the praised drawable.
        assertEquals(R.drawable.miao_circle_has_small, shadowOf(praised.getDrawable()).getCreatedFromResId());
        // The praise array holds user ids, here only MEMBER's.
        assertEquals("[\"10002\"]", server.moods.get("2").getJSONArray("praise").toJSONString());

        // 已赞过：再点不再发请求（不会出现等待框）
        praised.performClick();
        // No waiting dialog shows, which means no request was sent; the server still holds a
        // single praise.
        assertFalse(dialog().isShowing());
        assertEquals(1, server.moods.get("2").getJSONArray("praise").size());
    }

    @Test
    public void seeWhoPraisedAMood() throws Exception {
        // An extra praise is seeded on mood "1" before the page loads, so it shows two praisers.
        server.moods.get("1").getJSONArray("praise").add("10002");
        CustomActionBarBackActivity page = openCircle(OWNER);
        row(moods(page, 0), "今天终于通关猫咪岛了！").findViewById(R.id.ll_praise).performClick();
        CustomActionBarBackActivity praisers = next(page, CustomActionBarBackActivity.class);
        idleUntilShows(praisers, "喵小白");
        assertEquals("动态有2位圈友点赞，经验+2",
                ((TextView) praisers.findViewById(R.id.tv_praise)).getText().toString());
        // each shows their own sex
        View list = praisers.getWindow().getDecorView();
        assertTrue(((TextView) row(list, "喵小白").findViewById(R.id.tv_content)).getText().toString().startsWith("男  "));
        assertTrue(((TextView) row(list, "橘猫阿肥").findViewById(R.id.tv_content)).getText().toString().startsWith("女  "));
    }

    @Test
    public void deleteMyMood() throws Exception {
        CustomActionBarBackActivity page = openCircle(MEMBER);
        // 别人的动态没有“删除”
        assertFalse(row(moods(page, 0), "本周六晚上八点圈内组队，大家准时上线。").findViewById(R.id.tv_delete).isShown());
        row(moods(page, 0), "今天终于通关猫咪岛了！").findViewById(R.id.tv_delete).performClick();
        assertEquals("确认删除", ((TextView) dialog().findViewById(R.id.dialog_message)).getText().toString());
        // The confirm button is found by its label in the dialog's view tree.
        find(dialog().getWindow().getDecorView(), "确定").performClick();
        idleUntil(() -> find(moods(page, 0), "今天终于通关猫咪岛了！") == null);
        // The server record is removed, while the other mood stays in the list.
        assertNull(server.moods.get("1"));
        assertTrue(find(moods(page, 0), "本周六晚上八点圈内组队，大家准时上线。") != null);
    }

    @Test
    public void viewAMoodImageFullSize() throws Exception {
        CustomActionBarBackActivity page = openCircle(MEMBER);
        row(moods(page, 0), "今天终于通关猫咪岛了！").findViewById(R.id.iv_imageUrl1).performClick();
        ImagePreviewActivity preview = next(page, ImagePreviewActivity.class);
        ViewGroup pager = preview.findViewById(R.id.vp_image_preview);
        idleUntil(() -> pager.getChildCount() == 1 && ((ImageView) pager.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        // 服务器给 mood1.png 的图（96×96）
        assertEquals(96, ((BitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aMembersProfileShowsTheirCirclesAndMoods() throws Exception {
        CustomActionBarBackActivity page = openCircle(OWNER);
        // 点自己的头像什么也不打开
        row(moods(page, 0), "本周六晚上八点圈内组队，大家准时上线。").findViewById(R.id.iv_avatar).performClick();
        // Tapping one's own avatar starts no activity.
        assertNull(shadowOf(page).getNextStartedActivity());
        row(moods(page, 0), "今天终于通关猫咪岛了！").findViewById(R.id.iv_avatar).performClick();
        CustomActionBarBackActivity profile = next(page, CustomActionBarBackActivity.class);
        idleUntilShows(profile, "橘猫阿肥");
        assertTrue(((TextView) profile.findViewById(R.id.tv_head_info)).getText().toString().startsWith("女 "));
        assertTrue(shows(profile, "TA的喵圈") && shows(profile, "喵星人联盟") && shows(profile, "猫咪岛探险队"));
        assertTrue(shows(profile, "今天终于通关猫咪岛了！"));
        assertFalse(shows(profile, "新岛屿坐标已更新。"));
    }

    @Test
    public void visitorsReadButMustLogInToAct() throws Exception {
        CustomActionBarBackActivity page = openCircle(null);
        row(moods(page, 0), "本周六晚上八点圈内组队，大家准时上线。").findViewById(R.id.iv_praise).performClick();
        // Praising while logged out opens a page that has a username field, the login page, and
        // stores no praise.
        assertTrue(next(page, CustomActionBarBackActivity.class).findViewById(R.id.et_username) != null);
        assertTrue(server.moods.get("2").getJSONArray("praise").isEmpty());
    }

    @Test
    public void nonMembersCannotPostPraiseOrComment() throws Exception {
        CustomActionBarBackActivity page = openCircle("13800000003");
        assertFalse(page.findViewById(R.id.emoji_keyboard).isShown());
        View mood = row(moods(page, 0), "本周六晚上八点圈内组队，大家准时上线。");
        mood.findViewById(R.id.iv_praise).performClick();
        mood.findViewById(R.id.tv_comment).performClick();
        // Neither tap opens the comment dialog for a non-member, and no praise is stored.
        assertFalse(dialog().isShowing());
        assertTrue(server.moods.get("2").getJSONArray("praise").isEmpty());
    }
}
