/*
 * Shows the user's orders in four status tabs (awaiting payment, awaiting shipment, awaiting
 * receipt, completed) in a ViewPager linked to a TabLayout, and opens on the tab the caller asks
 * for. onCreate sets the layout, adjusts the status bar, binds the views and then builds the
 * pages. initView must run before initData, because initData uses the pager and tab views it
 * finds. Each tab is a MyOrderListFragment told which status it lists through its arguments.
 */
package com.jaldanix.jingshuijiApp.view.myactivity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.adapter.MySalesVpAdapter;
import com.jaldanix.jingshuijiApp.view.fragment.MyOrderListFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class OrderFormActivity extends AppCompatActivity {

    private TabLayout mOrder_tabl;
    private ViewPager mOrder_vp;
    /**
     * Titles and fragments are matched by index, so both lists must keep the same size and order
     * for MySalesVpAdapter.
     */
    private ArrayList<String> tab_title_list = new ArrayList<>();
    private ArrayList<Fragment> fragment_list = new ArrayList<>();
    private ImageView mOrder_return;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_form);
        setImmersiveStatusBar();
        initView();
        initData();
    }

    private void initView() {
        mOrder_tabl = findViewById(R.id.order_tabl);
        mOrder_return = findViewById(R.id.order_return);
        mOrder_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mOrder_vp = findViewById(R.id.order_vp);
    }

    private void initData() {
        tab_title_list.add("待付款");
        tab_title_list.add("待发货");
        tab_title_list.add("待收货");
        tab_title_list.add("已完成");
        for (int i = 0; i < tab_title_list.size(); i++) {
            MyOrderListFragment fragment = new MyOrderListFragment();
            Bundle bundle = new Bundle();
            // Each fragment gets a one-based "tagID" string. Loop index 0 gives "1" and index 3
            // gives "4", so tab i lists status i+1.
            bundle.putString("tagID", (i + 1) + "");
            fragment.setArguments(bundle);
            fragment_list.add(fragment);
        }
        MySalesVpAdapter adapter = new MySalesVpAdapter(getSupportFragmentManager(), tab_title_list, fragment_list);
        mOrder_vp.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the pager's adapter, so it has to run after
        // setAdapter.
        mOrder_tabl.setupWithViewPager(mOrder_vp);

        // "TYPE" uses the same one-based numbering as tagID. For example, "3" selects page 2, the
        // awaiting-receipt tab. Any number outside 1 to 4 matches no case and leaves the pager on
        // its first page.
        String type = getIntent().getStringExtra("TYPE");
        switch (Integer.parseInt(type)) {
            case 1:
                mOrder_vp.setCurrentItem(0);
                break;
            case 2:
                mOrder_vp.setCurrentItem(1);
                break;
            case 3:
                mOrder_vp.setCurrentItem(2);
                break;
            case 4:
                mOrder_vp.setCurrentItem(3);
                break;
        }

    }

    /**
     * The translucent-status flag is only added on API 19 and above, where the layout then draws
     * under the status bar. The action bar is hidden whenever the theme provides one.
     */
    public void setImmersiveStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        //隐藏顶部栏
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }
}
