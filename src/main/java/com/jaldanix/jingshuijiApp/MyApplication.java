/*
 * Keeps the application Context in a static field from onCreate on; getContext returns null if it
 * is read before that runs.
 */
package com.jaldanix.jingshuijiApp;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口，保存全局 Context 供 SPUtils 使用。
 */
public class MyApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
