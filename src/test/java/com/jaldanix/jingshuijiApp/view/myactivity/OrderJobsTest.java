/*
 * Checks the order screens against a live backend: moving orders between the status tabs, the row
 * buttons shown for each status, and one order's details page. The order helper places a demo
 * order, can pay for it, and reads its order code from orderIndex. The list helper polls the
 * fragments for the MyOrderListFragment whose tagID matches a status. The row helper finds an
 * order's row by its "订单编号:" label. Each test that places orders must set the token field first,
 * because order reads it. One test builds OrderDetailsRlvAdapter directly and reads which buttons
 * are visible for each status.
 */
package com.jaldanix.jingshuijiApp.view.myactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jaldanix.jingshuijiApp.MainActivity;
import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.ShopTestBase;
import com.jaldanix.jingshuijiApp.adapter.OrderDetailsRlvAdapter;
import com.jaldanix.jingshuijiApp.bean.OrderDetailsBean;
import com.jaldanix.jingshuijiApp.view.PaymenActivity;
import com.jaldanix.jingshuijiApp.view.fragment.MyOrderListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

/** Jobs 15 and 16: the order tabs and their actions, one order's details. Paid orders use the demo's balance. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest extends ShopTestBase {
    /**
     * Set from demo() at the start of a test; order(product, paid) sends it with every request, so
     * it must be assigned before any call to that helper.
     */
    private String token;

    /** A demo order for one product, paid with the balance if asked: {id, order code}. */
    private String[] order(String product, boolean paid) throws Exception {
        String id = order(token, product);
        if (paid) {
            // The payment must return code 200, so a refused payment stops the test here and not
            // later in a tab check.
            assertEquals(200, post("payOrder", token, "order_id", id, "type", "3").get("code").getAsInt());
        }
        // Rows show the order code, not the id, so the status-0 list on page 1 is scanned for the
        // new id to read its order_code.
        for (JsonElement o : post("orderIndex", token, "status", "0", "page", "1").getAsJsonArray("data")) {
            if (o.getAsJsonObject().get("order_id").getAsString().equals(id)) {
                return new String[] {id, o.getAsJsonObject().get("order_code").getAsString()};
            }
        }
        // Reached when the new id is not among the orders on page 1.
        throw new AssertionError("order not listed");
    }

    /** The "my" tab's order link (my_obligation, my_receiving, my_completed) opens the order tabs. */
    private static OrderFormActivity orders(MainActivity main, int link) throws Exception {
        main.findViewById(link).performClick();
        return next(main, OrderFormActivity.class);
    }

    /** The order list of the tab for this status. */
    private static RecyclerView list(OrderFormActivity form, String status) throws Exception {
        // A one-element array lets the lambda store its result, since a lambda can only capture
        // effectively final locals.
        View[] found = new View[1];
        waitUntil(() -> {
            for (Fragment f : form.getSupportFragmentManager().getFragments()) {
                // The view null check skips a fragment that is attached but has no view yet; if
                // several fragments match, the last one in the list wins.
                if (f instanceof MyOrderListFragment && status.equals(f.getArguments().getString("tagID")) && f.getView() != null) {
                    found[0] = f.getView().findViewById(R.id.order_xrlv);
                }
            }
            return found[0] != null;
        });
        return (RecyclerView) found[0];
    }

    /** The row showing the order with this code, or null. */
    private static View row(RecyclerView rv, String[] order) {
        // Scans rows from index 0 until row returns null, so only rows the helper can reach are
        // searched.
        for (int i = 0; row(rv, i) != null; i++) {
            // The label is matched in full, prefix included: for code X the text must be "订单编号:X".
            if (("订单编号:" + order[1]).equals(text(row(rv, i), R.id.order_sun))) {
                return row(rv, i);
            }
        }
        return null;
    }

    @Test
    public void orderTabsPayCancelConfirmDelete() throws Exception {
        token = demo();
        // Order a stays unpaid and belongs on tab 1; order b is paid and belongs on tab 2. Both
        // are for product 7.
        String[] a = order("7", false), b = order("7", true);
        MainActivity main = main("IDS", "100");
        OrderFormActivity form = orders(main, R.id.my_obligation);
        TabLayout tabs = form.findViewById(R.id.order_tabl);
        // The four tabs match statuses "1" to "4" used with list below.
        assertEquals(4, tabs.getTabCount());

        RecyclerView pending = list(form, "1");
        waitUntil(() -> row(pending, a) != null);
        // The paid order must not show among pending ones.
        assertNull(row(pending, b));
        assertEquals("待付款", text(row(pending, a), R.id.order_Paymen));
        row(pending, a).findViewById(R.id.item_payment).performClick();
        // The pay button starts PaymenActivity with the order id as ORDERID; it does not pay by
        // itself.
        Intent pay = shadowOf(form).getNextStartedActivity();
        assertEquals(PaymenActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(a[0], pay.getStringExtra("ORDERID"));
        row(pending, a).findViewById(R.id.order_delete).performClick();
        assertEquals("无法删除未完成订单", ShadowToast.getTextOfLatestToast());
        // Read before the cancel so the points screen can be compared with this value afterwards.
        int points = MyTabTestBase.baseInfo(token).get("integral").getAsInt();
        row(pending, a).findViewById(R.id.item_cancel).performClick();
        waitForToast("订单已取消");
        // Lets the list reload after the toast, before the row is checked for removal.
        settle();
        assertNull(row(pending, a));
        // The server reports the cancellation as well, not just the screen.
        assertEquals("订单已取消", post("gainResidueTime", token, "order_id", a[0]).get("msg").getAsString());
        MyPointsActivity pointsScreen = MyTabTestBase.open(MyTabTestBase.myTab(), R.id.my_points, MyPointsActivity.class);
        assertEquals(String.valueOf(points + 10), text(pointsScreen, R.id.points_integral));  // the 10 元宝 come back

        RecyclerView paid = list(form, "2");  // the neighbour tab is loaded with the first one
        waitUntil(() -> row(paid, b) != null);
        assertEquals("待发货", text(row(paid, b), R.id.order_Paymen));
        // Moves b on the server from awaiting shipment to shipped; the assert checks that the
        // server found the order.
        assertTrue(server.shipOrder(b[0]));
        // Index 2 is the third tab, status "3".
        tabs.getTabAt(2).select();
        RecyclerView shipped = list(form, "3");
        waitUntil(() -> row(shipped, b) != null);
        row(shipped, b).findViewById(R.id.item_affirm).performClick();
        waitForToast("已确认收货");
        settle();
        assertNull(row(shipped, b));

        // The completed link opens a new OrderFormActivity, whose status-4 list is searched.
        RecyclerView completed = list(orders(main, R.id.my_completed), "4");
        waitUntil(() -> row(completed, b) != null);
        assertEquals("已完成", text(row(completed, b), R.id.order_Paymen));
        row(completed, b).findViewById(R.id.order_delete).performClick();
        waitForToast("删除成功");
        settle();
        assertNull(row(completed, b));
        // After the delete the server no longer knows the order.
        assertEquals("订单不存在", post("orderDetail", token, "order_id", b[0]).get("msg").getAsString());
    }

    @Test
    public void orderActionsByStatus() {
        // Each string has one flag per button id, in the order of the array below. For example,
        // "1101" for status 1 shows pay, cancel and delete but hides confirm.
        String[] shown = {"1101", "0001", "0011", "0001"};  // pay, cancel, confirm receipt, delete per tab 1..4
        for (int status = 1; status <= 4; status++) {
            RecyclerView rv = new RecyclerView(RuntimeEnvironment.getApplication());
            rv.setLayoutManager(new LinearLayoutManager(rv.getContext()));
            // A single bean with an empty item list gives the adapter exactly one row; the status
            // argument alone decides which buttons that row shows.
            rv.setAdapter(new OrderDetailsRlvAdapter(R.layout.item_orderdetails, new ArrayList<>(Collections.singletonList(
                    new Gson().fromJson("{list:[]}", OrderDetailsBean.DataBean.class))), status));
            View row = row(rv, 0);
            String actions = "";
            for (int id : new int[] {R.id.item_payment, R.id.item_cancel, R.id.item_affirm, R.id.order_delete}) {
                // Both INVISIBLE and GONE count as "0".
                actions += row.findViewById(id).getVisibility() == View.VISIBLE ? "1" : "0";
            }
            // The message names the status that failed.
            assertEquals("status " + status, shown[status - 1], actions);
        }
    }

    @Test
    public void orderDetailsShowItemsAddressAndLogistics() throws Exception {
        token = demo();
        // Product 8 is paid and then shipped below, so it lists on tab 3 with a logistics number.
        String[] c = order("8", true);
        assertTrue(server.shipOrder(c[0]));
        // The expected name, address and logistics number come from the server's own details reply
        // instead of fixed text.
        JsonObject stored = post("orderDetail", token, "order_id", c[0]).getAsJsonObject("data");
        JsonObject address = stored.getAsJsonObject("address");
        String logNum = stored.getAsJsonObject("orderInfo").get("logistice_num").getAsString();

        OrderFormActivity form = orders(main("IDS", "100"), R.id.my_receiving);
        RecyclerView shipped = list(form, "3");
        waitUntil(() -> row(shipped, c) != null);
        row(shipped, c).performClick();
        OrderDetailsActivity details = next(form, OrderDetailsActivity.class);
        // Keyed on the logistics number, the wait lasts until the details reply has been rendered.
        waitUntil(() -> ("物流单号:" + logNum).equals(text(details, R.id.orderdetails_expresss)));
        assertEquals("物流名称:顺丰速运", text(details, R.id.orderdetails_express));
        assertEquals(address.get("consignee").getAsString(), text(details, R.id.orderdetails_name));
        assertEquals(address.get("address").getAsString(), text(details, R.id.orderdetails_site));
        assertEquals("￥359.00", text(details, R.id.orderdetails_price));  // 399 less the 40 元宝 used
        assertEquals("40", text(details, R.id.orderdetails_integral));
        // The discount shown equals the 40 元宝 used, the same figure as the integral field.
        assertEquals("已优惠:40", text(details, R.id.orderdetails_discounts));
        // The first row of the item list on the details page.
        View item = row(details.findViewById(R.id.orderdetails_recycler), 0);
        assertEquals("RO反渗透膜滤芯", text(item, R.id.orderdata_title));
        assertEquals("￥399.00", text(item, R.id.orderdata_money));
        assertEquals("1", text(item, R.id.orderdata_quantity));
    }

    @Test
    public void orderListWithoutNetworkSaysSo() throws Exception {
        // Going offline before launch makes the list load that starts with the screen fail.
        offline();
        launch(OrderFormActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderFormActivity.class)
                .putExtra("TYPE", "1"));
        waitForToast("网络请求失败");
    }
}
