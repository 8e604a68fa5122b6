/*
 * Opens feedback from the 我的 tab and checks that an empty submission is refused with a toast and
 * nothing sent. It then fills in type, contact kind, contact and content, and checks the single
 * record the test server stored.
 */
package com.telvetix.app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.telvetix.app.AppTestBase;
import com.telvetix.app.R;
import com.telvetix.app.ui.CustomActionBarBackActivity;
import com.telvetix.app.ui.MainActivity;

import org.junit.Test;

/** J77 send feedback from the 我的 tab. */
public class FeedBackTest extends AppTestBase {

    @Test
    public void feedbackNeedsContentThenReachesServer() throws Exception {
        MainActivity main = startMain();
        click(main, "我的");
        idleUntil(() -> main.findViewById(R.id.rl_user_feedback).isShown());
        main.findViewById(R.id.rl_user_feedback).performClick();
        CustomActionBarBackActivity page = next(main, CustomActionBarBackActivity.class);
        assertTrue(shows(page, "意见反馈"));
        assertTrue(shows(page, "功能建议"));

        // With no content the submit stops before any request, which is why server.feedback is
        // still empty right after.
        click(page, "提交");
        assertEquals("请输入反馈内容", lastToast());
        assertTrue(server.feedback.isEmpty());

        ((Spinner) page.findViewById(R.id.sp_type)).setSelection(1);
        Spinner phone = (Spinner) page.findViewById(R.id.sp_phone);
        // The mapping is checked at the end: type spinner position 1 arrives as type 1, while
        // contact spinner position 2 (邮箱) arrives as contactType 3.
        assertEquals("邮箱", ((TextView) phone.getAdapter().getDropDownView(2, null, phone)).getText().toString());
        phone.setSelection(2);
        ((EditText) page.findViewById(R.id.et_phone)).setText("cat@example.com");
        ((EditText) page.findViewById(R.id.et_feedback)).setText("礼包领取后找不到激活码");
        // Waiting until 邮箱 shows ensures the contact selection has been applied before submitting.
        idleUntil(() -> shows(page, "邮箱"));
        click(page, "提交");
        idleUntil(page::isFinishing);
        assertEquals("提交成功，感谢您的反馈", lastToast());

        assertEquals(1, server.feedback.size());
        JSONObject fb = server.feedback.get(0);
        assertEquals("礼包领取后找不到激活码", fb.getString("content"));
        assertEquals("cat@example.com", fb.getString("contact"));
        assertEquals(1, fb.getIntValue("type"));
        assertEquals(3, fb.getIntValue("contactType"));
    }
}
