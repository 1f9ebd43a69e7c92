/*
 * Tests the cart tab. cart() makes a new user, adds products through cartAdd, opens MainActivity
 * on the cart fragment, and waits until the list shows as many rows as cartIndex returns. The row
 * helpers read quantities and price x number back from the backend, so each step on screen is
 * checked against the server's state. cart() sets the token and rv fields, so it must run before
 * rows(), number(), sum() or tap().
 */
package com.jaldanix.jingshuijiApp.view.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaldanix.jingshuijiApp.MainActivity;
import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.ShopTestBase;
import com.jaldanix.jingshuijiApp.view.homeActivity.BuyItNowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** The cart tab — list, ticks and totals, plus/minus, edit-mode delete, checkout. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingFragmentTest extends ShopTestBase {
    private String token;
    private RecyclerView rv;

    /** A fresh user's cart filled with these products (one row per product), on the cart tab. */
    private MainActivity cart(String... products) throws Exception {
        token = loggedInUser("");
        for (String p : products) {
            post("cartAdd", token, "product_id", p);
        }
        MainActivity main = main("FRAFMENTID", "1");
        rv = main.findViewById(R.id.shopping_xrlv);
        // The row count comes from the backend, because adding the same product twice makes one
        // row with number 2, not two rows.
        int rows = rows().size();
        waitUntil(() -> rv.getAdapter().getItemCount() == rows);
        return main;
    }

    private JsonArray rows() throws Exception {
        return post("cartIndex", token).getAsJsonArray("data");
    }

    private int number(int i) throws Exception {  // the row's quantity on the stand-in
        return rows().get(i).getAsJsonObject().get("number").getAsInt();
    }

    /** price x number of cart row i on the stand-in. */
    private double sum(int i) throws Exception {
        JsonObject r = rows().get(i).getAsJsonObject();
        // Multiplying as BigDecimal avoids float error before the final doubleValue, so the result
        // matches String.valueOf of the shown total, e.g. 129.00 x 2 gives 258.0.
        return new BigDecimal(r.get("price").getAsString()).multiply(r.get("number").getAsBigDecimal()).doubleValue();
    }

    private void tap(int row, int id) {
        row(rv, row).findViewById(id).performClick();
    }

    @Test
    public void cartListQuantityDeleteAndCheckout() throws Exception {
        MainActivity main = cart("7", "8", "4");
        assertEquals("PP棉+活性炭复合滤芯", text(row(rv, 0), R.id.shopping_title));
        assertEquals("129.00", text(row(rv, 0), R.id.xrlv_qian));
        assertEquals("1", text(row(rv, 0), R.id.xrlv_quantity));

        tap(0, R.id.xrlv_plus);
        // Waiting for the label and then reading number(0) checks that the change reached both the
        // screen and the server.
        waitUntil(() -> "2".equals(text(row(rv, 0), R.id.xrlv_quantity)));
        assertEquals(2, number(0));
        tap(0, R.id.xrlv_subtract);
        waitUntil(() -> "1".equals(text(row(rv, 0), R.id.xrlv_quantity)));
        assertEquals(1, number(0));

        // Edit mode swaps the bottom bar: shopping_rllss (with delete) shows and shopping_rlls
        // (with checkout) hides. tv_bianjis switches back later.
        main.findViewById(R.id.tv_bianji).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.shopping_rllss).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.shopping_rlls).getVisibility());
        main.findViewById(R.id.shopping_delete).performClick();
        assertEquals("请选择一个商品", ShadowToast.getTextOfLatestToast());
        tap(2, R.id.shopping_ckb);
        main.findViewById(R.id.shopping_delete).performClick();
        waitForToast("删除成功");
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals(2, rows().size());

        main.findViewById(R.id.tv_bianjis).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.shopping_rlls).getVisibility());
        tap(0, R.id.shopping_ckb);
        tap(1, R.id.shopping_ckb);
        main.findViewById(R.id.shopping_immediate_payment).performClick();
        BuyItNowActivity buy = next(main, BuyItNowActivity.class);
        JsonArray left = rows();
        // cardID holds the ticked rows' cart ids in list order, joined by a comma, e.g. "12,13".
        assertEquals(left.get(0).getAsJsonObject().get("cart_id").getAsInt() + ","
                + left.get(1).getAsJsonObject().get("cart_id").getAsInt(), buy.getIntent().getStringExtra("cardID"));
    }

    @Test
    public void totalFollowsTicksAndSelectAll() throws Exception {
        // Adding 7 twice yields one row with number 2, so there are three rows, matching a, b and
        // c.
        MainActivity main = cart("7", "7", "8", "4");  // rows: 7 x2, 8 x1, 4 x1
        double a = sum(0), b = sum(1), c = sum(2);
        TextView money = main.findViewById(R.id.shopping_money);
        tap(0, R.id.shopping_ckb);
        // The total follows the ticked rows: a, then a+b, then b once row 0 is unticked.
        // Select-all gives a+b+c, and a second click clears it to 0.0.
        assertEquals(String.valueOf(a), money.getText().toString());
        tap(1, R.id.shopping_ckb);
        assertEquals(String.valueOf(a + b), money.getText().toString());
        tap(0, R.id.shopping_ckb);
        assertEquals(String.valueOf(b), money.getText().toString());
        main.findViewById(R.id.shopping_select).performClick();
        assertEquals(String.valueOf(a + b + c), money.getText().toString());
        main.findViewById(R.id.shopping_select).performClick();
        assertEquals("0.0", money.getText().toString());
    }

    @Test
    public void minusAtOneKeepsOne() throws Exception {
        cart("8");
        tap(0, R.id.xrlv_subtract);
        // settle waits for the minus request to finish and runs its reply on the main looper. That
        // makes the unchanged 1 the final value, not one read before the reply arrived.
        settle();
        assertEquals("1", text(row(rv, 0), R.id.xrlv_quantity));
        assertEquals(1, number(0));
    }
}
