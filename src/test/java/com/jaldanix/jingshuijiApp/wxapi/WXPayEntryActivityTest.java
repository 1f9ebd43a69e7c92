/*
 * Builds intents shaped like a WeChat pay response and starts WXPayEntryActivity with each through
 * Robolectric. It checks that the activity finishes every time and that the static pay listener
 * gets success, cancel and error in that order. fromWeChat writes a PayResp into a bundle and adds
 * the token, content, version, package and checksum extras that handleIntent checks before it
 * passes the response on.
 */
package com.jaldanix.jingshuijiApp.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.jaldanix.jingshuijiApp.AppTestBase;
import com.jaldanix.jingshuijiApp.wecat.WXPayTools;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/** WeChat hands a pay result to WXPayEntryActivity, which passes it to WXPayTools.onResp. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest extends AppTestBase {

    /** The intent WeChat starts: the response bundle plus the token and checksum IWXAPI.handleIntent checks. */
    private static Intent fromWeChat(int errCode) throws Exception {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // The listener's error message is built from this text and the code, giving "支付失败-1" for
        // code -1.
        resp.errStr = "支付失败";
        resp.prepayId = "wx_prepay_1";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        int version = 638058496;
        String sender = "com.tencent.mm";
        // The checksum is the MD5 of characters 1 to 8 of content, version, sender and the fixed
        // suffix joined together.
        byte[] md5 = MessageDigest.getInstance("MD5")
                .digest((content + version + sender + "mMcShCsTr").substring(1, 9).getBytes());
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", sender)
                .putExtra("_mmessage_checksum", String.format("%032x", new BigInteger(1, md5)).getBytes());
    }

    @Test
    public void payResultReachesThePayListenerAndTheScreenCloses() throws Exception {
        List<String> seen = new ArrayList<>();
        // Set as WXPayTools.startWxPay sets it (that call needs WeChat installed, so it is not reachable here).
        WXPayTools.onPayListener = new WXPayTools.OnPayListener() {
            public void onSuccess() { seen.add("success"); }
            public void onCancel() { seen.add("cancel"); }
            public void onError(String msg) { seen.add("error " + msg); }
        };
        // Code 0 maps to success, -2 to cancel and -1 to error, as the expected list shows.
        for (int code : new int[]{0, -2, -1}) {
            WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(code)).setup().get();
            // The entry screen closes after it passes on each result.
            assertTrue(entry.isFinishing());
        }
        assertEquals("[success, cancel, error 支付失败-1]", seen.toString());
    }
}
