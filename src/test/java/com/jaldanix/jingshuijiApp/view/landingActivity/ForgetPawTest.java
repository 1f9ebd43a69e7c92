/*
 * Resets a password through the forgot-password screen for an account registered over the API,
 * first with a wrong code and then with the real one, and confirms over the API that only the new
 * password logs in. A second test sends the reset while an error page or an empty body is being
 * served, and expects a failure toast each time.
 */
package com.jaldanix.jingshuijiApp.view.landingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.jaldanix.jingshuijiApp.AppTestBase;
import com.jaldanix.jingshuijiApp.MainActivity;
import com.jaldanix.jingshuijiApp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Reset the password from the login screen's "forgot password" link. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPawTest extends AppTestBase {

    private static long smsCount(String mobile) {
        // Counts console lines reporting an SMS to exactly this number; the trailing colon and
        // space stop a longer number with the same prefix from matching.
        return server.consoleLines().stream().filter(l -> l.startsWith("SMS to " + mobile + ": ")).count();
    }

    @Test
    public void resetPasswordThenLogInWithIt() throws Exception {
        String mobile = newMobile();
        // Registering over the API already sends one SMS, so the reset screen's request will be
        // the second.
        post("sendMsg", null, "mobile", mobile);
        post("register", null, "mobile", mobile, "password", "old111", "code", smsCode(mobile), "bind", "");

        LandingActivity landing = launch(LandingActivity.class);
        landing.findViewById(R.id.landing_forget_paw).performClick();
        ForgetPawActivity forget = next(landing, ForgetPawActivity.class);

        type(forget, R.id.forget_phone, mobile);
        forget.findViewById(R.id.forget_get_verification).performClick();
        // Waiting for the second message makes sure the reset request has been sent before its
        // code is read.
        waitUntil(() -> smsCount(mobile) == 2);
        waitForToast("验证码已发送");
        // Types a code certain to differ from the real one: 111111 if the real code is 000000, and
        // 000000 otherwise.
        type(forget, R.id.forget_verification_code, "000000".equals(smsCode(mobile)) ? "111111" : "000000");
        type(forget, R.id.forget_paw, "new222");
        forget.findViewById(R.id.forget_ok).performClick();
        waitForToast("验证码错误或已过期");
        // A rejected code must not open any screen.
        assertNull(shadowOf(forget).getNextStartedActivity());

        type(forget, R.id.forget_verification_code, smsCode(mobile));
        forget.findViewById(R.id.forget_ok).performClick();
        next(forget, MainActivity.class);
        waitForToast("密码重置成功");

        // After the reset, the new password logs in with code 200 and the old one is refused with
        // the login error message.
        assertEquals(200, post("login", null, "mobile", mobile, "password", "new222").get("code").getAsInt());
        assertEquals("手机号或密码错误",
                post("login", null, "mobile", mobile, "password", "old111").get("msg").getAsString());
    }

    @Test
    public void resetAnsweredByAnErrorPageOrEmptyBodyShowsAMessage() throws Exception {
        ForgetPawActivity forget = launch(ForgetPawActivity.class);
        // Sends a 502 error page, then an empty body with status 200; both must end in the same
        // failure toast, even with the form left unfilled.
        for (String body : new String[] {"<html>Bad Gateway</html>", ""}) {
            ShadowToast.reset();
            answering(body.isEmpty() ? 200 : 502, body);
            forget.findViewById(R.id.forget_ok).performClick();
            waitForToast("网络请求失败");
        }
    }
}
