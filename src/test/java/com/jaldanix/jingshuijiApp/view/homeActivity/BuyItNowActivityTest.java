/*
 * Tests the confirm-order screen. One test goes from a two-product cart through select-all and
 * checkout into BuyItNowActivity and checks the default address and totals. It then picks the
 * second address in MySiteActivity, feeds that result back, places the order and reads it back
 * through OrderDetailsActivity. The other test opens the screen directly with a cart id for a user
 * who has no address, and expects the order to be refused.
 */
package com.jaldanix.jingshuijiApp.view.homeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldanix.jingshuijiApp.MainActivity;
import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.ShopTestBase;
import com.jaldanix.jingshuijiApp.view.PaymenActivity;
import com.jaldanix.jingshuijiApp.view.myactivity.MySiteActivity;
import com.jaldanix.jingshuijiApp.view.myactivity.OrderDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Confirm order — items, totals, default address, picking another one, placing the order. */
@RunWith(RobolectricTestRunner.class)
public class BuyItNowActivityTest extends ShopTestBase {

    @Test
    public void confirmPickAnotherAddressAndPlaceOrder() throws Exception {
        String token = loggedInUser("");
        addAddress(token, "王五", "13711112222", "东直门大街1号");
        // The first address added becomes the default, so the screen must first show the first
        // consignee and switch only after the pick.
        addAddress(token, "赵六", "13733334444", "王府井大街2号");
        post("cartAdd", token, "product_id", "7");
        post("cartAdd", token, "product_id", "8");
        MainActivity main = main("FRAFMENTID", "1");
        RecyclerView cart = main.findViewById(R.id.shopping_xrlv);
        waitUntil(() -> cart.getAdapter().getItemCount() == 2);
        main.findViewById(R.id.shopping_select).performClick();
        main.findViewById(R.id.shopping_immediate_payment).performClick();
        BuyItNowActivity buy = next(main, BuyItNowActivity.class);

        waitUntil(() -> "王五".equals(text(buy, R.id.buy_name)));
        assertEquals("13711112222", text(buy, R.id.buy_phone));
        assertEquals("北京市 北京市 东城区 东直门大街1号", text(buy, R.id.buy_site));
        assertEquals("需元宝:50", text(buy, R.id.buy_integral));
        // 528.00 is 129.00 + 399.00 for products 7 and 8. With no 元宝 nothing is taken off, as the
        // order details confirm later.
        assertEquals("￥528.00", text(buy, R.id.buy_Allmoney));
        // Row 1 is the second cart item, product 8.
        View item = row(buy.findViewById(R.id.buy_recycler), 1);
        assertEquals("RO反渗透膜滤芯", text(item, R.id.confirmOrder_title));
        assertEquals("￥399.00", text(item, R.id.confirmOrder_money));

        buy.findViewById(R.id.buy_shipping_address).performClick();
        MySiteActivity site = next(buy, MySiteActivity.class);
        RecyclerView sites = site.findViewById(R.id.mysite_rlv);
        waitUntil(() -> sites.getAdapter().getItemCount() == 3);  // two addresses and the add button
        row(sites, 1).performClick();
        assertTrue(site.isFinishing());
        // Clicking a row finishes MySiteActivity with a result. That result is not delivered on
        // its own here, so receiveResult hands its code and intent to buy directly.
        shadowOf(buy).receiveResult(site.getIntent(), shadowOf(site).getResultCode(), shadowOf(site).getResultIntent());
        assertEquals("赵六", text(buy, R.id.buy_name));
        assertEquals("北京市 北京市 东城区 王府井大街2号", text(buy, R.id.buy_site));

        buy.findViewById(R.id.buy_payment).performClick();
        // The new order id reaches the payment screen as mOrderID; opening order details with it
        // checks what the server stored.
        PaymenActivity pay = next(buy, PaymenActivity.class);
        OrderDetailsActivity details = launch(OrderDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OrderDetailsActivity.class).putExtra("order_id", pay.getIntent().getStringExtra("mOrderID")));
        waitUntil(() -> "赵六".equals(text(details, R.id.orderdetails_name)));
        assertEquals("已优惠:0", text(details, R.id.orderdetails_discounts));  // a new user has no 元宝
        assertEquals("￥528.00", text(details, R.id.orderdetails_price));
        // Placing the order empties the cart on the server.
        assertEquals(0, post("cartIndex", token).getAsJsonArray("data").size());
    }

    @Test
    public void withoutAddressOrderIsRefused() throws Exception {
        String token = loggedInUser("");
        post("cartAdd", token, "product_id", "7");
        String cartId = post("cartIndex", token).getAsJsonArray("data").get(0).getAsJsonObject().get("cart_id").getAsString();
        // Only create() runs here, so the cart reply can be handled before start and resume; the
        // test checks this order of steps.
        ActivityController<BuyItNowActivity> screen = Robolectric.buildActivity(BuyItNowActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BuyItNowActivity.class).putExtra("cardID", cartId)).create();
        BuyItNowActivity buy = screen.get();
        RecyclerView items = buy.findViewById(R.id.buy_recycler);
        row(items, 0);  // laid out before the reply is handled: its rows must still show
        waitUntil(() -> "￥129.00".equals(text(buy, R.id.buy_Allmoney)));
        assertEquals("PP棉+活性炭复合滤芯", text(row(items, 0), R.id.confirmOrder_title));
        // The lifecycle is completed only after the reply. The shipping-address view is visible
        // and the no-address view gone, even though this user has no address.
        screen.start().resume().visible();
        assertEquals(View.GONE, buy.findViewById(R.id.buy_no_address).getVisibility());
        assertEquals(View.VISIBLE, buy.findViewById(R.id.buy_shipping_address).getVisibility());
        buy.findViewById(R.id.buy_payment).performClick();
        waitForToast("请选择收货地址");
        // The refusal comes before any navigation, so no activity has been started.
        assertNull(shadowOf(buy).getNextStartedActivity());
    }
}
