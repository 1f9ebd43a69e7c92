/*
 * Tests the profile screen and the promotion screen. The avatar flow taps the picker, checks the
 * request code and the picker's library package, then injects a picker result that points at a
 * temp PNG. It confirms the upload by reading the stored avatar URL and comparing the bytes served
 * there with the PNG. Nickname and age are filled in through answer, gender through the dialog's
 * list, and the saved values are checked through baseInfo. The promotion test checks the promo
 * code, waits for the QR image to replace the placeholder, and checks the link copied to the
 * clipboard.
 */
package com.jaldanix.jingshuijiApp.view.myactivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.jaldanix.jingshuijiApp.R;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;

/** Jobs 18 (profile: nickname, gender, age, avatar) and 23 (promotion: QR image, code, copied link). */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends MyTabTestBase {
    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    /** Types into the EditText of the latest dialog and presses its positive button. */
    private static void answer(String text) {
        // Takes the most recent dialog, so the click that opens the right dialog must come just
        // before each call.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // Searches the dialog's views depth first for the first EditText.
        first(d.getWindow().getDecorView(), EditText.class).setText(text);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work posted by the button click before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void profileSavedAndAvatarUploaded() throws Exception {
        String token = loggedInUser("");
        HeaderActivity header = open(myTab(), R.id.my_header, HeaderActivity.class);
        // The screen shows the nickname the server holds for this token.
        assertEquals(baseInfo(token).get("nick_name").getAsString(), text(header, R.id.headers_name));

        header.findViewById(R.id.headers_toxiang).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(header).getNextStartedActivityForResult();
        // The matching request code routes the injected result to the header screen's result
        // handling.
        assertEquals(PictureConfig.CHOOSE_REQUEST, pick.requestCode);
        assertTrue(pick.intent.getComponent().getClassName().startsWith("com.luck.picture.lib."));
        File png = File.createTempFile("avatar", ".png");
        Files.write(png.toPath(), PNG);
        LocalMedia media = new LocalMedia();
        media.setCompressPath(png.getPath());
        // Returns the one-item media list as an OK result, which starts the upload.
        shadowOf(header).receiveResult(pick.intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        waitForToast("上传成功");
        String avatar = baseInfo(token).get("avatar").getAsString();
        // The URL is also the failure message, so a wrong path shows in the report.
        assertTrue(avatar, avatar.contains("/upload/"));
        try (InputStream in = new URL(avatar).openStream()) {
            // The bytes served at the avatar URL must equal the PNG that was written, which shows
            // that the file at the compress path was uploaded.
            assertArrayEquals(PNG, in.readAllBytes());
        }

        header.findViewById(R.id.relativeb).performClick();
        answer("净水小王");
        header.findViewById(R.id.relativec).performClick();
        ListView sexes = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Position 1 in the gender list gives "女" on screen and is saved as gender 2.
        sexes.performItemClick(sexes.getAdapter().getView(1, null, sexes), 1, 1);
        header.findViewById(R.id.relatived).performClick();
        answer("28");
        assertEquals("女", text(header, R.id.headers_sex));
        header.findViewById(R.id.headers_ok).performClick();
        waitForToast("保存成功");
        // A successful save also finishes the screen.
        assertTrue(header.isFinishing());
        JsonObject info = baseInfo(token);
        assertEquals("净水小王", info.get("nick_name").getAsString());
        assertEquals(2, info.get("gender").getAsInt());
        assertEquals(28, info.get("age").getAsInt());
    }

    @Test
    public void promotionShowsQrCodeAndCopiesLink() throws Exception {
        JsonObject info = baseInfo(loggedInUser(""));
        MyPromoteActivity promote = open(myTab(), R.id.my_promote, MyPromoteActivity.class);
        // The code shown equals the server's promocode.
        assertEquals(info.get("promocode").getAsString(), text(promote, R.id.progress_promocode));
        ImageView qr = promote.findViewById(R.id.progress_QRCode);
        // The layout's placeholder is an XML drawable; the downloaded QR code is a bitmap.
        waitUntil(() -> qr.getDrawable() instanceof BitmapDrawable);

        // Tapping the QR image copies the server's qrcodeurl and shows a toast.
        qr.performClick();
        ClipboardManager clipboard = promote.getSystemService(ClipboardManager.class);
        assertEquals(info.get("qrcodeurl").getAsString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("推广码链接复制成功", ShadowToast.getTextOfLatestToast());
    }
}
