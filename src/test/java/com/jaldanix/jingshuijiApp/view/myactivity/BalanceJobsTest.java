/*
 * Covers the balance screen, the withdraw form with its bound Alipay or WeChat account, withdrawal
 * records and a money history list that loads more pages when dragged past its end. Setup posts
 * bindAccount and small withdraw requests straight to the API to create history rows, and the
 * screens are then checked against baseInfo and moneyhis replies. The load-more test cuts the
 * backend and serves error bodies, then restores it and checks that the next drag still fetches
 * page 2.
 */
package com.jaldanix.jingshuijiApp.view.myactivity;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaldanix.jingshuijiApp.CurrentActivity;
import com.jaldanix.jingshuijiApp.MainActivity;
import com.jaldanix.jingshuijiApp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** Balance, withdraw form, withdrawal records, paged money history; and the withdraw rules. */
@RunWith(RobolectricTestRunner.class)
public class BalanceJobsTest extends MyTabTestBase {

    /**
     * Types an amount and taps apply; the result shows up as a toast or a new screen, which
     * callers wait for.
     */
    private static void apply(WithdrawalRecordActivity form, String money) {
        ((EditText) form.findViewById(R.id.integraltocash_money)).setText(money);
        form.findViewById(R.id.integraltocash_sqtx).performClick();
    }

    @Test
    public void withdrawThenRecordsAndPagedMoneyHistory() throws Exception {
        String token = demo();
        post("bindAccount", token, "alipay", "demo@alipay.example", "alipay_name", "张三");
        for (int i = 0; i < 10; i++) { // enough balance changes for a second page of history
            // Each 0.01 withdrawal adds one history entry, so these and the later 12.50 entry go
            // beyond the ten rows of the first page.
            post("withdraw", token, "money", "0.01", "type", "1");
        }
        // The balance string is read before any UI action, so later checks compare exact text,
        // with ￥ in front on the balance screen.
        String before = baseInfo(token).get("balance").getAsString();
        MyBalanceActivity balance = open(myTab(), R.id.my_balance, MyBalanceActivity.class);
        assertEquals("￥" + before, text(balance, R.id.balance_money));

        balance.findViewById(R.id.balance_Withdraw).performClick();
        WithdrawalRecordActivity form = next(balance, WithdrawalRecordActivity.class);
        assertEquals(before, text(form, R.id.integraltocash_allmoney));
        waitUntil(() -> form.findViewById(R.id.zhifubao_relative).getVisibility() == View.VISIBLE);
        assertEquals("demo@alipay.example", text(form, R.id.zhifubao_code));
        assertEquals("张三", text(form, R.id.zhifubao_name));
        // The withdraw-all link copies the whole balance into the amount field.
        form.findViewById(R.id.integraltocash_alltx).performClick();
        assertEquals(before, text(form, R.id.integraltocash_money));
        apply(form, "12.50");
        // A successful apply goes back to MainActivity with IDS 100.
        assertEquals("100", next(form, MainActivity.class).getIntent().getStringExtra("IDS"));
        waitForToast("提现申请已提交");
        // BigDecimal keeps the subtraction exact, so a balance of 100.00 becomes 87.50, and
        // toPlainString gives it as plain decimal text.
        assertEquals(new BigDecimal(before).subtract(new BigDecimal("12.50")).toPlainString(),
                baseInfo(token).get("balance").getAsString());

        balance.findViewById(R.id.balance_record).performClick();
        View record = row(next(balance, WithdrawActivity.class).findViewById(R.id.Withdraw_rlv), 0, 1);
        assertEquals("提现到支付宝", text(record, R.id.integral_title));
        assertEquals("12.50", text(record, R.id.integral_quantity));

        balance.findViewById(R.id.balance_Current).performClick();
        RecyclerView history = next(balance, CurrentActivity.class).findViewById(R.id.Withdraw_rlv);
        // Row 0 is the 12.50 withdrawal, shown as -12.50, and the first page holds 10 rows.
        assertEquals("-12.50", text(row(history, 0, 10), R.id.integral_quantity));
        assertEquals(10, history.getAdapter().getItemCount());
        // A down at y 1500, a move to 1000 and an up at 500, all at x 500, make an upward drag;
        // with the last row showing, the list asks for the next page.
        for (int y : new int[] {1500, 1000, 500}) { // drag the list up with its last row showing: load more
            history.dispatchTouchEvent(MotionEvent.obtain(0, y, y == 1500 ? MotionEvent.ACTION_DOWN
                    : y == 500 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 500, y, 0));
        }
        JsonArray page2 = post("moneyhis", token, "page", "2").getAsJsonArray("data");
        // Page 2 is fetched over the API as well, so the expected row count and first row come
        // from the same data the screen loads.
        View first2 = row(history, 10, 10 + page2.size());
        assertEquals(10 + page2.size(), history.getAdapter().getItemCount());
        JsonObject expected = page2.get(0).getAsJsonObject();
        assertEquals(expected.get("type_text").getAsString(), text(first2, R.id.integral_title));
        assertEquals(expected.get("money").getAsString(), text(first2, R.id.integral_quantity));
    }

