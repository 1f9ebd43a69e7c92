package com.jaldanix.jingshuijiApp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldanix.jingshuijiApp.utils.OkHttpUtils;
import com.jaldanix.jingshuijiApp.utils.SPUtils;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** Helpers shared by the cart, order and payment job tests. */
public abstract class ShopTestBase extends AppTestBase {

    /** MainActivity past the agreement dialog, with one tab extra (FRAFMENTID → cart, IDS=100 → my tab). */
    protected static MainActivity main(String extra, String value) {
        SPUtils.getInstance().put("firstLogin", "firstLogin");
        return launch(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(extra, value));
    }

    /** The demo account (balance 5000, one address) logged in as the app stores a login. */
    protected static String demo() throws Exception {
        String token = post("login", null, "mobile", "13800000000", "password", "123456")
                .getAsJsonObject("data").get("token").getAsString();
        SPUtils.getInstance().put("token", token);
        return token;
    }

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

    /** Lays the list out and returns the row at adapter position i, or null. */
    protected static View row(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
        return h == null ? null : h.itemView;
    }

    protected static String text(View v, int id) {
        return v == null ? null : ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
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
