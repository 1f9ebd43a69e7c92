/*
 * Drives PaymenActivity against the backend. Each test gets a user token, places an order through
 * order(), opens the payment screen with that order id, and waits for the shown amount. It then
 * clicks a payment box and the confirm button. It checks the toast, the next activity, the balance
 * and, through gainResidueTime, whether the order is still unpaid. The token and orderId fields
 * carry state from the setup helpers to balance() and unpaid(), so each test must set token first.
 */
package com.jaldanix.jingshuijiApp.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.jaldanix.jingshuijiApp.MainActivity;
import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.ShopTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** Paying an order — amount and time left, balance, WeChat and Alipay. */
@RunWith(RobolectricTestRunner.class)
public class PaymenActivityTest extends ShopTestBase {
    private String token, orderId;

    /** An order for one product, on the payment screen as BuyItNowActivity opens it. */
    private PaymenActivity payScreen(String product, String money) throws Exception {
        orderId = order(token, product);
        PaymenActivity pay = launch(PaymenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaymenActivity.class).putExtra("mOrderID", orderId));
        // Waiting for the amount text proves the order reply has been handled before any click.
        // The money string must match exactly, including its single decimal, e.g. "￥119.0".
        waitUntil(() -> money.equals(text(pay, R.id.paymen_money)));
        return pay;
    }

    private BigDecimal balance() throws Exception {
        return post("baseInfo", token).getAsJsonObject("data").get("balance").getAsBigDecimal();
    }

    private boolean unpaid() throws Exception {
        // Code 200 from gainResidueTime means the order still has time left to pay, which the
        // tests read as unpaid; any other code counts as paid.
        return post("gainResidueTime", token, "order_id", orderId).get("code").getAsInt() == 200;
    }

    /**
     * Ticks one payment box and then confirms. Clicking a box unticks the others, as the WeChat
     * check after a balance click shows.
     */
    private static void pay(PaymenActivity pay, int method) {
        pay.findViewById(method).performClick();
        pay.findViewById(R.id.paymen_confirm).performClick();
    }

    @Test
    public void balancePaysTheOrder() throws Exception {
        token = demo();
        BigDecimal before = balance();
        PaymenActivity pay = payScreen("7", "￥119.0");  // 129 less the 10 元宝 the demo spends
        String left = text(pay, R.id.paymen_time);
        // The countdown starts at 30 minutes, so right after opening it reads 30:00 or 29:xx.
        // Passing left as the message shows the actual text on failure.
        assertTrue(left, left.matches("支付剩余时间 (29:[0-5]\\d|30:00)"));

        pay(pay, R.id.paymen_yue_selector);
        assertFalse(((CheckBox) pay.findViewById(R.id.paymen_wx_selector)).isChecked());
        waitForToast("支付成功");
        assertEquals(MainActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        // The balance drops by exactly the amount shown, 119.00. BigDecimal.equals also compares
        // scale, so balance() must come back with two decimals.
        assertEquals(before.subtract(new BigDecimal("119.00")), balance());
        assertFalse(unpaid());
    }

    @Test
    public void shortBalanceAndProvidersLeaveOrderUnpaid() throws Exception {
        token = loggedInUser("");  // new users have balance 0
        addAddress(token, "王五", "13711112222", "东直门大街1号");
        PaymenActivity pay = payScreen("8", "￥399.0");  // no 元宝: the full price

        // clicks on the boxes always leave one ticked; with none ticked the app asks for one
        ((CheckBox) pay.findViewById(R.id.paymen_wx_selector)).setChecked(false);
        pay.findViewById(R.id.paymen_confirm).performClick();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());

        pay(pay, R.id.paymen_yue_selector);
        waitForToast("余额不足");
        pay(pay, R.id.paymen_wx_selector);
        waitForToast("请先安装微信或检查微信版本");
        pay(pay, R.id.paymen_zfb_selector);
        settle();
        // The one-element array lets the lambda count rounds. Waiting ten rounds gives the Alipay
        // thread time to answer before the test checks that no activity was started.
        int[] rounds = {0};
        waitUntil(() -> ++rounds[0] > 10);  // Alipay's answer (6001) comes back from its own thread
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertTrue(unpaid());

        offline();  // balance payment fails: its progress dialog goes and the failure is told
        pay(pay, R.id.paymen_yue_selector);
        waitForToast("网络请求失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void orderSpendsNoMoreYuanbaoThanTheBuyerHas() throws Exception {
        token = loggedInUser("");
        post("signIn", token);  // 5 元宝, while product 7 may take 10
        addAddress(token, "王五", "13711112222", "东直门大街1号");
        payScreen("7", "￥124.0");
        JsonObject taken = post("integralIndex", token).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("订单抵扣 -5", taken.get("type_text").getAsString() + " " + taken.get("integral").getAsInt());
        assertEquals(0, post("baseInfo", token).getAsJsonObject("data").get("integral").getAsInt());
    }
}
