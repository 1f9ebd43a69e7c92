/*
 * Checks the team and performance screens against server data. One test registers a new user with
 * the logged-in user's promo code and expects that user, with zero totals, as the only row of the
 * team list. The other checks that the performance row is hidden for an ordinary user, then opens
 * it under the demo account and compares the list with baseInfo's performance array.
 */
package com.jaldanix.jingshuijiApp.view.myactivity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jaldanix.jingshuijiApp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 22 (team: users registered with my promo code) and 24 (performance, admin only). */
@RunWith(RobolectricTestRunner.class)
public class TeamJobsTest extends MyTabTestBase {

    @Test
    public void inviteeShowsInTeam() throws Exception {
        String promo = baseInfo(loggedInUser("")).get("promocode").getAsString();
        String invitee = newMobile();
        post("sendMsg", null, "mobile", invitee);
        // Passing the promo code as bind links the new user to the logged-in user's team; the SMS
        // code is read back for the number it was sent to.
        post("register", null, "mobile", invitee, "password", "pw123", "code", smsCode(invitee), "bind", promo);

        MyTeamActivity team = open(myTab(), R.id.my_team, MyTeamActivity.class);
        RecyclerView list = team.findViewById(R.id.team_recycler);
        View row = row(list, 0, 1);
        // The list holds exactly one row: the new invitee.
        assertEquals(1, list.getAdapter().getItemCount());
        // The title shows the number from index 7 on; for an 11-digit number that is its last four
        // digits.
        assertEquals("用户" + invitee.substring(7), text(row, R.id.team_title));
        assertEquals("会员量:0", text(row, R.id.team_member));
        assertEquals("总销量:0", text(row, R.id.team_sales));
        assertEquals("总营业额:0.00", text(row, R.id.team_turnover));
    }

    @Test
    public void performanceForAdminOnly() throws Exception {
        loggedInUser("");
        // For an ordinary user the performance row is GONE.
        assertEquals(View.GONE, myTab().findViewById(R.id.my_Achievement).getVisibility());

        // demo() is called before the second myTab; the row tapped next is the one hidden above.
        JsonArray performance = baseInfo(demo()).getAsJsonArray("performance");
        MyAchievementActivity achievement = open(myTab(), R.id.my_Achievement, MyAchievementActivity.class);
        RecyclerView list = achievement.findViewById(R.id.achievement_recycler);
        View row = row(list, 0, 1);
        assertEquals(performance.size(), list.getAdapter().getItemCount());
        JsonObject first = performance.get(0).getAsJsonObject();
        assertEquals(first.get("title").getAsString(), text(row, R.id.Achievement_title));
        // The amount is shown as the server's money string plus "元".
        assertEquals(first.get("money").getAsString() + "元", text(row, R.id.Achievement_money));
    }
}
