/*
 * Starts a QQ chat with the given number through the mqqwpa URI scheme once the QQ package is
 * found installed; otherwise it shows a short toast instead.
 */
package com.jaldanix.jingshuijiApp.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

/**
 * 打开 QQ 与客服聊天；未安装 QQ 时提示。
 */
public class QQUtil {

    public static void toQQServer(Context context, String qq) {
        if (isQQInstalled(context)) {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
            // The number is appended as given, without URL encoding.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            Toast.makeText(context, "请先安装QQ", Toast.LENGTH_SHORT).show();
        }
    }

    private static boolean isQQInstalled(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that is
            // turned into false.
            context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
