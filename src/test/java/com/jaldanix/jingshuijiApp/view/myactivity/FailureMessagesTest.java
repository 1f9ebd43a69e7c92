/*
 * Sends several profile screens into failing backend replies and checks that each one shows the
 * same failure toast. The fails helper can tap a view first, then waits for that toast and clears
 * the recorded toasts, so the next check cannot pass on an old one. The first test changes the
 * reply with answering between launches; each new code applies to screens launched after it. The
 * second test logs a user in, goes offline and then sends a withdrawal and an avatar upload.
 */
package com.jaldanix.jingshuijiApp.view.myactivity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.jaldanix.jingshuijiApp.AppTestBase;
import com.jaldanix.jingshuijiApp.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/** Jobs 18, 19, 20, 22, 26: an error answer or a failed request shows "网络请求失败" (no crash, no silence). */
@RunWith(RobolectricTestRunner.class)
public class FailureMessagesTest extends AppTestBase {

    /** Taps tap (0: none) on the screen and waits for the failure message. */
    private static void fails(Activity a, int tap) throws Exception {
        // Zero means no tap, for screens whose request starts on launch; Android never gives a
        // resource the id 0.
        if (tap != 0) {
            a.findViewById(tap).performClick();
        }
        waitForToast("网络请求失败");
        // Without this reset, a later fails call could match the toast this call already saw.
        ShadowToast.reset();
    }

    @Test
    public void errorAnswersShowAMessage() throws Exception {
        // No stored login: the stand-in answers 501 without data.
        fails(launch(MyTeamActivity.class), 0);
        fails(launch(IntegralListActivity.class), 0);
        fails(launch(WithdrawalRecordActivity.class), 0);
        // Only screens launched from here on get the 502 HTML reply; the screens above were
        // already handled under the previous answer.
        answering(502, "<html>Bad Gateway</html>");
        fails(launch(IntegralListActivity.class), 0);
        fails(launch(MySettingActivity.class), 0);
        answering(500, "");
        fails(launch(MySettingActivity.class), 0);
        // This screen fails only after its confirm button sends the request, so the button id is
        // passed as the tap.
        fails(launch(BindingWXActivity.class), R.id.binding_ok);
    }

    @Test
    public void failedWithdrawAndAvatarUploadShowAMessage() throws Exception {
        loggedInUser("");
        WithdrawalRecordActivity form = launch(WithdrawalRecordActivity.class);
        HeaderActivity header = launch(HeaderActivity.class);
        // The picker start is recorded here, before going offline, and read back below to deliver
        // a result to the header screen.
        header.findViewById(R.id.headers_toxiang).performClick();
        // Both the withdrawal and the later upload run after this, so each request fails.
        offline();
        type(form, R.id.integraltocash_money, "1");
        fails(form, R.id.integraltocash_sqtx);

        LocalMedia media = new LocalMedia();
        media.setCompressPath(File.createTempFile("avatar", ".png").getPath());
        // Hands the header screen a successful picker result with one media item, which starts the
        // upload that must fail.
        shadowOf(header).receiveResult(shadowOf(header).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        fails(header, 0);
    }
}
