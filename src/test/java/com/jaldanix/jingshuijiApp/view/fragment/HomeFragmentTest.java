/*
 * Tests the home tab of MainActivity. homeGrid waits until the grid adapter holds seven items and
 * lays the grid out at 1080x1920 so view holders exist; tap clicks a view and checks which
 * activity it started. The tests read titles and prices from the header row and the grid items,
 * pull the SwipeRefreshLayout with synthetic touch events, and swap the backend for canned replies
 * or none to check the error toast. homeGrid and layout are public and static so other test
 * classes can reuse them.
 */
package com.jaldanix.jingshuijiApp.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SpinnerAnimation;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jaldanix.jingshuijiApp.AppTestBase;
import com.jaldanix.jingshuijiApp.MainActivity;
import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.view.homeActivity.DailyAttendanceActivity;
import com.jaldanix.jingshuijiApp.view.homeActivity.DetailsActivity;
import com.jaldanix.jingshuijiApp.view.homeActivity.ViewMoreActivity;
import com.jaldanix.jingshuijiApp.view.homeActivity.ViewMoresActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home tab (banner, featured products, grid, pull-to-refresh) and where its taps lead. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends AppTestBase {

    /** The home grid once filled: 1 header row + commonbottom (products 3..8), laid out tall. */
    public static RecyclerView homeGrid(MainActivity main) throws Exception {
        RecyclerView grid = main.findViewById(R.id.home_rlv);
        // Waiting for the full count, rather than a fixed delay, ties the test to the index reply
        // having been applied.
        waitUntil(() -> grid.getAdapter().getItemCount() == 7);
        layout(grid);
        return grid;
    }

    /**
     * Exact measure specs give every test the same 1080x1920 size, so RecyclerView binds the same
     * rows each time. Without a layout pass, findViewHolderForAdapterPosition can return null.
     */
    public static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /**
     * Returns the started intent so callers can check its extras. getNextStartedActivity also
     * removes that intent from the queue, so each tap sees only the start its own click caused.
     */
    private static Intent tap(Activity from, View view, Class<?> expected) {
        view.performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void homeShowsStandInDataAndPullToRefreshReloadsIt() throws Exception {
        MainActivity main = main(null, null);
        RecyclerView grid = homeGrid(main);
        ViewGroup banner = main.findViewById(R.id.header_banner);
        waitUntil(() -> banner.getChildCount() == 3);
        assertEquals("厨下RO反渗透净水器 600G", text(grid, R.id.header_title_one));
        assertEquals("￥2999.00", text(grid, R.id.header_price_one));
        assertEquals("台式免安装即热净饮机", text(grid, R.id.header_title_two));
        assertEquals("￥1999.00", text(grid, R.id.header_price_two));
        // Position 1 is the first product, because position 0 is the header row.
        View first = grid.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("全屋中央净水机", text(first, R.id.item_title));
        assertEquals("￥4999.00", text(first, R.id.item_price));

        // Pull the list down past the spinner's trigger distance, as a finger would.
        SwipeRefreshLayout swipe = main.findViewById(R.id.home_swipe);
        long t = SystemClock.uptimeMillis();
        // All events share downTime t. The moves go from y=120 to y=900 in 60-pixel steps (14
        // moves), well past the trigger distance.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        for (int y = 120; y <= 900; y += 60) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 300, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 300, 900, 0));
        assertTrue(swipe.isRefreshing());
        SpinnerAnimation.end(swipe);
        // Right after the pull the grid holds only the header row (count 1): the old products are
        // gone before the reload arrives.
        assertEquals(1, grid.getAdapter().getItemCount());
        // Only the index reply stops the spinner; the grid holds the products once, not twice.
        waitUntil(() -> !swipe.isRefreshing() && grid.getAdapter().getItemCount() == 7);
        layout(grid);
        assertEquals("全屋中央净水机", text(grid.findViewHolderForAdapterPosition(1).itemView, R.id.item_title));
        assertEquals("厨下RO反渗透净水器 600G", text(grid, R.id.header_title_one));
    }

    @Test
    public void homeTapsOpenTheirScreens() throws Exception {
        MainActivity main = main(null, null);
        RecyclerView grid = homeGrid(main);
        // Adapter position 2 = second grid product (the header row is position 0): product 4.
        assertEquals("4", tap(main, grid.findViewHolderForAdapterPosition(2).itemView, DetailsActivity.class)
                .getStringExtra("HEADER"));
        assertEquals("1", tap(main, grid.findViewById(R.id.header_QMUI_ll_one), DetailsActivity.class)
                .getStringExtra("DaraA"));
        assertEquals("2", tap(main, grid.findViewById(R.id.header_QMUI_ll_two), DetailsActivity.class)
                .getStringExtra("DaraB"));
        tap(main, grid.findViewById(R.id.header_Registration), DailyAttendanceActivity.class);
        tap(main, grid.findViewById(R.id.header_view_more), ViewMoreActivity.class);
        tap(main, grid.findViewById(R.id.header_view_mores), ViewMoresActivity.class);
    }

    @Test
    public void homeCopesWithOneFeaturedProductAnEmptyReplyAndNoNetwork() throws Exception {
        // A backend whose index holds what index[0] says, with no banner slides.
        String[] index = {"{\"code\":200,\"data\":{\"commonTop\":[{\"product_id\":5,\"title\":\"唯一推荐\","
                + "\"price\":\"99.00\"}],\"commonbottom\":[]}}"};
        // answering(200, …) serves index[0] for paths ending in /index and an empty data array for
        // every other path. Keeping the body in a one-element array lets later steps swap it.
        answering(200, path -> path.endsWith("/index") ? index[0] : "{\"code\":200,\"data\":[]}");
        RecyclerView grid = main(null, null).findViewById(R.id.home_rlv);
        waitUntil(() -> {
            // Laying out inside the wait lets the header row bind once the reply arrives;
            // otherwise text() would read views that are not bound yet.
            layout(grid);
            return "唯一推荐".equals(text(grid, R.id.header_title_one));
        });
        assertEquals("￥99.00", text(grid, R.id.header_price_one));

        index[0] = "";  // a body that cannot be read parses to nothing
        // A new MainActivity sends the index request again, gets the empty body, and so ends in
        // the failure toast.
        main(null, null);
        waitForToast("网络请求失败");

        // Clearing the toasts first makes the next wait see a fresh failure toast rather than the
        // one just shown.
        ShadowToast.reset();
        offline();
        main(null, null);
        waitForToast("网络请求失败");
    }
}
