/*
 * Robolectric tests that drive the logged-in user's profile screens against the ApiServer in the
 * inherited server field. Each test logs in through MainActivity and opens pages by clicking views
 * or through UIHelper. It fills EditTexts, clicks buttons by their label, then checks both what
 * the page shows and the user record kept by the server. Every page after the first is a
 * CustomActionBarBackActivity that the previous page started, and next or nextController picks it
 * up from that page's started intents, so each step needs the prior click to have started exactly
 * that activity. openProfile stores the profile controller that backToProfile later drives, so it
 * must run first in any test that returns to the profile. Server replies come later than the
 * click, so checks on them wait with idleUntil rather than asserting straight away.
 */
package com.telvetix.app.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telvetix.app.AppContext;
import com.telvetix.app.AppTestBase;
import com.telvetix.app.R;
import com.telvetix.app.bean.SimpleBackPage;
import com.telvetix.app.ui.CustomActionBarBackActivity;
import com.telvetix.app.ui.MainActivity;
import com.telvetix.app.util.UIHelper;
import com.telvetix.stubs.server.ApiServer;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** 个人资料、头像、昵称、性别、生日、密码、手机和邮箱绑定、账号信息 (J06–J17) */
public class ProfileTest extends AppTestBase {

    private MainActivity main;
    /**
     * Set only by openProfile; JUnit makes a new instance per test, so it stays null in tests that
     * open pages another way.
     */
    private ActivityController<CustomActionBarBackActivity> profileController;

    /**
     * Replaces the whole text of the EditText with that id; an empty string clears it, which the
     * nickname test uses to reach the empty-name check.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** 登录后在我的 tab 点头像打开个人资料 */
    private CustomActionBarBackActivity openProfile(String account) throws Exception {
        main = loginFromMain(account);
        main.findViewById(R.id.iv_head_avatar).performClick();
        // The click only records the intent under Robolectric, so the profile activity is built by
        // hand from that intent, and setup() takes it through create, start and resume.
        Intent intent = shadowOf(main).getNextStartedActivity();
        profileController = Robolectric.buildActivity(CustomActionBarBackActivity.class, intent).setup();
        CustomActionBarBackActivity profile = profileController.get();
        idleUntilShows(profile, "个人资料");
        return profile;
    }

    /** 个人资料页在它打开的页面关掉后回到前台 */
    private void backToProfile() {
        // Replays coming back from another page; the tests rely on this restart and resume to make
        // the profile load the user again, which is how they see changes made on the server.
        profileController.pause().stop().restart().start().resume();
    }

    /** 点页面上的“获取验证码”，等服务器发出验证码 */
    private String askCode(Activity page, String to) throws Exception {
        click(page, "获取验证码");
        // The code is read back from the server's record for that phone or mailbox, not from the
        // page, and the wait is needed because the request goes out after the click returns.
        idleUntil(() -> server.lastCode(to) != null);
        return server.lastCode(to);
    }

