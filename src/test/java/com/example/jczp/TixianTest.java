/*
 * Robolectric tests for the Tixian screen, run against a local server. The screen shows the
 * balance passed in the "money" extra and the user's bound payout accounts, limits what can be
 * typed as an amount, asks the server for an SMS code and submits a withdrawal. Every test first
 * calls open(), which builds the activity with a 350.5 balance and waits for the account reply.
 * The tests then click views and check texts, toasts, started activities and the server's "user"
 * state, which holds the balance the server actually deducted.
 */
package com.example.jczp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.ServerTestBase;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class TixianTest extends ServerTestBase {
    private Activity a;

    /** Opens Tixian with balance 350.5 and waits for getDealCardInfo. */
    private void open() {
        a = Robolectric.buildActivity(Tixian.class, new Intent(app, Tixian.class).putExtra("money", "350.5")).setup().get();
        // Polls until the WeChat binding text is filled, taken as the sign that the account reply
        // has been shown; asserting earlier could read empty views.
        await(() -> text(R.id.wechat_number_text).length() > 0);
    }

    private TextView v(int id) {
        return a.findViewById(id);
    }

    private String text(int id) {
        return v(id).getText().toString();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Reads a field of the server's "user" object as a string, so balances are compared as text
     * such as "250.5".
     */
    private String state(String key) {
        return server.state().getAsJsonObject("user").get(key).getAsString();
    }

    @Test
    public void showsBalancePhoneAndBindings() {
        open();
        assertEquals("账户余额：350.5，", text(R.id.user_money_text));
        assertEquals("13800000000", text(R.id.phone_text));
        assertEquals("张三", text(R.id.alipay_name_text));
        assertEquals("138****0000", text(R.id.alipay_number_text));
        assertEquals(View.VISIBLE, v(R.id.alipay_change_button).getVisibility());
        assertEquals("未绑定", text(R.id.wechat_number_text));
        assertEquals(View.GONE, a.findViewById(R.id.bank_select_layout).getVisibility());
    }

    @Test
    public void amountRules() {
        open();
        // Each pair is typed input and the field content expected after it: more than two decimals
        // are cut to two (12.345 gives 12.34), a lone dot becomes "0.", "05" is held at "0", 400
        // is over the 350.5 balance and is replaced by it, and 99.5 is kept as typed.
        String[][] cases = {{"12.345", "12.34"}, {".", "0."}, {"05", "0"}, {"400", "350.5"}, {"99.5", "99.5"}};
        for (String[] c : cases) {
            v(R.id.tixian_money_edit).setText(c[0]);
            // The typed input is the failure message, so a failing case names itself.
            assertEquals(c[0], c[1], text(R.id.tixian_money_edit));
        }
        click(R.id.all_tixian_text);
        // Withdraw-all fills 300, not the full 350.5 balance that the over-balance typing case
        // falls back to.
        assertEquals("300", text(R.id.tixian_money_edit));
    }

    @Test
    public void withdrawWithCode() {
        open();
        click(R.id.tixian_button);
        // With no payout method chosen, the tap gives this toast before any withdrawal request.
        assertEquals("请选择提现方式", ShadowToast.getTextOfLatestToast());
        click(R.id.alipay_select_layout);
        click(R.id.verification_code_text);
        // wait until the server has sent the code and the countdown has begun
        await(() -> !((String) ReflectionHelpers.getField(a, "service_verifycode")).isEmpty()
                && !v(R.id.verification_code_text).isEnabled());
        String code = server.state().get("last_code").getAsString(); // the SMS on the phone
        // The code is to be known only from the server's state, standing for the SMS, and never
        // from the reply the activity keeps in service_verifycode.
        assertNotEquals("the reply must not carry the code", code, ReflectionHelpers.getField(a, "service_verifycode"));
        v(R.id.tixian_money_edit).setText("100");
        // Chooses a code sure to differ from the real one: 111111 if the real code happens to be
        // 000000, else 000000.
        v(R.id.verification_code_edit).setText(code.equals("000000") ? "111111" : "000000");
        click(R.id.tixian_button);
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code must neither navigate away nor touch the balance.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("350.5", state("balance"));

        v(R.id.verification_code_edit).setText(code);
        click(R.id.tixian_button);
        await(a::isFinishing);
        assertEquals(User_jingcai.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The deduction is exact decimal arithmetic: 350.5 minus 100 gives 250.5.
        assertEquals("250.5", state("balance"));
    }

    @Test
    public void unbindAlipay() {
        open();
        click(R.id.alipay_change_button);
        await(() -> text(R.id.alipay_number_text).equals("未绑定"));
        assertEquals("支付宝", text(R.id.alipay_name_text));
        assertEquals(View.GONE, v(R.id.alipay_change_button).getVisibility());
        // Reopening fetches the account info again, so the unbinding must have been stored on the
        // server, not just shown.
        open(); // a fresh getDealCardInfo
        assertEquals("未绑定", text(R.id.alipay_number_text));
    }

    @Test
    public void unboundWechatStartsSignIn() {
        // lastReq is static in the WeChat stub, so it is cleared to make sure the assertion sees
        // only this test's request.
        WXAPIFactory.lastReq = null;
        open();
        click(R.id.wechat_select_layout);
        assertEquals("snsapi_userinfo", WXAPIFactory.lastReq.scope);
        // After the tap the application object's WenXinFlag field must be 3, and the screen
        // finishes itself.
        assertEquals(3, (int) ReflectionHelpers.getField(app, "WenXinFlag"));
        assertTrue(a.isFinishing());
    }
}
