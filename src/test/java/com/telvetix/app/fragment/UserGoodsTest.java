/*
 * These tests cover the prize list that opens from the 我的 page: redeeming to a saved address,
 * filling in the address form when none is saved, and checking that form's fields in order. Every
 * test starts with openGoods, which logs in as ME, opens the list and waits for a prize row.
 * Assertions read both the screen and ME's record on the stub server, and the app's requests
 * change that record. Dialogs are looked up with ShadowDialog.getLatestDialog, so each lookup must
 * come after the tap that opens the dialog.
 */
package com.telvetix.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telvetix.app.AppTestBase;
import com.telvetix.app.R;
import com.telvetix.app.ui.CustomActionBarBackActivity;
import com.telvetix.app.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** 我的奖品、兑换和收货地址（J41、J42），从“我的”页进入 */
public class UserGoodsTest extends AppTestBase {

    /**
     * The one account every test logs in with; the tests seed its server record and check it.
     */
    private static final String ME = "13800000001";

    private CustomActionBarBackActivity openGoods() throws Exception {
        MainActivity main = loginFromMain(ME);
        main.findViewById(R.id.rl_my_goods).performClick();
        CustomActionBarBackActivity goods = next(main, CustomActionBarBackActivity.class);
        // Waiting for this row proves the list has loaded before any row is read, and every test
        // here uses this prize.
        idleUntilShows(goods, "萌猫抱枕");
        return goods;
    }

    private void idleUntilDialogShows(String text) throws Exception {
        // The latest dialog is read again on each check because it may not exist yet; the
        // condition holds only once a dialog is showing and its window contains text.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
    }

    /**
     * Sets the text directly, with no key events; the id must belong to a TextView on page.
     */
    private static void type(Activity page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    /** 手指在滚轮上往上拖 n 项 */
    private static void drag(Dialog dialog, int wheelId, int items) {
        View wheel = dialog.findViewById(wheelId);
        // step is 36 scaled by the screen density, so at density 1.5 it is 54 px and a drag of 2
        // items moves the finger from y 200 to 200 - 108 - 4 = 88.
        float step = 36 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // DOWN, MOVE and UP all carry time t and the same x, so the wheel sees one straight jump
        // with no moves in between.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 200 - items * step - 4, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 200 - items * step - 4, 0));
    }

    @Test
    public void redeemAPrizeToTheSavedAddress() throws Exception {
        // An address seeded on the server before the list opens makes the redeem dialog offer 确定,
        // not the 填写地址 path of the next test.
        JSONObject address = server.users.get(ME).address;
        address.put("userRealName", "张三");
        address.put("detailAddr", "科技园1号");
        CustomActionBarBackActivity goods = openGoods();
        // Rows that have expired or are already redeemed show their state in the button text.
        assertEquals("已过期", rowButton(goods, "游戏周边T恤").getText().toString());
        assertEquals("已兑换", rowButton(goods, "猫爪鼠标垫").getText().toString());

        rowButton(goods, "萌猫抱枕").performClick();
        idleUntilDialogShows("确定");
        // The message shows only the saved detail address, with a line break before it and after
        // it, and no name.
        assertEquals("默认收货地址为:\n科技园1号\n", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.dialog_message)).getText().toString());
        clickInDialog("确定");

        // The test assumes 萌猫抱枕 is prizes.get(0) on the server; confirming sets its excState to
        // "1" and the row text to 处理中.
        idleUntil(() -> "处理中".equals(rowButton(goods, "萌猫抱枕").getText().toString()));
        assertEquals("1", server.users.get(ME).prizes.get(0).getString("excState"));
    }

    @Test
    public void redeemWithoutAddressLeadsToTheAddressPageWhichSavesIt() throws Exception {
        // No address is seeded here, so the redeem dialog offers 填写地址, which opens the address
        // form.
        CustomActionBarBackActivity goods = openGoods();
        rowButton(goods, "萌猫抱枕").performClick();
        idleUntilDialogShows("填写地址");
        clickInDialog("填写地址");
        CustomActionBarBackActivity page = next(goods, CustomActionBarBackActivity.class);
        idleUntil(() -> page.findViewById(R.id.btn_hold).isShown());

        type(page, R.id.tv_goods_name, "张三");
        type(page, R.id.tv_phone, "13912345678");
        page.findViewById(R.id.ll_geography).performClick();
        Dialog cities = ShadowDialog.getLatestDialog();
        // Drags of 2, 1 and 2 items on the province, city and district wheels pick the region
        // asserted below; the zip code is filled in from that choice and is never typed.
        drag(cities, R.id.wheel_province, 2);
        drag(cities, R.id.wheel_city, 1);
        drag(cities, R.id.wheel_district, 2);
        cities.findViewById(R.id.btn_confirm).performClick();
        assertEquals("广东省深圳市南山区", ((TextView) page.findViewById(R.id.tv_geography)).getText().toString());
        assertEquals("518051", ((TextView) page.findViewById(R.id.tv_zip_code)).getText().toString());
        type(page, R.id.tv_address, "科技园1号");
        page.findViewById(R.id.btn_hold).performClick();

        idleUntil(() -> "保存地址成功！".equals(lastToast()));
        JSONObject saved = server.users.get(ME).address;
        // All seven fields are joined into one string for a single check; a field saved under
        // another key reads as null and shows up as "null" in the string.
        assertEquals("张三13912345678518051广东省深圳市南山区科技园1号", saved.getString("userRealName")
                + saved.getString("mobile") + saved.getString("zipCode") + saved.getString("province")
                + saved.getString("city") + saved.getString("area") + saved.getString("detailAddr"));
    }

    @Test
    public void addressFieldsAreCheckedInOrderBeforeSaving() throws Exception {
        CustomActionBarBackActivity goods = openGoods();
        click(goods, "收货地址");
        CustomActionBarBackActivity page = next(goods, CustomActionBarBackActivity.class);
        idleUntil(() -> page.findViewById(R.id.btn_hold).isShown());
        View hold = page.findViewById(R.id.btn_hold);

        hold.performClick();
        assertEquals("请输入收货人姓名", lastToast());
        type(page, R.id.tv_goods_name, "张三");
        hold.performClick();
        assertEquals("请输入联系电话", lastToast());
        // A ten-digit number gets past the empty check but fails the format check; the five-digit
        // zip code below fails the same way.
        type(page, R.id.tv_phone, "1391234567");
        hold.performClick();
        assertEquals("请输入正确的手机号码", lastToast());
        type(page, R.id.tv_phone, "13912345678");
        type(page, R.id.tv_zip_code, "51805");
        hold.performClick();
        assertEquals("请输入正确的邮政编码", lastToast());
        type(page, R.id.tv_zip_code, "518051");
        hold.performClick();
        assertEquals("请选择所在地区", lastToast());
        page.findViewById(R.id.tv_geography).performClick();
        // Confirming without a drag takes the first entry on each wheel.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals("北京市北京市东城区", ((TextView) page.findViewById(R.id.tv_geography)).getText().toString());
        hold.performClick();
        assertEquals("请输入详细地址", lastToast());
        // Pending main-looper work is run before the last check, so a save queued by any earlier
        // tap would have reached the server by then.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(server.users.get(ME).address.getString("userRealName"));
    }
}
