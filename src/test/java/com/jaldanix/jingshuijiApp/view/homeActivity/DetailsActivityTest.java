/*
 * Opens product details from the home grid or straight from an intent, and checks the price, sales
 * and points texts, the HTML description, the video and picture banner, the buy-now intent and the
 * jump to the cart tab. Another test answers requests with a 502 HTML page and expects the same
 * failure toast for both loading and adding to the cart. A third test adds the same product twice
 * and reads the cart back over the API to confirm there is one row whose quantity grows.
 */
package com.jaldanix.jingshuijiApp.view.homeActivity;

import static com.jaldanix.jingshuijiApp.view.fragment.HomeFragmentTest.homeGrid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaldanix.jingshuijiApp.AppTestBase;
import com.jaldanix.jingshuijiApp.MainActivity;
import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.view.fragment.ShoppingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/** Jobs 10 and 11: product details opened from the home grid, and adding the product to the cart. */
@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest extends AppTestBase {

    /** Taps the first home grid product (product 3) and opens the details screen it starts. */
    private static DetailsActivity detailsOfProduct3() throws Exception {
        MainActivity main = main(null, null);
        // Adapter position 1, not 0, holds the product tapped here; the title wait below confirms
        // it is the expected product.
        homeGrid(main).findViewHolderForAdapterPosition(1).itemView.performClick();
        DetailsActivity details = next(main, DetailsActivity.class);
        waitUntil(() -> text(details.getWindow().getDecorView(), R.id.details_title).equals("全屋中央净水机"));
        return details;
    }

    @Test
    public void detailsShowTheProductItsVideoAndPicturesThenCartAndBuyNow() throws Exception {
        DetailsActivity d = detailsOfProduct3();
        ViewGroup root = (ViewGroup) d.getWindow().getDecorView();
        assertEquals("价格:￥4999.00", text(root, R.id.details_price));
        assertEquals("商品销量：64", text(root, R.id.details_xiaoliang));
        assertEquals("可使用元宝兑换￥500", text(root, R.id.details_Integral));
        // The description reaches the WebView through loadDataWithBaseURL, so the shadow's last
        // call holds the HTML, and the whole HTML becomes the failure message.
        String html = shadowOf((WebView) d.findViewById(R.id.details_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<p>入户总管安装，全屋用水一步净化。</p>"));
        // The video player and banner show up later than the title, so they are waited for instead
        // of being checked at once.
        waitUntil(() -> d.findViewById(R.id.video_jc) != null && d.findViewById(R.id.picture_banner) != null);
        // Media URLs are expected under the local server's address and port.
        String base = "http://127.0.0.1:" + server.getPort();
        assertEquals(base + "/video/p3.mp4", ((JCVideoPlayerStandard) d.findViewById(R.id.video_jc)).url);
        assertEquals(2, ((ViewGroup) d.findViewById(R.id.picture_banner)).getChildCount());

        d.findViewById(R.id.details_BuyItNow).performClick();
        // Buy now must start BuyItNowActivity with the product id as a string extra; the intent is
        // only read from the shadow and is not launched.
        Intent buy = shadowOf(d).getNextStartedActivity();
        assertEquals(BuyItNowActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("3", buy.getStringExtra("product_id"));

        d.findViewById(R.id.details_hopping).performClick();
        // The cart button leads back to MainActivity, whose first fragment must be the shopping
        // tab.
        MainActivity cartTab = next(d, MainActivity.class);
        assertEquals(ShoppingFragment.class, cartTab.getSupportFragmentManager().getFragments().get(0).getClass());
    }

    @Test
    public void detailAndCartAnsweredByAnErrorPageShowAMessage() throws Exception {
        // Requests are answered with a 502 and an HTML body, which the screen must report as a
        // failed request instead of showing the page.
        answering(502, "<html>Bad Gateway</html>");
        // Launches details directly, with the DaraA extra carrying product id 3, instead of going
        // through the home grid.
        DetailsActivity d = launch(DetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("DaraA", "3"));
        waitForToast("网络请求失败");
        // Clearing toasts keeps the second wait from being satisfied by the toast from the failed
        // load.
        ShadowToast.reset();
        d.findViewById(R.id.details_setshopping).performClick();
        waitForToast("网络请求失败");
    }

    @Test
    public void addToCartPutsOneThenTwoOfTheProductInTheUsersCart() throws Exception {
        String token = loggedInUser("");
        DetailsActivity d = detailsOfProduct3();
        // Each pass adds the same product again; the cart must still have one row, with its number
        // going 1 and then 2, so a repeat add raises the quantity instead of adding a row.
        for (int n = 1; n <= 2; n++) {
            ShadowToast.reset();
            d.findViewById(R.id.details_setshopping).performClick();
            waitForToast("已加入购物车");
            JsonArray cart = post("cartIndex", token).getAsJsonArray("data");
            assertEquals(1, cart.size());
            JsonObject row = cart.get(0).getAsJsonObject();
            assertEquals("全屋中央净水机", row.get("title").getAsString());
            assertEquals(n, row.get("number").getAsInt());
        }
    }
}
