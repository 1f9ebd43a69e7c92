/*
 * Tests the "my" tab of MainActivity. myTab stores the firstLogin flag, launches MainActivity and
 * clicks the tab; the fragment then loads the profile for whatever token is stored. One test
 * creates a new user and checks the name, age, gender, member level, balance and points. One logs
 * a seeded account in with its password and walks every link. One stores a bogus token and expects
 * the login screen, with the stored values cleared.
 */
package com.jaldanix.jingshuijiApp.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jaldanix.jingshuijiApp.AppTestBase;
import com.jaldanix.jingshuijiApp.MainActivity;
import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.utils.SPUtils;
import com.jaldanix.jingshuijiApp.view.landingActivity.LandingActivity;
import com.jaldanix.jingshuijiApp.view.myactivity.HeaderActivity;
import com.jaldanix.jingshuijiApp.view.myactivity.MyAchievementActivity;
import com.jaldanix.jingshuijiApp.view.myactivity.MyBalanceActivity;
import com.jaldanix.jingshuijiApp.view.myactivity.MyPointsActivity;
import com.jaldanix.jingshuijiApp.view.myactivity.MyPromoteActivity;
import com.jaldanix.jingshuijiApp.view.myactivity.MySettingActivity;
import com.jaldanix.jingshuijiApp.view.myactivity.MySiteActivity;
import com.jaldanix.jingshuijiApp.view.myactivity.MyTeamActivity;
import com.jaldanix.jingshuijiApp.view.myactivity.OrderFormActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "my" tab. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest extends AppTestBase {

    /** MainActivity (agreement already accepted) with its "my" tab clicked. */
    private static MainActivity myTab() {
        SPUtils.getInstance().put("firstLogin", "firstLogin");
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.main_my).performClick();
        return main;
    }

    @Test
    public void profileFiguresOfANewUser() throws Exception {
        String token = loggedInUser("");
        post("profile", token, "nick_name", "小明", "gender", "2", "age", "25");
        // The signIn message carries its points as its only digits. Stripping every non-digit
        // gives the number the points screen must show, e.g. "5".
        String points = post("signIn", token).get("msg").getAsString().replaceAll("\\D", "");

        MainActivity main = myTab();
        // Waiting on the nickname proves the profile reply has been applied before the other
        // fields are read.
        waitUntil(() -> text(main, R.id.my_name).equals("小明"));
        assertEquals("25岁", text(main, R.id.my_age));
        assertEquals("女", text(main, R.id.my_sex));
        assertEquals("普通会员", text(main, R.id.my_Area_agent));
        assertEquals(View.GONE, main.findViewById(R.id.my_Achievement).getVisibility());

        main.findViewById(R.id.my_balance).performClick();
        assertEquals("￥0.00", ((TextView) next(main, MyBalanceActivity.class).findViewById(R.id.balance_money)).getText().toString());
        main.findViewById(R.id.my_points).performClick();
        assertEquals(points, ((TextView) next(main, MyPointsActivity.class).findViewById(R.id.points_integral)).getText().toString());
    }

    @Test
    public void adminSeesPerformanceRowAndEveryLinkOpensItsScreen() throws Exception {
        // Logs in through the API and stores the returned token, so the fragment loads this
        // account's profile.
        String token = post("login", null, "mobile", "13800000000", "password", "123456")
                .getAsJsonObject("data").get("token").getAsString();
        SPUtils.getInstance().put("token", token);
        MainActivity main = myTab();
        // Waiting on the member-level text proves the profile reply is applied before the row's
        // visibility is checked.
        waitUntil(() -> text(main, R.id.my_Area_agent).equals("区域代理"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_Achievement).getVisibility());

        // Each row pairs a view id with the activity its click must start. The four order rows
        // carry a third element: the TYPE extra OrderFormActivity must receive, "1" to "4".
        Object[][] links = {
                {R.id.my_header, HeaderActivity.class}, {R.id.my_balance, MyBalanceActivity.class},
                {R.id.my_points, MyPointsActivity.class}, {R.id.my_team, MyTeamActivity.class},
                {R.id.my_address, MySiteActivity.class}, {R.id.my_promote, MyPromoteActivity.class},
                {R.id.my_setfocus, MySettingActivity.class}, {R.id.my_Achievement, MyAchievementActivity.class},
                {R.id.my_obligation, OrderFormActivity.class, "1"}, {R.id.my_shipping, OrderFormActivity.class, "2"},
                {R.id.my_receiving, OrderFormActivity.class, "3"}, {R.id.my_completed, OrderFormActivity.class, "4"},
        };
        for (Object[] link : links) {
            main.findViewById((Integer) link[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop
            // checks only the start caused by its own click.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) link[1]).getName(), started.getComponent().getClassName());
            if (link.length > 2) {
                assertEquals(link[2], started.getStringExtra("TYPE"));
            }
        }
    }

    @Test
    public void lostLoginClearsStoreAndOpensLogin() throws Exception {
        // The backend cannot accept this token, so the tab's profile request fails as a lost
        // login.
        SPUtils.getInstance().put("token", "bogus");
        SPUtils.getInstance().put("PHONE", "13800000000");
        MainActivity main = myTab();
        next(main, LandingActivity.class);
        // After the logout every stored value reads as empty, including the firstLogin value that
        // myTab set.
        assertEquals("", SPUtils.getInstance().getString("token"));
        assertEquals("", SPUtils.getInstance().getString("PHONE"));
        assertEquals("", SPUtils.getInstance().getString("firstLogin"));
    }
}
