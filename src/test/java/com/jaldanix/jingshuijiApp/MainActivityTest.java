/*
 * Robolectric tests of MainActivity's first-launch agreement dialog and its bottom tabs, run
 * against the in-process test backend that AppTestBase starts before each test. The dialog tests
 * launch with the cleared store, so the dialog appears. The tab tests go through main, which
 * stores the firstLogin marker first and so skips it. Tab fragments are found through the support
 * FragmentManager and filtered to the three tab types. shown asserts that exactly one of them is
 * visible.
 */
package com.jaldanix.jingshuijiApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.jaldanix.jingshuijiApp.view.dialog.HomeDialog;
import com.jaldanix.jingshuijiApp.view.fragment.HomeFragment;
import com.jaldanix.jingshuijiApp.view.fragment.MyFragment;
import com.jaldanix.jingshuijiApp.view.fragment.ShoppingFragment;
import com.jaldanix.jingshuijiApp.view.myactivity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

/** Jobs 5 (first-run agreement dialog) and 6 (main tabs). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

    private static List<Fragment> tabs(MainActivity a) {
        // Runs pending main-looper work first, so fragment transactions committed by a click are
        // applied before the list is read.
        ShadowLooper.idleMainLooper();
        return ((FragmentActivity) a).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HomeFragment || f instanceof ShoppingFragment || f instanceof MyFragment)
                .collect(Collectors.toList());
    }

    /** The single visible tab fragment's type. */
    private static Class<?> shown(MainActivity a) {
        List<Fragment> visible = tabs(a).stream().filter(Fragment::isVisible).collect(Collectors.toList());
        // Two visible fragments would mean a switch showed the new tab without hiding the old one.
        assertEquals(1, visible.size());
        return visible.get(0).getClass();
    }

    /**
     * Registers and logs in a fresh user with an empty bind value, so the tabs load as for a
     * logged-in user.
     */
    private static MainActivity loggedInMain(String key, String value) throws Exception {
        loggedInUser("");
        return main(key, value);
    }

    /**
     * Clicks a link view in the dialog and waits through next for MainActivity to start
     * WebActivity, failing if another screen opens.
     */
    private static WebActivity openLink(MainActivity main, HomeDialog dialog, int link) throws Exception {
        dialog.findViewById(link).performClick();
        return next(main, WebActivity.class);
    }

    @Test
    public void agreementLinksOpenWebPagesAndDialogShowsOnlyOnce() throws Exception {
        MainActivity main = launch(MainActivity.class);
        // The base class cleared the store, so no firstLogin marker exists and launching shows the
        // agreement dialog.
        HomeDialog dialog = (HomeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("服务协议和隐私政策", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());

        WebActivity service = openLink(main, dialog, R.id.dialog_fwxy);
        assertEquals("https://service.example/fa_oa/public/web/service.html", service.getIntent().getStringExtra("url"));
        assertEquals("服务协议", ((TextView) service.findViewById(R.id.title)).getText().toString());
        WebActivity privacy = openLink(main, dialog, R.id.dialog_yszc);
        assertEquals("https://service.example/fa_oa/public/web/private.html", privacy.getIntent().getStringExtra("url"));
        assertEquals("隐私政策", ((TextView) privacy.findViewById(R.id.title)).getText().toString().trim());

        dialog.findViewById(R.id.dialog_positive).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        // Counts the dialogs shown so far; a second launch after agreeing must not add one, which
        // shows the agreement was remembered.
        int shown = ShadowDialog.getShownDialogs().size();
        launch(MainActivity.class);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void decliningTheAgreementClosesMainAndTheNextLaunchAsksAgain() {
        MainActivity main = launch(MainActivity.class);
        HomeDialog dialog = (HomeDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_negative).performClick();
        assertFalse(dialog.isShowing());
        // Declining finishes MainActivity without storing anything, so the next launch must ask
        // again.
        assertTrue(main.isFinishing());

        launch(MainActivity.class);
        // assertNotSame rules out the old, dismissed dialog still being reported as the latest
        // one.
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tabsShowOneFragmentEachAndFirstBackOnlyWarns() throws Exception {
        // A null key launches with no extra, which opens on the home tab.
        MainActivity main = loggedInMain(null, null);
        assertEquals(HomeFragment.class, shown(main));
        main.findViewById(R.id.main_shopping).performClick();
        assertEquals(ShoppingFragment.class, shown(main));
        main.findViewById(R.id.main_my).performClick();
        assertEquals(MyFragment.class, shown(main));
        main.findViewById(R.id.main_homepage).performClick();
        assertEquals(HomeFragment.class, shown(main));
        // Three fragments after visiting every tab shows each was created once and reused on later
        // clicks.
        assertEquals(3, tabs(main).size());

        // Only ONE back press: a second one within 2 s calls System.exit.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void extrasOpenCartOrMyTab() throws Exception {
        // IDS=100 opens on the my tab.
        assertEquals(MyFragment.class, shown(loggedInMain("IDS", "100")));

        // FRAFMENTID=1 opens on the cart tab.
        MainActivity cart = loggedInMain("FRAFMENTID", "1");
        assertEquals(ShoppingFragment.class, shown(cart));
        // Regression: the cart added for FRAFMENTID is the one hidden and shown again, not a second one.
        cart.findViewById(R.id.main_homepage).performClick();
        assertEquals(HomeFragment.class, shown(cart));
        cart.findViewById(R.id.main_shopping).performClick();
        assertEquals(ShoppingFragment.class, shown(cart));
        // Counting cart fragments catches a second, hidden ShoppingFragment, which the
        // single-visible check in shown would miss.
        assertEquals(1, tabs(cart).stream().filter(f -> f instanceof ShoppingFragment).count());
    }
}
