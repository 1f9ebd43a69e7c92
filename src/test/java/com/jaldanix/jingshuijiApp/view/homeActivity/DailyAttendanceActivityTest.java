/*
 * Drives the daily check-in screen through the UI and through direct signIn posts, and checks the
 * day count, the points texts and the seven streak check boxes. The first test checks in by
 * tapping, then taps again to see the second attempt refused with the total unchanged. The second
 * test reaches by reflection into the server's store and shifts its Clock one day per pass, so
 * eight signIn posts land on consecutive days.
 */
package com.jaldanix.jingshuijiApp.view.homeActivity;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;

import com.jaldanix.jingshuijiApp.AppTestBase;
import com.jaldanix.jingshuijiApp.MainActivity;
import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Clock;
import java.time.Duration;

/** Daily check-in from the home tab; the streak boxes follow continuous_num. */
@RunWith(RobolectricTestRunner.class)
public class DailyAttendanceActivityTest extends AppTestBase {
    /**
     * These are the streak boxes in display order; ticked() indexes them 0 to 6, so the array
     * length must agree with the literal 7 used there.
     */
    private static final int[] BOXES = {R.id.daily_day_one, R.id.daily_day_two, R.id.daily_day_three,
            R.id.daily_day_four, R.id.daily_day_five, R.id.daily_day_six, R.id.daily_day_seven};

    /** How many leading boxes are ticked, checking that none after them is. */
    private static int ticked(DailyAttendanceActivity a) {
        int n = 0;
        // Counts the run of ticked boxes starting from the first one, stopping at the first
        // unticked box or after all seven.
        while (n < 7 && ((CheckBox) a.findViewById(BOXES[n])).isChecked()) {
            n++;
        }
        // Every box after the run must be unticked, so a pattern like ticked, unticked, ticked
        // fails here instead of counting as one.
        for (int i = n; i < 7; i++) {
            assertEquals("box " + (i + 1), false, ((CheckBox) a.findViewById(BOXES[i])).isChecked());
        }
        return n;
    }

    @Test
    public void checkInOncePerDay() throws Exception {
        loggedInUser("");
        SPUtils.getInstance().put("firstLogin", "firstLogin");
        MainActivity main = launch(MainActivity.class);
        main.findViewById(R.id.header_Registration).performClick();
        DailyAttendanceActivity daily = next(main, DailyAttendanceActivity.class);
        // The header text starts at 5元宝 and should read 10元宝 after one check-in, while
        // daily_integral goes from 0 to 5; waiting on it lets the first reply be shown before
        // checking.
        waitUntil(() -> text(daily, R.id.daily_Integral).equals("5元宝"));
        assertEquals("0天", text(daily, R.id.daily_Days));
        assertEquals("0", text(daily, R.id.daily_integral));
        assertEquals(0, ticked(daily));

        daily.findViewById(R.id.daily_Immediately).performClick();
        waitForToast("签到成功，获得5元宝");
        waitUntil(() -> text(daily, R.id.daily_Days).equals("1天"));
        assertEquals("5", text(daily, R.id.daily_integral));
        assertEquals("10元宝", text(daily, R.id.daily_Integral));
        assertEquals(1, ticked(daily));

        // A second tap on the same day must be refused with a toast and leave the earned total at
        // 5.
        daily.findViewById(R.id.daily_Immediately).performClick();
        waitForToast("今日已签到");
        assertEquals("5", text(daily, R.id.daily_integral));
    }

    /** Checks in on eight days in a row (moving the stand-in's clock a day at a time). */
    @Test
    public void streakBoxesFollowContinuousDays() throws Exception {
        String token = loggedInUser("");
        // Reads the server's private store field and that object's clock field by reflection, so
        // each pass can replace the Clock the store holds.
        Field storeField = server.getClass().getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(server);
        Field clock = store.getClass().getDeclaredField("clock");
        clock.setAccessible(true);
        Clock real = (Clock) clock.get(store);
        try {
            for (int day = 1; day <= 8; day++) {
                // Day d uses the real clock offset by d−1 days; for example, day 3 is two days
                // ahead.
                clock.set(store, Clock.offset(real, Duration.ofDays(day - 1)));
                post("signIn", token);
                DailyAttendanceActivity daily = launch(DailyAttendanceActivity.class);
                String days = day + "天";
                waitUntil(() -> text(daily, R.id.daily_Days).equals(days));
                // There are only seven boxes, so on day 8 the count stays at 7 while the text
                // reads 8天; the days string serves as the assertion message.
                assertEquals(days, Math.min(day, 7), ticked(daily));
            }
        } finally {
            // Puts the original Clock back even when an assertion fails, so the store is not left
            // with a shifted date.
            clock.set(store, real);
        }
    }
}
