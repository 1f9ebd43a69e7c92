/*
 * Shows a scrolling list of points entries fetched from the server. onCreate starts the tokened
 * POST first and only then builds the views, the layout manager and the adapter. This order works
 * because the callback hands its result to runOnUiThread, which queues it behind the still-running
 * onCreate, so the adapter exists by the time data arrives. The adapter and the callback share
 * mDataBeans: the callback appends to that same list and then tells the adapter to redraw. A
 * network failure, a reply that is not JSON and a reply without data all end in the same toast.
 */
package com.jaldanix.jingshuijiApp.view.myactivity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.adapter.IntegralListAdapter;
import com.jaldanix.jingshuijiApp.bean.PointsListBean;
import com.jaldanix.jingshuijiApp.utils.OkHttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class IntegralListActivity extends AppCompatActivity {
    private ImageView mIntegral_return;
    private RecyclerView mIntegral_rlv;
    private IntegralListAdapter mIntegralListAdapter;
    /**
     * Given to the adapter by reference in initData, so entries added here later show up after
     * notifyDataSetChanged; it is only changed inside runOnUiThread.
     */
    private List<PointsListBean.DataBean> mDataBeans = new ArrayList<>();
    /**
     * Form fields for the request; nothing puts entries into it, so the POST carries none.
     */
    private Map<String, String> mMap = new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_list);
        setImmersiveStatusBar();
        // Only starts the request; its result is applied later on the UI thread, after initData
        // has set the adapter.
        getDatas();
        initView();
        initData();
    }

    private void initView() {
        mIntegral_return = findViewById(R.id.integral_return);
        mIntegral_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mIntegral_rlv = findViewById(R.id.integral_rlv);
    }

    private void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mIntegral_rlv.setLayoutManager(linearLayoutManager);
        mIntegralListAdapter = new IntegralListAdapter(R.layout.item_integrallist, mDataBeans);
        mIntegral_rlv.setAdapter(mIntegralListAdapter);
    }
    private void getDatas(){
        OkHttpUtils.doPostToken("https://app.example/fa_oa/public/index.php/integralIndex", mMap, new Callback() {
            // A failed request leaves the list empty and says so.
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(IntegralListActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a string, and everything after works only on result.
                String result = response.body().string();
                Gson gson = new Gson();
                final PointsListBean pointsListBean;
                try {
                    pointsListBean = gson.fromJson(result, PointsListBean.class);
                } catch (JsonParseException e) {
                    // 不是 JSON 的回复（如网关错误页）按请求失败处理
                    onFailure(call, new IOException(e));
                    return;
                }
                // 空回复或没有 data 的错误回复（如登录失效）同样按请求失败处理
                if (pointsListBean == null || pointsListBean.getData() == null) {
                    onFailure(call, new IOException("no data"));
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        List<PointsListBean.DataBean> data = pointsListBean.getData();
                        // addAll appends, so a second successful load would add to what the list
                        // already holds rather than replace it.
                        mDataBeans.addAll(data);
                        mIntegralListAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }
    /**
     * Makes the status bar translucent on API 19 and above so the layout draws under it, and hides
     * the action bar when the theme supplies one.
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
