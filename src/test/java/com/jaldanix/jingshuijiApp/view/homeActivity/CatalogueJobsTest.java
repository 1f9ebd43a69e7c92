/*
 * Tests the category and hot-product lists reached from the home grid. fromHome opens
 * MainActivity, waits for the grid, clicks an entry and returns the activity that click starts.
 * drag sends a down, ten evenly spaced moves and an up to a laid-out list; dragging up loads more
 * and dragging down refreshes. title lays the list out again before reading a row, so rows added
 * by a reply are bound before they are read.
 */
package com.jaldanix.jingshuijiApp.view.homeActivity;

import static com.jaldanix.jingshuijiApp.view.fragment.HomeFragmentTest.homeGrid;
import static com.jaldanix.jingshuijiApp.view.fragment.HomeFragmentTest.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jaldanix.jingshuijiApp.MainActivity;
import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.ShopTestBase;
import com.jaldanix.jingshuijiApp.view.fragment.ListDatasFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/** Jobs 8 and 9: categories (a tab per type, paged grid) and hot products (paged, refresh). */
@RunWith(RobolectricTestRunner.class)
public class CatalogueJobsTest extends ShopTestBase {

    /** A finger drag on the list from one height to another (list laid out 1080x1920). */
    private static void drag(View list, int fromY, int toY) {
        layout(list);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Integer steps run from fromY to toY: for 800 to 300, y goes 750, 700, … 300.
            // Multiplying before dividing keeps each step exact.
            int y = fromY + (toY - fromY) * i / 10;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 300, y, 0));
        }
        // The up event lands at toY 120 ms after the down, after the last move at t+100.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 300, toY, 0));
    }

    private static String title(RecyclerView list, int position) {
        layout(list);
        return text(list.findViewHolderForAdapterPosition(position).itemView, R.id.item_list_title);
    }

    /**
     * The bound on T lets next return the started screen already typed for the caller.
     */
    private static <T extends android.app.Activity> T fromHome(int entry, Class<T> type) throws Exception {
        MainActivity main = main(null, null);
        homeGrid(main).findViewById(entry).performClick();
        return next(main, type);
    }

    @Test
    public void categoriesShowATabPerTypeAndTheFirstTypesPages() throws Exception {
        loggedInUser("");
        ViewMoreActivity more = fromHome(R.id.header_view_more, ViewMoreActivity.class);
        TabLayout tabs = more.findViewById(R.id.more_tab);
        // There are three tabs, one per product type the server returns, in the server's order.
        waitUntil(() -> tabs.getTabCount() == 3);
        assertEquals("家用净水器", tabs.getTabAt(0).getText().toString());
        assertEquals("商用净水机", tabs.getTabAt(1).getText().toString());
        assertEquals("滤芯配件", tabs.getTabAt(2).getText().toString());

        // The first fragment in the manager is the first tab's ListDatasFragment, as the next
        // assert checks.
        Fragment first = more.getSupportFragmentManager().getFragments().get(0);
        assertEquals(ListDatasFragment.class, first.getClass());
        RecyclerView list = first.getView().findViewById(R.id.list_xrlv);
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("厨下RO反渗透净水器 600G", title(list, 0));
        assertEquals("前置反冲洗过滤器", title(list, 3));
        assertEquals("￥2999.00", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.item_list_price));

        // Load more asks for page 2, which the stand-in has empty for type 1 (4 products, 4 a page):
        // the grid keeps its 4 rows rather than appending page 1 again.
        AtomicInteger replies = new AtomicInteger();
        // Counting onChanged calls tells the test when the page-2 reply has been applied, even
        // though the row count stays at 4.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                replies.incrementAndGet();
            }
        });
        drag(list, 800, 300);
        // Exactly one change means one reply; the count staying at 4 shows the empty page added
        // nothing.
        waitUntil(() -> replies.get() == 1);
        assertEquals(4, list.getAdapter().getItemCount());

        layout(list);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent details = shadowOf(more).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        // Row 1 is product 2, which is passed to the details screen as LISTDATAHEADER.
        assertEquals("2", details.getStringExtra("LISTDATAHEADER"));
    }

    @Test
    public void hotProductsPageLoadMoreAndRefresh() throws Exception {
        loggedInUser("");
        ViewMoresActivity hot = fromHome(R.id.header_view_mores, ViewMoresActivity.class);
        RecyclerView list = hot.findViewById(R.id.mores_xrecycler);
        // explosiveIndex: by sales volume, 4 a page.
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("PP棉+活性炭复合滤芯", title(list, 0));
        assertEquals("RO反渗透膜滤芯", title(list, 3));

        drag(list, 800, 300);
        // Dragging up loads page 2, which appends four rows after the first four.
        waitUntil(() -> list.getAdapter().getItemCount() == 8);
        assertEquals("PP棉+活性炭复合滤芯", title(list, 0));
        assertEquals("厨下RO反渗透净水器 600G", title(list, 4));
        assertEquals("校园步进式饮水台", title(list, 7));

        // Dragging down from the top refreshes, and the list goes back to page 1 only: four rows.
        drag(list, 100, 700);
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        assertEquals("PP棉+活性炭复合滤芯", title(list, 0));
        assertEquals("RO反渗透膜滤芯", title(list, 3));
    }

    @Test
    public void hotProductsPageThatFailedIsAskedForAgain() throws Exception {
        loggedInUser("");
        RecyclerView list = launch(ViewMoresActivity.class).findViewById(R.id.mores_xrecycler);
        waitUntil(() -> list.getAdapter().getItemCount() == 4);
        // The backend address is saved so it can be put back after offline(), letting the same
        // page be asked for again.
        String backend = System.getProperty("backend.url");
        offline();
        drag(list, 800, 300);
        waitForToast("网络请求失败");
        System.setProperty("backend.url", backend);
        // The second load-more after the failure must ask for page 2 again, not page 3, so rows 4
        // to 7 arrive as the next products.
        drag(list, 800, 300);
        waitUntil(() -> list.getAdapter().getItemCount() == 8);
        assertEquals("厨下RO反渗透净水器 600G", title(list, 4));
    }

    @Test
    public void categoryTabShownAgainListsItsProductsOnce() throws Exception {
        loggedInUser("");
        ViewMoreActivity more = fromHome(R.id.header_view_more, ViewMoreActivity.class);
        TabLayout tabs = more.findViewById(R.id.more_tab);
        waitUntil(() -> tabs.getTabCount() == 3);
        Fragment first = more.getSupportFragmentManager().getFragments().get(0);
        waitUntil(() -> ((RecyclerView) first.getView().findViewById(R.id.list_xrlv)).getAdapter().getItemCount() == 4);
        // Two tabs away the pager drops the first tab's view; coming back builds it again.
        tabs.getTabAt(1).select();
        tabs.getTabAt(2).select();
        // A null view confirms the pager destroyed the first tab's view, so coming back rebuilds
        // it and reloads its data.
        assertNull(first.getView());
        tabs.getTabAt(0).select();
        // settle lets the reload finish. A count of 4 rather than 8 shows the rebuilt list was not
        // appended to the old rows.
        settle();
        assertEquals(4, ((RecyclerView) first.getView().findViewById(R.id.list_xrlv)).getAdapter().getItemCount());
    }
}