    @Test
    public void moneyHistoryLoadMoreFailuresShowAMessageAndKeepThePage() throws Exception {
        String token = demo();
        post("bindAccount", token, "alipay", "demo@alipay.example", "alipay_name", "张三");
        for (int i = 0; i < 11; i++) {
            post("withdraw", token, "money", "0.01", "type", "1");
        }
        RecyclerView history = launch(CurrentActivity.class).findViewById(R.id.Withdraw_rlv);
        // Waits for the first page of 10 rows before any drag.
        row(history, 9, 10);
        Runnable loadMore = () -> {
            for (int y : new int[] {1500, 1000, 500}) {
                history.dispatchTouchEvent(MotionEvent.obtain(0, y, y == 1500 ? MotionEvent.ACTION_DOWN
                        : y == 500 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 500, y, 0));
            }
        };
        // The backend URL property is saved so it can be put back after the failure steps.
        String backend = System.getProperty("backend.url");
        // With the backend unreachable, the drag must show a failure toast, and so must the 502
        // page and the empty 200 body that follow.
        offline();
        loadMore.run();
        waitForToast("网络请求失败");
        for (String body : new String[] {"<html>Bad Gateway</html>", ""}) { // error page, empty body
            ShadowToast.reset();
            answering(body.isEmpty() ? 200 : 502, body);
            loadMore.run();
            waitForToast("网络请求失败");
        }
        System.setProperty("backend.url", backend);
        loadMore.run(); // page 2, not a page past the failed ones
        JsonArray page2 = post("moneyhis", token, "page", "2").getAsJsonArray("data");
        View first2 = row(history, 10, 10 + page2.size());
        // The first new row matching page 2 shows that the failed drags did not move the page
        // counter forward.
        assertEquals(page2.get(0).getAsJsonObject().get("type_text").getAsString(), text(first2, R.id.integral_title));
        assertEquals(10 + page2.size(), history.getAdapter().getItemCount());
    }

    @Test
    public void withdrawNeedsBoundAccountAndEnoughBalance() throws Exception {
        // A new user has no bound account and a balance of 0.00.
        String token = loggedInUser("");
        MyBalanceActivity balance = open(myTab(), R.id.my_balance, MyBalanceActivity.class);
        balance.findViewById(R.id.balance_Withdraw).performClick();
        WithdrawalRecordActivity form = next(balance, WithdrawalRecordActivity.class);
        // With nothing bound, the form shows the bind prompt and refuses to apply.
        waitUntil(() -> form.findViewById(R.id.binding_zhifubao).getVisibility() == View.VISIBLE);
        apply(form, "1");
        waitForToast("请先绑定支付宝账号");

        post("bindAccount", token, "wechat", "wx_user_1", "wechat_name", "王五");
        // WeChat is bound over the API while the form is open; choosing the WeChat option then
        // shows that account.
        form.findViewById(R.id.Withdraw_wx).performClick();
        waitUntil(() -> form.findViewById(R.id.weixin_linear).getVisibility() == View.VISIBLE);
        assertEquals("wx_user_1", text(form, R.id.weixin_code));
        apply(form, "1");
        waitForToast("余额不足");
        // The refused withdrawal must leave the balance at 0.00.
        assertEquals("0.00", baseInfo(token).get("balance").getAsString());
    }
}
