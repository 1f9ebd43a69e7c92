/*
 * Lists performance entries that the starting screen passes in the intent; nothing is fetched
 * here. initView reads the parcelable list under the key "mPerformanceBeans", and initData then
 * hands that same list to the adapter. The read must therefore come before initData.
 */
package com.jaldanix.jingshuijiApp.view.myactivity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.adapter.AchievementAdapter;
import com.jaldanix.jingshuijiApp.bean.BaseInfoBean;

import java.util.ArrayList;

public class MyAchievementActivity extends AppCompatActivity {
    private ImageView mAchievement_return;
    private RecyclerView mAchievement_recycler;
    private ArrayList<BaseInfoBean.DataBean.PerformanceBean> mPerformanceBeans;
    private AchievementAdapter mAchievementAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_achievement);
        setImmersiveStatusBar();
        initView();
        initData();
    }

    private void initView() {
        Intent intent = getIntent();
        // The caller must put the list under exactly this key; the key string is the only link
        // between the two screens.
        mPerformanceBeans = intent.getParcelableArrayListExtra("mPerformanceBeans");


        mAchievement_return = findViewById(R.id.achievement_return);
        mAchievement_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mAchievement_recycler = findViewById(R.id.achievement_recycler);
    }

    private void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mAchievement_recycler.setLayoutManager(linearLayoutManager);
        // The adapter gets the list as it was delivered, and nothing here adds to it afterwards,
        // so the rows stay fixed for the life of the screen.
        mAchievementAdapter = new AchievementAdapter(R.layout.item_achievement, mPerformanceBeans);
        mAchievement_recycler.setAdapter(mAchievementAdapter);
    }

    /**
     * Same status bar and action bar handling as the sibling activities.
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

    /**
     * Only forwards to the superclass; nothing is released here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
