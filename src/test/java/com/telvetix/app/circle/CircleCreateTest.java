/*
 * Tests creating a circle for a game and editing one as its owner, checking both the screens and
 * the records that the server keeps in server.circles and server.images. openCreatePage reaches
 * the create form through a game's circle list. takePhoto answers the camera intent and then the
 * crop intent with PNG files made by writePng, and the tests compare what the server received with
 * what was written. Validation messages are read from the latest toast.
 */
package com.telvetix.app.circle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telvetix.app.R;
import com.telvetix.app.ui.CustomActionBarBackActivity;
import com.telvetix.app.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** J48 create a circle, J53 edit it. */
public class CircleCreateTest extends CircleTestBase {

    /**
     * Scans the server's circles linearly for a matching name and returns null when none matches.
     * idleUntil relies on that null while the create request is still pending.
     */
    private JSONObject circleNamed(String name) {
        return server.circles.values().stream().filter(c -> name.equals(c.getString("name"))).findFirst().orElse(null);
    }

    /**
     * Before clicking 创建喵圈, this asserts that the custom action view is at least as wide as the
     * label's measured text plus its padding, so the label is not cut off. It then waits for the
     * form to show the located city.
     */
    private CustomActionBarBackActivity openCreatePage(MainActivity main) throws Exception {
        CustomActionBarBackActivity circles = openGameCircles(main, "星海远征");
        idleUntilShows(circles, "银河舰队");
        TextView method = (TextView) circles.getCustomMethodView();
        assertTrue(method.getWidth() >= method.getTotalPaddingLeft() + method.getTotalPaddingRight()
                + method.getPaint().measureText("创建喵圈"));
        click(circles, "创建喵圈");
        CustomActionBarBackActivity create = next(circles, CustomActionBarBackActivity.class);
        idleUntilShows(create, "深圳市");
        return create;
    }

    /**
     * Overwrites both fields, so each case of createChecksNameAndSlogan replaces the previous one
     * on the same form.
     */
    private static void fill(CustomActionBarBackActivity page, String name, String slogan) {
        ((EditText) page.findViewById(R.id.et_name)).setText(name);
        ((EditText) page.findViewById(R.id.et_slogan)).setText(slogan);
    }

    /** 喵圈头像 → 拍照 → the camera, then the crop page, answer with their pictures. */
    private static byte[] takePhoto(CustomActionBarBackActivity page) throws Exception {
        page.findViewById(R.id.iv_circle_icon).performClick();
        clickInDialog("拍照");
        // The camera intent names its target file through EXTRA_OUTPUT. The test writes a gray
        // picture there itself before answering, because no camera runs.
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        writePng(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.GRAY);
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        // Answering the camera must start the crop action. Its output file gets a yellow picture,
        // so a mix-up between the two files would show in the upload comparison.
        Intent crop = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        writePng(cropped, Color.YELLOW);
        shadowOf(page).receiveResult(crop, Activity.RESULT_OK, null);
        // The upload must match these cropped bytes exactly, not the camera file.
        return Files.readAllBytes(cropped.toPath());
    }

    private static void writePng(File file, int color) throws Exception {
        // A single-colour 120×120 ARGB_8888 bitmap, saved as PNG at quality 100 into the given
        // file.
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void createCircleThenGoBackHome() throws Exception {
        MainActivity main = loginFromMain("13800000001");
        CustomActionBarBackActivity create = openCreatePage(main);
        assertTrue(shows(create, "《星海远征》") && shows(create, "广东省"));
        fill(create, "远征喵喵团", "一起去星海");
        // The counter reads 5/12 because the name has five characters of the twelve allowed.
        assertTrue(shows(create, "5/12"));
        byte[] photo = takePhoto(create);
        create.findViewById(R.id.btn_create).performClick();

        // The create request completes asynchronously, so the test waits for the record before
        // reading its fields.
        idleUntil(() -> circleNamed("远征喵喵团") != null);
        JSONObject circle = circleNamed("远征喵喵团");
        // gameId "2" follows from creating under 星海远征, ownerId "10001" is the logged-in account,
        // and the city is the located one shown on the form.
        assertEquals("2", circle.getString("gameId"));
        assertEquals("一起去星海", circle.getString("declaration"));
        assertEquals("10001", circle.getString("ownerId"));
        assertEquals("深圳市", circle.getString("city"));
        // The icon field is a key into server.images, whose bytes must equal the cropped picture.
        assertArrayEquals(photo, server.images.get(circle.getString("icon")));
        idleUntil(() -> "恭喜你成功创建远征喵喵团喵圈".equals(dialogMessage()));

        clickInDialog("返回首页");
        // 返回首页 starts MainActivity and finishes the create page. The test delivers that intent to
        // mainController itself and then expects the home page to list the new circle.
        Intent home = shadowOf(create).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(create.isFinishing());
        mainController.newIntent(home);
        returnToMain();
        idleUntilShows(main, "远征喵喵团");
    }

    @Test
    public void theAlbumOffersTheUsersOwnPhotos() throws Exception {
        CustomActionBarBackActivity create = openCreatePage(loginFromMain("13800000001"));
        create.findViewById(R.id.iv_circle_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
        Intent album = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // The album is a pick from the shared external image store, not from a file the app names.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.getData());
    }

    @Test
    public void createChecksNameAndSlogan() throws Exception {
        MainActivity main = loginFromMain("13800000001");
        CustomActionBarBackActivity create = openCreatePage(main);
        // Each row holds a name, a slogan and the expected toast: an empty name, a 13-character
        // name, an empty slogan, a 21-character slogan, and a name that is already taken.
        String[][] cases = {
                {"", "一起去星海", "请输入喵圈名称"},
                {"一二三四五六七八九十一二三", "一起去星海", "喵圈名称不能超过12个字"},
                {"远征喵喵团", "", "请输入喵圈宣言"},
                {"远征喵喵团", "一二三四五六七八九十一二三四五六七八九十一", "喵圈宣言不能超过20个字"},
                {"喵星人联盟", "一起去星海", "该喵圈名称已存在"}};
        for (String[] c : cases) {
            fill(create, c[0], c[1]);
            create.findViewById(R.id.btn_create).performClick();
            idleUntil(() -> c[2].equals(lastToast()));
        }
        // None of the refused attempts may add a circle, so the count stays at the server's four.
        assertEquals(4, server.circles.size());
    }

    @Test
    public void ownerEditsTheCircle() throws Exception {
        MainActivity main = loginFromMain("13800000002");
        CustomActionBarBackActivity page = openCircle(main, "猫咪岛探险队");
        CustomActionBarBackActivity manage = openFrom(page, "管理");
        manage.findViewById(R.id.rl_modify).performClick();
        CustomActionBarBackActivity edit = next(manage, CustomActionBarBackActivity.class);
        // Waiting until the field holds the loaded name makes sure the form has the circle's data
        // before the test overwrites it.
        idleUntil(() -> "猫咪岛探险队".equals(((EditText) edit.findViewById(R.id.et_name)).getText().toString()));
        // In edit mode the saved city shows and the create button is hidden, with 保存 in its place.
        assertTrue(shows(edit, "北京市") && !edit.findViewById(R.id.btn_create).isShown());

        fill(edit, "猫咪岛远航队", "每天远航一次");
        click(edit, "保存");
        idleUntil(() -> "喵圈修改成功".equals(lastToast()));
        // Circle "2" is 猫咪岛探险队, the circle that was edited.
        JSONObject circle = server.circles.get("2");
        assertEquals("猫咪岛远航队", circle.getString("name"));
        assertEquals("每天远航一次", circle.getString("declaration"));
    }
}
