/*
 * Shows a balance passed in by the caller and routes to three other screens. The amount arrives as
 * a string extra. It is shown after a currency sign and kept in mBalance so that the withdraw
 * button can forward it. The activity is the single click listener for all four views, and onClick
 * picks the target by view id.
 */
package com.jaldanix.jingshuijiApp.view.myactivity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jaldanix.jingshuijiApp.CurrentActivity;
import com.jaldanix.jingshuijiApp.R;

public class MyBalanceActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mBalance_return;
    private TextView mBalance_money;
    private Button mBalance_withdraw;
    private TextView mBalance_record;
    private TextView mBalance_current;
    /**
     * Kept exactly as received so it can be passed on unchanged; no number parsing happens in this
     * class.
     */
    private String mBalance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_balance);
        setImmersiveStatusBar();
        initView();
        initData();
    }

    private void initView() {
        mBalance = getIntent().getStringExtra("mBalance");
        mBalance_return = findViewById(R.id.balance_return);
        mBalance_money = findViewById(R.id.balance_money);
        // The text is the sign followed by the raw string, so "12.50" shows as "￥12.50".
        mBalance_money.setText("￥" + mBalance);
        mBalance_withdraw = findViewById(R.id.balance_Withdraw);
        mBalance_record = findViewById(R.id.balance_record);
        mBalance_current = findViewById(R.id.balance_Current);
    }

    private void initData() {
        mBalance_return.setOnClickListener(this);
        mBalance_withdraw.setOnClickListener(this);
        mBalance_record.setOnClickListener(this);
        mBalance_current.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.balance_return:
                finish();
                break;
            case R.id.balance_Withdraw:
                // The balance goes on under the key "mMBalance", not the "mBalance" it came in
                // under, so the receiving screen must read that key.
                intent = new Intent(MyBalanceActivity.this, WithdrawalRecordActivity.class);
                intent.putExtra("mMBalance",mBalance);
                startActivity(intent);
                break;
            case R.id.balance_record:
                // Unlike the withdraw target, this screen is started with no extras.
                intent = new Intent(MyBalanceActivity.this, WithdrawActivity.class);
                startActivity(intent);
                break;
            case R.id.balance_Current:
                intent = new Intent(MyBalanceActivity.this, CurrentActivity.class);
                startActivity(intent);
                break;
        }


    }

    /**
     * Translucent status bar on API 19 and above; the action bar is hidden only when the theme
     * provides one.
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
