package com.jaldanix.jingshuijiApp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaldanix.jingshuijiApp.utils.OkHttpUtils;

import java.lang.reflect.Field;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** Helpers shared by the cart, order and payment job tests. */
public abstract class ShopTestBase extends AppTestBase {

    /** Adds a Beijing Dongcheng address (the user's first one becomes the default). */
    protected static void addAddress(String token, String name, String mobile, String street) throws Exception {
        post("addressAdd", token, "address_id", "", "consignee", name, "mobile", mobile, "province", "110000",
                "city", "110100", "county", "110101", "address", street, "checked", "0");
    }

    /** Places an order for one product at the user's first address; returns the order id. */
    protected static String order(String token, String product) throws Exception {
        String address = post("addressIndex", token).getAsJsonArray("data").get(0).getAsJsonObject()
                .get("address_id").getAsString();
        return post("orderAdd", token, "address_id", address, "product_id", product)
                .getAsJsonObject("data").get("order_id").getAsString();
    }

    /** Waits until no request of the app's OkHttp client runs any more, then runs what they posted. */
    protected static void settle() throws Exception {
        Field f = OkHttpUtils.class.getDeclaredField("client");
        f.setAccessible(true);
        Dispatcher d = ((OkHttpClient) f.get(null)).dispatcher();
        waitUntil(() -> d.runningCallsCount() == 0 && d.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
