/*
 * Fetches the user's withdrawal records once, when the activity is created, and lists them in a
 * RecyclerView. onCreate starts the request through OkHttpUtils.doPostToken before initView and
 * initData attach the adapter. This order holds because the response is posted back with
 * runOnUiThread and so runs only after onCreate has finished on the main thread. The response then
 * appends to mDataBeans, the same list the adapter holds, and notifies it. A network failure shows
 * a toast and leaves the list empty.
 */
package com.jaldanix.jingshuijiApp.view.myactivity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.adapter.WithdrawAdapter;
import com.jaldanix.jingshuijiApp.bean.WithdrawBean;
import com.jaldanix.jingshuijiApp.utils.OkHttpUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class WithdrawActivity extends AppCompatActivity {
    private String URL = "https://backend.example/fa_oa/public/index.php/withdrawIndex";
    /**
     * mMap is never filled, so the POST carries no form fields of its own.
     */
    private Map<String, String> mMap = new HashMap<>();
    /**
     * This list is shared by reference with WithdrawAdapter. Rows appear only after it is changed
     * and the adapter is notified.
     */
    private List<WithdrawBean.DataBean> mDataBeans = new ArrayList<>();
    private RecyclerView mWithdraw_rlv;
    private WithdrawAdapter mWithdrawAdapter;
    private ImageView mWithdraw_return;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        setImmersiveStatusBar();
        getDatas();
        initView();
        initData();
    }

    private void initView() {
        mWithdraw_return = findViewById(R.id.Withdraw_return);
        mWithdraw_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWithdraw_rlv = findViewById(R.id.Withdraw_rlv);
    }

    private void initData() {
        //RecyclerView
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mWithdraw_rlv.setLayoutManager(manager);
        mWithdrawAdapter = new WithdrawAdapter(R.layout.item_integrallist, mDataBeans);
        mWithdraw_rlv.setAdapter(mWithdrawAdapter);
    }

    private void getDatas() {
        OkHttpUtils.doPostToken(URL, mMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WithdrawActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read and parsed on the OkHttp callback thread. Only the finished
                // bean is passed to the UI thread.
                String string = response.body().string();
                final WithdrawBean withdrawBean = new Gson().fromJson(string, WithdrawBean.class);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only code 200 adds rows. For any other code the list stays as it was,
                        // with no message.
                        if (withdrawBean.getCode() == 200) {
                            List<WithdrawBean.DataBean> data = withdrawBean.getData();
                            // addAll appends rather than replaces. A second fetch would therefore
                            // add duplicate rows, but getDatas runs once per onCreate.
                            mDataBeans.addAll(data);
                            mWithdrawAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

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
