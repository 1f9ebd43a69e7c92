/*
 * A menu page in which the activity itself is the click listener for a back button and two rows.
 * onClick tells the views apart by id: back finishes, and the rows start MyZFBActivity or
 * MyWXActivity. initView must run before initData, because initData registers the listener on the
 * views that initView looks up.
 */
package com.jaldanix.jingshuijiApp.view.myactivity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jaldanix.jingshuijiApp.R;

public class MyAccountActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mAccount_return;
    private RelativeLayout mAccount_zfb;
    private RelativeLayout mAccount_wx;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        setImmersiveStatusBar();
        initView();
        initData();
    }

    private void initView() {
        mAccount_return = findViewById(R.id.account_return);
        mAccount_zfb = findViewById(R.id.account_zfb);
        mAccount_wx = findViewById(R.id.account_wx);
    }

    private void initData() {
        // All three views share this one listener, so a new clickable view needs both a
        // registration here and a case in onClick.
        mAccount_return.setOnClickListener(this);
        mAccount_zfb.setOnClickListener(this);
        mAccount_wx.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Ids not listed fall through the switch and do nothing.
        switch (view.getId()){
            case R.id.account_return:
                finish();
                break;
            case R.id.account_zfb:
                intent = new Intent(MyAccountActivity.this ,MyZFBActivity.class);
                startActivity(intent);
                break;
            case R.id.account_wx:
                intent = new Intent(MyAccountActivity.this ,MyWXActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Translucent status bar on API 19 and above and a hidden action bar, handled the same way as
     * on the other screens in this package.
     */
    public void setImmersiveStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }
}
