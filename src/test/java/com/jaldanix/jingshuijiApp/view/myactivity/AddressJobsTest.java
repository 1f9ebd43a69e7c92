/*
 * Exercises the address screens: the list, the add and edit forms with their three-wheel region
 * picker, the default flag, picking an address for a caller, and deletion. Helpers walk the picker
 * dialog's view tree to turn its NumberPicker wheels and tap confirm, save a form and wait for it
 * to close, and wait for the list adapter to reach an expected size. Forms open on top of a list
 * held in an ActivityController, and back() drives that list's lifecycle so its rows are fresh
 * before they are read.
 */
package com.jaldanix.jingshuijiApp.view.myactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldanix.jingshuijiApp.AppTestBase;
import com.jaldanix.jingshuijiApp.MainActivity;
import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The address list, add/edit with the region picker, default, delete, pick. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest extends AppTestBase {

    private static void collect(View v, List<View> out) {
        // Visits views depth-first with each parent before its children, so they come in layout
        // order; pickRegion relies on this order to match wheels to values.
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Opens the region picker, turns the three wheels as a finger would and taps 确定. */
    private static void pickRegion(Activity a, int... values) {
        // The region field opens the picker.
        a.findViewById(R.id.addsite_site).performClick();
        // The picker is a dialog, so its views are searched from the latest dialog's decor view
        // and not from the activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), views);
        // wheel counts the NumberPickers met so far, so values[0] goes to the first wheel,
        // values[1] to the second and values[2] to the third.
        int wheel = 0;
        for (View v : views) {
            if (v instanceof NumberPicker) {
                NumberPicker p = (NumberPicker) v;
                // Fails with a clear message when a wheel has fewer entries than the index
                // requested.
                assertTrue("wheel " + wheel + " has no entry " + values[wheel], values[wheel] <= p.getMaxValue());
                int old = p.getValue();
                p.setValue(values[wheel]);
                // setValue fires no change listener, so the registered listener is called by hand
                // with the old and new values, letting the dialog react before the loop turns the
                // next wheel.
                NumberPicker.OnValueChangeListener l = shadowOf(p).getOnValueChangeListener();
                if (l != null) {
                    l.onValueChange(p, old, values[wheel]);
                }
                wheel++;
            }
        }
        for (View v : views) {
            // Taps each button labelled 确定 in the dialog; contentEquals compares the string
            // against the button's CharSequence text.
            if (v instanceof Button && "确定".contentEquals(((Button) v).getText())) {
                v.performClick();
            }
        }
    }

    /** Fills and saves the add form; waits for the screen to close on success. */
    private static void addAddress(Activity add, String name, String street, int... region) throws Exception {
        type(add, R.id.addsite_name, name);
        type(add, R.id.addsite_phone, "13912345678");
        type(add, R.id.addsite_sites, street);
        pickRegion(add, region);
        add.findViewById(R.id.addsite_ok).performClick();
        // The form closes after a successful save, so isFinishing serves as the success signal;
        // callers check the toast themselves.
        waitUntil(add::isFinishing);
    }

    /** The list after its reply arrived (row() lays it out). */
    private static RecyclerView list(Activity site, int rows) throws Exception {
        RecyclerView rv = site.findViewById(R.id.mysite_rlv);
        // The adapter holds one item more than there are addresses, for example 2 for one address,
        // so rows + 1 shows that the reply has been applied.
        waitUntil(() -> rv.getAdapter().getItemCount() == rows + 1);
        return rv;
    }

    private static boolean isDefault(View row) {
        // The default marker is a per-row view that is either shown or hidden.
        return row.findViewById(R.id.item_site_Default).getVisibility() == View.VISIBLE;
    }

    /** Back on the list after the add or edit screen closed (it reloads in onRestart). */
    private static void back(ActivityController<?> list) {
        // Runs pause, stop, restart, start and resume in that order, the sequence a return from
        // the form brings about.
        list.pause().stop().restart().start().resume();
    }

    private static ActivityController<MySiteActivity> openList() {
        // Built with a plain Intent, the way a caller that wants an address back opens the list.
        return Robolectric.buildActivity(MySiteActivity.class, new Intent()).setup();
    }

    @Test
    public void addEditPickDelete() throws Exception {
        loggedInUser("");
        SPUtils.getInstance().put("firstLogin", "firstLogin");
        // IDS 100 opens MainActivity on the fragment that holds the my_address entry, which the
        // next line taps.
        MainActivity main = launch(MainActivity.class, new Intent().putExtra("IDS", "100"));
        ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.my_address).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MySiteActivity.class.getName(), opened.getComponent().getClassName());
        // The list is built from the exact intent the tab started, and is kept as a controller so
        // back() can drive it later.
        ActivityController<MySiteActivity> ctl = Robolectric.buildActivity(MySiteActivity.class, opened).setup();
        MySiteActivity site = ctl.get();

        // A new user starts with no addresses.
        list(site, 0);
        site.findViewById(R.id.mysiter_addsite).performClick();
        AddSiteActivity add = next(site, AddSiteActivity.class);
        addAddress(add, "王五", "科技园1号", 1, 1, 1);
        // Wheel values 1,1,1 give 广东省 深圳市 福田区, read from the closed form's views after saving.
        assertEquals("广东省 深圳市 福田区", text(add.getWindow().getDecorView(), R.id.addsite_site));
        waitForToast("添加成功");
        back(ctl);
        RecyclerView rv = list(site, 1);
        assertEquals("王五", text(row(rv, 0), R.id.item_site_name));
        assertEquals("广东省 深圳市 福田区 科技园1号", text(row(rv, 0), R.id.item_site_site));

        row(rv, 0).findViewById(R.id.item_site_compile).performClick();
        CompileSiteActivity edit = next(site, CompileSiteActivity.class);
        View form = edit.getWindow().getDecorView();
        assertEquals("王五", text(form, R.id.addsite_name));
        assertEquals("13912345678", text(form, R.id.addsite_phone));
        assertEquals("广东省 深圳市 福田区", text(form, R.id.addsite_site));
        assertEquals("科技园1号", text(form, R.id.addsite_sites));
        type(edit, R.id.addsite_name, "赵六");
        edit.findViewById(R.id.addsite_ok).performClick();
        waitUntil(edit::isFinishing);
        waitForToast("修改成功");
        back(ctl);
        rv = list(site, 1);
        assertEquals("赵六", text(row(rv, 0), R.id.item_site_name));
        assertEquals("广东省 深圳市 福田区 科技园1号", text(row(rv, 0), R.id.item_site_site));

        // Picked as BuyItNowActivity opens it: a plain intent, for result.
        MySiteActivity pick = openList().get();
        // In this mode, tapping a row finishes the list with result code 666666 and the address
        // fields as extras, instead of opening the editor.
        row(list(pick, 1), 0).performClick();
        assertTrue(pick.isFinishing());
        assertEquals(666666, shadowOf(pick).getResultCode());
        Intent result = shadowOf(pick).getResultIntent();
        assertEquals("赵六", result.getStringExtra("Name"));
        assertEquals("13912345678", result.getStringExtra("Phone"));
        assertEquals("广东省 深圳市 福田区 科技园1号", result.getStringExtra("Address"));
        // The id is returned as a string of digits whose value the server assigns.
        assertTrue(result.getStringExtra("getAddress_id").matches("\\d+"));

        // Deletes through the first list's row, which still shows the same address.
        row(rv, 0).findViewById(R.id.item_site_delete).performClick();
        waitForToast("删除成功");
        list(site, 0);
    }

    @Test
    public void settingAnotherDefaultLeavesOnlyOneDefault() throws Exception {
        String token = loggedInUser("");
        // Adds two addresses over the API with only the first marked checked 1, so row 0 starts as
        // the default.
        post("addressAdd", token, "address_id", "", "consignee", "甲", "mobile", "13911111111", "province", "110000",
                "city", "110100", "county", "110101", "address", "一号", "checked", "1");
        post("addressAdd", token, "address_id", "", "consignee", "乙", "mobile", "13922222222", "province", "330000",
                "city", "330100", "county", "330106", "address", "二号", "checked", "0");
        ActivityController<MySiteActivity> ctl = openList();
        MySiteActivity site = ctl.get();
        RecyclerView rv = list(site, 2);
        assertTrue(isDefault(row(rv, 0)));
        assertTrue(!isDefault(row(rv, 1)));

        row(rv, 1).findViewById(R.id.item_site_compile).performClick();
        CompileSiteActivity edit = next(site, CompileSiteActivity.class);
        // Tapping the tick image sets the second address as default before saving.
        edit.findViewById(R.id.addsite_ck).performClick();
        edit.findViewById(R.id.addsite_ok).performClick();
        waitUntil(edit::isFinishing);
        back(ctl);
        rv = list(site, 2);
        // The first address must lose its default, leaving exactly one default row.
        assertTrue(!isDefault(row(rv, 0)));
        assertTrue(isDefault(row(rv, 1)));
        assertEquals("浙江省 杭州市 西湖区 二号", text(row(rv, 1), R.id.item_site_site));
        row(rv, 1).findViewById(R.id.item_site_compile).performClick();
        ImageView tick = next(site, CompileSiteActivity.class).findViewById(R.id.addsite_ck);
        // The edit form for the new default shows the add_site drawable, identified by the
        // resource it was created from.
        assertEquals(R.mipmap.add_site, shadowOf(tick.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void regionsWithoutCitiesOrDistrictsCanBePickedAndSaved() throws Exception {
        loggedInUser("");
        ActivityController<MySiteActivity> ctl = openList();
        MySiteActivity site = ctl.get();
        list(site, 0);
        site.findViewById(R.id.mysiter_addsite).performClick();
        AddSiteActivity add = next(site, AddSiteActivity.class);
        addAddress(add, "台胞", "中山路1号", 3, 0, 0);          // 台湾省: no cities
        waitForToast("添加成功");
        site.findViewById(R.id.mysiter_addsite).performClick();
        add = next(site, AddSiteActivity.class);
        addAddress(add, "莞人", "东城路2号", 1, 2, 0);          // 广东省 > 东莞市: no districts
        waitForToast("添加成功");
        back(ctl);
        RecyclerView rv = list(site, 2);
        // Missing city or district levels are left out of the row text instead of leaving gaps.
        assertEquals("台湾省 中山路1号", text(row(rv, 0), R.id.item_site_site));
        assertEquals("广东省 东莞市 东城路2号", text(row(rv, 1), R.id.item_site_site));
    }
}
