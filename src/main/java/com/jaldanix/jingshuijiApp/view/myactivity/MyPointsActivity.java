/*
 * Shows a points total passed in by the caller and links to IntegralListActivity, which loads the
 * history itself. The total is a string extra under "mIntegral" and is set as text without any
 * formatting. Both clickable views share the activity's onClick, which switches on view id.
 */
package com.jaldanix.jingshuijiApp.view.myactivity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.bean.PointsListBean;

import java.util.ArrayList;
import java.util.List;

public class MyPointsActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mPoints_return;
    private TextView mPoints_integral;
    private TextView mPoints_view_log;
    private List<PointsListBean.DataBean> mDataBeans = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_points);
        setImmersiveStatusBar();
        initView();
        initData();
    }

    private void initView() {
        // Read before the views are looked up, so it is ready to be set as soon as the text view
        // is found.
        String integral = getIntent().getStringExtra("mIntegral");
        mPoints_return = findViewById(R.id.points_return);
        mPoints_integral = findViewById(R.id.points_integral);
        mPoints_integral.setText(integral);
        mPoints_view_log = findViewById(R.id.points_View_log);
    }

    private void initData() {
        mPoints_return.setOnClickListener(this);
        mPoints_view_log.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.points_return:
                finish();
                break;
            case R.id.points_View_log:
                // No extras are passed; the list screen fetches its own data.
                startActivity(new Intent(MyPointsActivity.this, IntegralListActivity.class));
                break;
        }
    }

    /**
     * Same translucent status bar and hidden action bar as the other screens here.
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
