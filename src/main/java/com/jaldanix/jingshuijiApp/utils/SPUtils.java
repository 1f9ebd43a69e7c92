/*
 * Wraps one private SharedPreferences file as a lazily created singleton built from the
 * application context, so any class can read and write strings without holding a Context. Writes
 * use apply, which updates memory at once and saves to disk in the background.
 */
package com.jaldanix.jingshuijiApp.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldanix.jingshuijiApp.MyApplication;

/**
 * 本地存储（SharedPreferences "jingshuiji"）：登录信息、token 等。
 */
public class SPUtils {
    private static SPUtils instance;
    private final SharedPreferences sp;

    private SPUtils(Context context) {
        sp = context.getSharedPreferences("jingshuiji", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads cannot create two instances; MyApplication's context must be
     * available by the first call.
     */
    public static synchronized SPUtils getInstance() {
        if (instance == null) {
            instance = new SPUtils(MyApplication.getContext());
        }
        return instance;
    }

    /** 不存在时返回 "" */
    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void clear() {
        // Removes every key, including the token and the firstLogin marker.
        sp.edit().clear().apply();
    }
}
