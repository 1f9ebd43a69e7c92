/*
 * Checks the points screen after one check-in, and that the history list shows that check-in with
 * the server's own timestamp.
 */
package com.jaldanix.jingshuijiApp.view.myactivity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldanix.jingshuijiApp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Points total and its history. */
@RunWith(RobolectricTestRunner.class)
public class PointsJobsTest extends MyTabTestBase {

    @Test
    public void pointsAndHistory() throws Exception {
        String token = loggedInUser("");
        post("signIn", token); // first check-in: 5 points
        MyPointsActivity points = open(myTab(), R.id.my_points, MyPointsActivity.class);
        // The total equals the 5 points from that single check-in.
        assertEquals("5", text(points, R.id.points_integral));

        points.findViewById(R.id.points_View_log).performClick();
        IntegralListActivity log = next(points, IntegralListActivity.class);
        RecyclerView list = log.findViewById(R.id.integral_rlv);
        // Waits for at least one history row before reading row 0.
        View row = row(list, 0, 1);
        // Exactly one entry is expected: the check-in above.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("每日签到", text(row, R.id.integral_title));
        assertEquals("5", text(row, R.id.integral_quantity));
        // The time is compared to the server's create_time string as is, so the row must show it
        // unchanged.
        assertEquals(post("integralIndex", token).getAsJsonArray("data").get(0).getAsJsonObject()
                .get("create_time").getAsString(), text(row, R.id.integral_time));
    }
}
