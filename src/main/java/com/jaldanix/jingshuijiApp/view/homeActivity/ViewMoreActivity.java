/*
 * Builds a tabbed category screen. On start it posts to the type index endpoint through
 * OkHttpUtils.doPostToken with an empty form. For each category in the reply, it adds the name as
 * a tab title and creates a ListDatasFragment whose "tag" argument is the category's type id. The
 * titles and fragments go to a VpAdapter on the ViewPager, and the TabLayout is bound to that
 * pager so the tabs follow the pages. The return button closes the screen.
 */
package com.jaldanix.jingshuijiApp.view.homeActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.adapter.VpAdapter;
import com.jaldanix.jingshuijiApp.base.BaseActivity;
import com.jaldanix.jingshuijiApp.bean.TabBean;
import com.jaldanix.jingshuijiApp.utils.OkHttpUtils;
import com.jaldanix.jingshuijiApp.view.fragment.ListDatasFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ViewMoreActivity extends BaseActivity {
    private ImageView mMore_return;
    private TabLayout mMore_tab;
    private ViewPager mMore_vp;
    private String mTypeIndexURL = "https://api.example/fa_oa/public/index.php/typeIndex";
    /**
     * Empty form map, so this request sends no parameters.
     */
    private Map<String,String> mMap = new HashMap<String, String>();
    /**
     * Tab titles, index-aligned with mTitles and mFragments: entry i of each comes from category
     * i.
     */
    private ArrayList<String> mTtitle = new ArrayList<>();
    private List<Integer> mTitles = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private List<TabBean.DataBean> mDataBeans = new ArrayList<>();
    private VpAdapter mVpAdapter;

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_view_more;
    }

    @Override
    public void initView(View view) {
        // The request starts before the views are found. The reply handler uses mMore_tab and
        // mMore_vp, so both must be assigned before it runs.
        getTypeIndexData();
        //返回按钮
        mMore_return = view.findViewById(R.id.more_return);
        //tablayout
        mMore_tab = view.findViewById(R.id.more_tab);
        // A height of zero hides the selected-tab indicator line.
        mMore_tab.setSelectedTabIndicatorHeight(0);
        //ViewPager
        mMore_vp = view.findViewById(R.id.more_vp);
        mMore_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {

    }


    private void getTypeIndexData() {
        OkHttpUtils.doPostToken(mTypeIndexURL, mMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("网络请求失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();
                TabBean tabBean = new Gson().fromJson(s, TabBean.class);
                List<TabBean.DataBean> dataBeans = tabBean.getData();
                // Copied into the field so the Runnable on the UI thread can iterate it.
                mDataBeans.addAll(dataBeans);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a reply of [{name "A", type_id 3}, {name "B", type_id 5}] gives
                        // titles [A, B], mTitles [3, 5] and two fragments tagged "3" and "5".
                        for (int i = 0; i < mDataBeans.size(); i++) {
                            String name = mDataBeans.get(i).getName();
                            int typeId = mDataBeans.get(i).getType_id();
                            mTtitle.add(name);
                            mTitles.add(typeId);
                        }
                        for (int i = 0; i < mDataBeans.size(); i++) {
                            ListDatasFragment listDatasFragment = new ListDatasFragment();
                            Bundle bundle = new Bundle();
                            // The type id is stored as a String, e.g. 3 becomes "3".
                            bundle.putString("tag", "" + mDataBeans.get(i).getType_id());
                            listDatasFragment.setArguments(bundle);
                            mFragments.add(listDatasFragment);
                        }

                        // Titles and fragments are passed in the same order, so title i pairs with
                        // fragment i.
                        mVpAdapter = new VpAdapter(getSupportFragmentManager(), mTtitle, mFragments);
                        mMore_vp.setAdapter(mVpAdapter);
                        // setupWithViewPager builds the tabs from the adapter's page titles, so it
                        // must run after setAdapter.
                        mMore_tab.setupWithViewPager(mMore_vp);
                        mVpAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }
}
