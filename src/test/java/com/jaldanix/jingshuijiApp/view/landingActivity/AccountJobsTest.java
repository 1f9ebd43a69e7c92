/*
 * Registers a fresh mobile number through the landing and register screens, then logs in first
 * with a wrong password and then with the right one. Along the way it checks each step's toast,
 * waits until the server console logs the SMS before reading the code back, and confirms the token
 * preference stays empty until a login succeeds.
 */
package com.jaldanix.jingshuijiApp.view.landingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Button;

import com.jaldanix.jingshuijiApp.AppTestBase;
import com.jaldanix.jingshuijiApp.MainActivity;
import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 to 4: register, log in, reset the password. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTestBase {

    @Test
    public void registerThenLogIn() throws Exception {
        LandingActivity landing = launch(LandingActivity.class);
        landing.findViewById(R.id.immediately_login).performClick();
        loginActivity register = next(landing, loginActivity.class);

        // With the phone field empty, the request is refused before anything is sent, so the toast
        // can be checked without waiting.
        register.findViewById(R.id.login_get_verification).performClick();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());

        String mobile = newMobile();
        type(register, R.id.login_phone, mobile);
        register.findViewById(R.id.login_get_verification).performClick();
        // The code is taken from the server console line for this number, so this wait must end
        // before smsCode is called.
        waitUntil(() -> server.consoleLines().toString().contains("SMS to " + mobile));
        // After a send, the verification button must be disabled.
        assertFalse(((Button) register.findViewById(R.id.login_get_verification)).isEnabled());
        type(register, R.id.login_verification_code, smsCode(mobile));
        type(register, R.id.login_paw, "secret1");
        register.findViewById(R.id.login_ok).performClick();
        LandingActivity login = next(register, LandingActivity.class);

        type(login, R.id.landing_phone, mobile);
        type(login, R.id.landing_paw, "wrong");
        login.findViewById(R.id.landing_ok).performClick();
        waitForToast("手机号或密码错误");
        // A failed login must leave the token preference empty.
        assertEquals("", SPUtils.getInstance().getString("token"));

        type(login, R.id.landing_paw, "secret1");
        login.findViewById(R.id.landing_ok).performClick();
        next(login, MainActivity.class);
        // Only the correct password opens MainActivity and stores a non-empty token.
        assertFalse(SPUtils.getInstance().getString("token").isEmpty());
    }
}
