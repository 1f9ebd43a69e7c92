/*
 * Checks where the splash screen leads. Each test builds StartActivity under Robolectric, runs 1.6
 * seconds of the main looper's posted work, and reads the component of the next started activity.
 * With no stored PHONE value the landing screen opens; with one stored, MainActivity opens.
 */
package com.jaldanix.jingshuijiApp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jaldanix.jingshuijiApp.utils.SPUtils;
import com.jaldanix.jingshuijiApp.view.landingActivity.LandingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void splashWithoutStoredLoginOpensLogin() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The 1600 ms idle must cover the splash screen's wait before it starts the next screen.
        // If the screen waits longer, nothing has been started yet, next is null, and the assert
        // throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void splashWithStoredLoginOpensMain() {
        SPUtils.getInstance().put("PHONE", "13800000000");
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
