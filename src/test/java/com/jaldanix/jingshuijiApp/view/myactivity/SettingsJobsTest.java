/*
 * Walks through the settings screen and the screens behind it. The first test covers the QQ chat
 * intent with the package installed and removed, the about and help texts taken from systemInfo,
 * the agreement and privacy web pages with their mixed-content setting, and logout, which clears
 * the stored token. The second test binds two accounts; each unbound account screen opens its
 * binding form by itself, and once bound it shows the account without opening the form again.
 */
package com.jaldanix.jingshuijiApp.view.myactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.jaldanix.jingshuijiApp.AppTestBase;
import com.jaldanix.jingshuijiApp.MainActivity;
import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.utils.SPUtils;
import com.jaldanix.jingshuijiApp.view.landingActivity.LandingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings screen and the account binding screens behind it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends AppTestBase {

    @Test
    public void serviceAboutHelpPagesAndLogout() throws Exception {
        String token = loggedInUser("");
        // The expected QQ number and the about and help texts all come from this reply.
        JsonObject system = post("systemInfo", token).getAsJsonObject("data");
        SPUtils.getInstance().put("firstLogin", "firstLogin");
        // IDS "100" starts MainActivity on the my tab, where the settings link lives.
        MainActivity main = launch(MainActivity.class, new Intent().putExtra("IDS", "100"));
        ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.my_setfocus).performClick();
        MySettingActivity settings = next(main, MySettingActivity.class);

        // With QQ present the chat opens with the stand-in's number. No QQ here: its own message.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering the package in the shadow package manager makes the app's check for QQ
        // succeed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        String chat = "mqqwpa://im/chat?chat_type=wpa&uin=" + system.get("qq_service").getAsString();
        waitUntil(() -> {   // the number arrives with the screen's own systemInfo reply
            // Each try taps again and takes the next started intent; it stops only when an intent
            // carries the chat address built above.
            settings.findViewById(R.id.setting_Service).performClick();
            Intent i = shadowOf(settings).getNextStartedActivity();
            return i != null && chat.equals(i.getDataString());
        });
        // With the package removed, the same tap shows a toast instead of starting an intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.tencent.mobileqq");
        settings.findViewById(R.id.setting_Service).performClick();
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.setting_AboutUs).performClick();
        AboutUsActivity about = next(settings, AboutUsActivity.class);
        assertEquals("关于我们", text(about, R.id.about_title));
        // The about text arrives later, so the test polls for it.
        waitUntil(() -> system.get("about").getAsString().equals(text(about, R.id.about_text)));
        settings.findViewById(R.id.setting_HelpCenter).performClick();
        // Help reuses AboutUsActivity with a different title and text.
        AboutUsActivity help = next(settings, AboutUsActivity.class);
        assertEquals("帮助中心", text(help, R.id.about_title));
        waitUntil(() -> system.get("help").getAsString().equals(text(help, R.id.about_text)));

        settings.findViewById(R.id.fwxy).performClick();
        WebActivity page = next(settings, WebActivity.class);
        assertEquals("服务协议", text(page, R.id.title));
        // Only the path ending is checked, not the host.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.wv_web_view)).getLastLoadedUrl().endsWith("/web/service.html"));
        // MIXED_CONTENT_NEVER_ALLOW keeps a secure page from loading insecure subresources.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                ((WebView) page.findViewById(R.id.wv_web_view)).getSettings().getMixedContentMode());
        settings.findViewById(R.id.yszc).performClick();
        page = next(settings, WebActivity.class);
        // Only this title is trimmed before it is compared.
        assertEquals("隐私政策", text(page, R.id.title).trim());
        assertTrue(shadowOf((WebView) page.findViewById(R.id.wv_web_view)).getLastLoadedUrl().endsWith("/web/private.html"));

        settings.findViewById(R.id.setting_ok).performClick();
        next(settings, LandingActivity.class);
        // Logout stores an empty token rather than leaving the old one.
        assertEquals("", SPUtils.getInstance().getString("token"));
    }

    @Test
    public void bindAlipayAndWechat() throws Exception {
        loggedInUser("");
        MySettingActivity settings = launch(MySettingActivity.class);
        settings.findViewById(R.id.setting_Account).performClick();
        MyAccountActivity account = next(settings, MyAccountActivity.class);

        account.findViewById(R.id.account_zfb).performClick();
        MyZFBActivity zfb = next(account, MyZFBActivity.class);
        // With no account bound, the binding form opens without a tap.
        BindingZFBActivity bindZfb = next(zfb, BindingZFBActivity.class);   // unbound: the form opens by itself
        type(bindZfb, R.id.binding_account, "wangwu@alipay.example");
        type(bindZfb, R.id.binding_name, "王五");
        bindZfb.findViewById(R.id.binding_ok).performClick();
        // The form finishes once the binding reply is handled; only then is the toast checked.
        waitUntil(bindZfb::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        account.findViewById(R.id.account_zfb).performClick();
        MyZFBActivity zfbAgain = next(account, MyZFBActivity.class);
        // When reopened, the screen shows the bound account after its label.
        waitUntil(() -> "你的支付宝账号:wangwu@alipay.example".equals(text(zfbAgain, R.id.zfb_texe)));

        account.findViewById(R.id.account_wx).performClick();
        MyWXActivity wx = next(account, MyWXActivity.class);
        BindingWXActivity bindWx = next(wx, BindingWXActivity.class);
        type(bindWx, R.id.binding_account, "wangwu_wx");
        type(bindWx, R.id.binding_name, "王五");
        bindWx.findViewById(R.id.binding_ok).performClick();
        waitUntil(bindWx::isFinishing);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        account.findViewById(R.id.account_wx).performClick();
        MyWXActivity wxAgain = next(account, MyWXActivity.class);
        waitUntil(() -> "你的微信账号:wangwu_wx".equals(text(wxAgain, R.id.wx_texe)));
        // Once bound, the wx screen starts nothing else, so the binding form does not open again.
        assertTrue(shadowOf(wxAgain).getNextStartedActivity() == null);
    }
}
