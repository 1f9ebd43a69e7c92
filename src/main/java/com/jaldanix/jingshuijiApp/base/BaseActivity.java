/*
 * Base screen that sets its content view, makes the status bar translucent and hides the action
 * bar, then runs the subclass hooks. onCreate uses bindView's root when it is not null and
 * otherwise inflates bindLayout, so a subclass implements both and returns null from bindView to
 * use a layout id. Any view given this activity as its click listener is routed to widgetClick.
 */
package com.jaldanix.jingshuijiApp.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * 所有页面的基类：加载布局，隐藏 ActionBar、透明状态栏，再依次调用
 * initView、setListener、doBusiness。
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = bindView();
        if (rootView == null) {
            // With a null parent, the layout_ attributes on the XML root are dropped, and
            // setContentView gives the root default layout params.
            rootView = LayoutInflater.from(this).inflate(bindLayout(), null);
        }
        setContentView(rootView);
        setImmersiveStatusBar();
        initView(rootView);
        setListener();
        doBusiness(this);
    }

    private void setImmersiveStatusBar() {
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The translucent status flag only exists from KitKat (API 19), so older versions keep
            // the default bar.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        //隐藏actionBar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /** 布局资源 id，bindView() 返回 null 时使用 */
    public abstract int bindLayout();

    /** 直接提供的根 View，优先于 bindLayout() */
    public abstract View bindView();

    public abstract void initView(View view);

    public abstract void setListener();

    public abstract void doBusiness(Context mContext);

    public abstract void widgetClick(View v);

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    public void startActivity(Class<?> clz) {
        startActivity(new Intent(this, clz));
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