    @Test
    public void profileShowsTheServersUserAndBackGoesHome() throws Exception {
        // The record is taken before the page opens so it can be changed on the server later; the
        // five texts below are this account's name, phone, mailbox, sex and birthday.
        ApiServer.User user = server.users.get("13800000002");
        CustomActionBarBackActivity profile = openProfile("13800000002");
        for (String text : new String[] { "橘猫阿肥", "13800000002", "afei@mail.example", "女", "1998-11-02" })
            assertTrue(text, shows(profile, text));

        idleUntilQuiet(); // the page's own load is answered before the name changes on the server
        user.userName = "阿肥";
        // Only the server record changed, so the shorter name can appear only if coming back to
        // the profile makes it load the user again.
        backToProfile();
        idleUntilShows(profile, "阿肥");

        profile.findViewById(R.id.btn_back).performClick();
        // Back is expected to start MainActivity explicitly rather than only finish the profile,
        // hence the check on the started intent.
        Intent home = shadowOf(profile).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void avatarFromCameraOrAlbumIsCroppedAndUploaded() throws Exception {
        CustomActionBarBackActivity profile = openProfile("13800000001");
        profile.findViewById(R.id.rl_head_change_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_take_photo).performClick();

        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // No camera runs here, so the test writes a PNG from its resources to the file the app
        // named in EXTRA_OUTPUT and keeps the bytes to compare with the upload.
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (InputStream in = getClass().getResourceAsStream("/stubserver/placeholder.png")) {
            Files.copy(in, new File(shot.getPath()).toPath());
        }
        byte[] png = Files.readAllBytes(new File(shot.getPath()).toPath());
        // RESULT_OK with no data intent is what a camera that saved to EXTRA_OUTPUT returns, so
        // the app has to work from the file it chose itself.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);

        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop must work on the very file the camera wrote; no crop activity runs either, so
        // the test writes the cropped output file itself.
        assertEquals(shot, crop.getData());
        assertFalse(crop.getBooleanExtra("return-data", true)); // 剪切结果写进文件，不放在回传数据里
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(cropped.toPath(), png);
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);

        ApiServer.User user = server.users.get("13800000001");
        idleUntil(() -> !user.userHead.isEmpty());
        // The server keeps uploaded bytes under the last path segment of the stored head URL: for
        // a URL ending in /h/a.png the key is a.png, and with no slash lastIndexOf gives -1, so
        // the whole string is the key.
        String name = user.userHead.substring(user.userHead.lastIndexOf('/') + 1);
        assertArrayEquals(png, server.images.get(name));
        // The user info kept by the app must end up with the same URL the server stored, not just
        // the server record.
        idleUntil(() -> user.userHead.equals(AppContext.getInstance().getUserInfo().getUserHead()));

        // 相册：选中的图片按它的文件路径去剪切
        profile.findViewById(R.id.rl_head_change_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
        Intent album = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.getData());
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.Images.Media.DISPLAY_NAME, "cat.png");
        // The inserted row is read back for its DATA column, the file path the app is expected to
        // resolve the picked Uri to; the PNG is written there, creating missing folders first.
        Uri picked = profile.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        File file;
        try (Cursor c = profile.getContentResolver().query(picked, null, null, null, null)) {
            c.moveToFirst();
            file = new File(c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA)));
        }
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), png);
        shadowOf(profile).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        // Unlike the camera path, the crop for an album image gets a file Uri of the image's path,
        // not the content Uri that was picked.
        assertEquals(Uri.fromFile(file), shadowOf(profile).getNextStartedActivityForResult().intent.getData());
    }

    @Test
    public void nicknameIsCheckedSavedAndShown() throws Exception {
        CustomActionBarBackActivity profile = openProfile("13800000001");
        profile.findViewById(R.id.rl_nickname).performClick();
        CustomActionBarBackActivity nick = next(profile, CustomActionBarBackActivity.class);
        // The page starts with the current three-character name, and the counter shows entered
        // length over the limit of 7, hence 3/7.
        assertEquals("喵小白", ((TextView) nick.findViewById(R.id.tv_user_name)).getText().toString());
        assertTrue(shows(nick, "3/7"));

        // Both refusals happen on the page without a request, so their toasts are asserted at
        // once; the counter still shows 8/7 for the refused eight-character name.
        type(nick, R.id.tv_user_name, "");
        click(nick, "确定");
        assertEquals("请输入昵称", lastToast());
        type(nick, R.id.tv_user_name, "一二三四五六七八");
        click(nick, "确定");
        assertEquals("昵称不能超过7个字", lastToast());
        assertTrue(shows(nick, "8/7"));

        type(nick, R.id.tv_user_name, "大橘为重");
        click(nick, "确定");
        // The test waits for the page to finish before checking the server's record, so finishing
        // marks the save as done.
        idleUntil(nick::isFinishing);
        assertEquals("大橘为重", server.users.get("13800000001").userName);
        backToProfile();
        idleUntilShows(profile, "大橘为重");
    }

    /** 提交后、回复到达前离开昵称页：昵称照样保存，应用不崩溃 */
    @Test
    public void nicknameIsSavedWhenThePageIsLeftBeforeTheReply() throws Exception {
        CustomActionBarBackActivity profile = openProfile("13800000001");
        profile.findViewById(R.id.rl_nickname).performClick();
        ActivityController<CustomActionBarBackActivity> page = nextController(profile, CustomActionBarBackActivity.class);
        type(page.get(), R.id.tv_user_name, "大橘为重");
        click(page.get(), "确定");
        // The page is destroyed right after the click, before any idling, so the reply arrives
        // after the page is gone; the record is checked only once everything has gone quiet.
        page.pause().stop().destroy();
        idleUntilQuiet();
        assertEquals("大橘为重", server.users.get("13800000001").userName);
    }

    @Test
    public void sexIsChosenFromTheList() throws Exception {
        CustomActionBarBackActivity profile = openProfile("13800000001");
        profile.findViewById(R.id.rl_user_sex).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's choices appear only after it shows, so the test waits for the item;
        // performItemClick needs the item's own position in the ListView.
        idleUntil(() -> find(dialog.getWindow().getDecorView(), "女") != null);
        TextView item = find(dialog.getWindow().getDecorView(), "女");
        ListView list = (ListView) item.getParent();
        list.performItemClick(item, list.getPositionForView(item), 1);

        // The chosen label is stored on the server as the number 1, and the dialog must have
        // closed after the choice.
        idleUntil(() -> server.users.get("13800000001").userSex == 1);
        idleUntilShows(profile, "女");
        assertFalse(dialog.isShowing());
    }

    @Test
    public void birthdayIsPickedAndSaved() throws Exception {
        CustomActionBarBackActivity profile = openProfile("13800000001");
        profile.findViewById(R.id.rl_date_of_birth).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so updateDate(2001, 6, 9) means 9 July 2001, stored and
        // shown as 2001-07-09.
        dialog.getDatePicker().updateDate(2001, 6, 9);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        idleUntil(() -> "2001-07-09".equals(server.users.get("13800000001").userAge));
        idleUntilShows(profile, "2001-07-09");
    }

    @Test
    public void passwordChangeNeedsTheOldPassword() throws Exception {
        CustomActionBarBackActivity profile = openProfile("13800000001");
        profile.findViewById(R.id.rl_change_password).performClick();
        CustomActionBarBackActivity page = next(profile, CustomActionBarBackActivity.class);
        // With every field empty the old password is checked first, and on the page, so the toast
        // is read without waiting.
        click(page, "确定修改");
        assertEquals("请输入原密码", lastToast());

        // A wrong old password with matching new ones passes the page's checks and is refused by
        // the server, so that toast is waited for.
        type(page, R.id.et_oldpassword, "111111");
        type(page, R.id.et_newpassword, "abcdef");
        type(page, R.id.et_password, "abcdef");
        click(page, "确定修改");
        idleUntil(() -> "原密码错误".equals(lastToast()));

        type(page, R.id.et_oldpassword, "123456");
        // With the right old password but mismatched new ones the page refuses again by itself,
        // with no wait needed.
        type(page, R.id.et_password, "abcdeg");
        click(page, "确定修改");
        assertEquals("两次输入的新密码不一致", lastToast());
        type(page, R.id.et_password, "abcdef");
        click(page, "确定修改");
        idleUntil(page::isFinishing);
        // The server keeps the password as typed, so the record is compared with the new text
        // directly.
        assertEquals("abcdef", server.users.get("13800000001").password);
    }

    /** J12–J14：验证旧手机，新手机已绑在别的帐号上，确认后改绑过来 */
    @Test
    public void phoneIsMovedFromAnotherAccountAfterBothCodes() throws Exception {
        CustomActionBarBackActivity profile = openProfile("13800000001");
        profile.findViewById(R.id.rl_secure_mobile_phone).performClick();
        CustomActionBarBackActivity old = next(profile, CustomActionBarBackActivity.class);
        assertTrue(shows(old, "更换手机"));
        // With a phone already bound the row opens the change page, where the phone field cannot
        // be edited.
        assertFalse(old.findViewById(R.id.et_phone).isEnabled());
        String oldCode = askCode(old, "13800000001");
        // A wrong code must be refused by the server before the real code moves the flow on to the
        // next page.
        type(old, R.id.et_phone_code, "1");
        click(old, "更换");
        idleUntil(() -> "验证码错误".equals(lastToast()));
        type(old, R.id.et_phone_code, oldCode);
        click(old, "更换");
        idleUntil(() -> shadowOf(old).peekNextStartedActivity() != null);

        // The new number already belongs to the second account, so confirming leads to a warning
        // page rather than finishing.
        CustomActionBarBackActivity newPhone = next(old, CustomActionBarBackActivity.class);
        assertTrue(shows(newPhone, "绑定新手机"));
        type(newPhone, R.id.et_phone, "13800000002");
        type(newPhone, R.id.et_phone_code, askCode(newPhone, "13800000002"));
        click(newPhone, "确定");
        idleUntil(() -> shadowOf(newPhone).peekNextStartedActivity() != null);

        CustomActionBarBackActivity warning = next(newPhone, CustomActionBarBackActivity.class);
        assertTrue(shows(warning, "13800000002"));
        assertTrue(shows(warning, "GM10002"));
        // Until the warning is confirmed, the number still stays on the other account.
        assertEquals("13800000002", server.users.get("13800000002").safeMobile);
        // Confirming moves the binding: by the time the next page starts, this account has the
        // number, the other has an empty string, and that page must show the number.
        warning.findViewById(R.id.btn_un_bangding).performClick();
        idleUntil(() -> shadowOf(warning).peekNextStartedActivity() != null);

        assertEquals("13800000002", server.users.get("13800000001").safeMobile);
        assertEquals("", server.users.get("13800000002").safeMobile);
        idleUntilShows(next(warning, CustomActionBarBackActivity.class), "13800000002");
    }

    /** J17（没有页面打开它，这里按 UIHelper 的方式打开）和 J13 直接绑定一个新号码 */
    @Test
    public void accountInfoPageLeadsToBindingANewPhone() throws Exception {
        main = loginFromMain("13800000001");
        UIHelper.showCustomActionBarBack(main, SimpleBackPage.USER_GET_INFORMATION);
        CustomActionBarBackActivity info = next(main, CustomActionBarBackActivity.class);
        assertTrue(shows(info, "账号信息"));
        // The first button starts the bind page at once and is checked without waiting; the second
        // starts its page only later, so that start is waited for.
        click(info, "继续解绑");
        assertTrue(shows(next(info, CustomActionBarBackActivity.class), "绑定新手机"));

        click(info, "立即绑定");
        idleUntil(() -> shadowOf(info).peekNextStartedActivity() != null);
        CustomActionBarBackActivity newPhone = next(info, CustomActionBarBackActivity.class);
        type(newPhone, R.id.et_phone, "13900000009");
        type(newPhone, R.id.et_phone_code, askCode(newPhone, "13900000009"));
        click(newPhone, "确定");
        // A number that no account owns is bound directly: the page finishes with no warning step.
        idleUntil(newPhone::isFinishing);
        assertEquals("13900000009", server.users.get("13800000001").safeMobile);
    }

    /** 绑定新手机：提交后、回复到达前离开页面，号码照样绑定，应用不崩溃 */
    @Test
    public void newPhoneIsBoundWhenThePageIsLeftBeforeTheReply() throws Exception {
        main = loginFromMain("13800000001");
        UIHelper.showCustomActionBarBack(main, SimpleBackPage.USER_GET_INFORMATION);
        CustomActionBarBackActivity info = next(main, CustomActionBarBackActivity.class);
        click(info, "继续解绑");
        ActivityController<CustomActionBarBackActivity> page = nextController(info, CustomActionBarBackActivity.class);
        type(page.get(), R.id.et_phone, "13900000009");
        type(page.get(), R.id.et_phone_code, askCode(page.get(), "13900000009"));
        click(page.get(), "确定");
        // The same early leave as in the nickname test, here while the binding request is still
        // out.
        page.pause().stop().destroy();
        idleUntilQuiet();
        assertEquals("13900000009", server.users.get("13800000001").safeMobile);
    }

    /** 没绑手机的用户点手机一栏：打开绑定手机页，号码可以输入，验证后去绑定 */
    @Test
    public void userWithoutPhoneBindsOneFromTheSetPhonePage() throws Exception {
        // Clearing this account's phone on the server before login makes the phone row open the
        // set-phone page instead of the change page.
        server.users.get("13800000003").safeMobile = "";
        CustomActionBarBackActivity profile = openProfile("13800000003");
        profile.findViewById(R.id.rl_secure_mobile_phone).performClick();
        CustomActionBarBackActivity page = next(profile, CustomActionBarBackActivity.class);
        // mPageValue is the page key the activity was opened with; unlike on the change page, the
        // phone field here can be typed in.
        assertEquals(SimpleBackPage.SET_PHONE.getValue(), page.mPageValue);
        assertTrue(page.findViewById(R.id.et_phone).isEnabled());
        type(page, R.id.et_phone, "13900000007");
        type(page, R.id.et_phone_code, askCode(page, "13900000007"));
        // After the code is accepted, this flow goes on to the same bind page that the change flow
        // uses.
        click(page, "下一步");
        idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertTrue(shows(next(page, CustomActionBarBackActivity.class), "绑定新手机"));
    }

    @Test
    public void emailIsBoundWithItsCode() throws Exception {
        CustomActionBarBackActivity profile = openProfile("13800000001");
        profile.findViewById(R.id.rl_secure_mailbox).performClick();
        CustomActionBarBackActivity page = next(profile, CustomActionBarBackActivity.class);
        assertTrue(shows(page, "安全邮箱"));
        // Both refusals are made on the page: an empty mailbox on submit, and a malformed address
        // when asking for a code.
        click(page, "确定");
        assertEquals("请输入安全邮箱", lastToast());
        type(page, R.id.et_mailbox, "xiaobai");
        click(page, "获取验证码");
        assertEquals("请输入正确的邮箱地址", lastToast());

        String email = "xiaobai@mail.example";
        type(page, R.id.et_mailbox, email);
        type(page, R.id.et_verification_code, askCode(page, email));
        click(page, "确定");
        // The server record changes before the next page starts, and that page must show the new
        // address.
        idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(email, server.users.get("13800000001").safeEmail);
        idleUntilShows(next(page, CustomActionBarBackActivity.class), email);
    }

    @Test
    public void emailIsChangedAfterTheOldOnesCode() throws Exception {
        CustomActionBarBackActivity profile = openProfile("13800000002");
        profile.findViewById(R.id.rl_secure_mailbox).performClick();
        CustomActionBarBackActivity check = next(profile, CustomActionBarBackActivity.class);
        assertTrue(shows(check, "更换安全邮箱"));
        // This account already has a mailbox, so the row opens the change page with the address
        // locked, and the first code goes to the old address.
        assertFalse(check.findViewById(R.id.et_mailbox).isEnabled());
        String oldCode = askCode(check, "afei@mail.example");
        type(check, R.id.et_verification_code, "1");
        click(check, "确定");
        idleUntil(() -> "验证码错误".equals(lastToast()));
        type(check, R.id.et_verification_code, oldCode);
        click(check, "确定");
        idleUntil(() -> shadowOf(check).peekNextStartedActivity() != null);

        CustomActionBarBackActivity page = next(check, CustomActionBarBackActivity.class);
        assertTrue(shows(page, "绑定新邮箱"));
        // Binding the new address then takes the same steps as a first binding.
        String email = "afei@cat.example";
        type(page, R.id.et_mailbox, email);
        type(page, R.id.et_verification_code, askCode(page, email));
        click(page, "确定");
        idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(email, server.users.get("13800000002").safeEmail);
        idleUntilShows(next(page, CustomActionBarBackActivity.class), email);
    }
}
