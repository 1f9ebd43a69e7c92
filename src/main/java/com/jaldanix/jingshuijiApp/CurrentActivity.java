/*
 * Shows a paged history list in a pull-to-refresh XRecyclerView, fetched by POST from the moneyhis
 * endpoint. onCreate requests page 1, then initData binds mDataBeans to CurrentAdapter. getDatas
 * sends the page number; its OkHttp callback parses the body with Gson and appends the rows on the
 * UI thread. Refresh empties the list and resets PAGE to 1, and load-more raises PAGE. A failed
 * request shows a toast and, for load-more, moves PAGE back so that page is requested again.
 */
package com.jaldanix.jingshuijiApp;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jaldanix.jingshuijiApp.adapter.CurrentAdapter;
import com.jaldanix.jingshuijiApp.bean.CurrentBean;
import com.jaldanix.jingshuijiApp.utils.OkHttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class CurrentActivity extends AppCompatActivity {
    private ImageView mWithdraw_return;
    private XRecyclerView mWithdraw_rlv;
    private String URL = "https://service.example/fa_oa/public/index.php/moneyhis";
    /**
     * Request form fields, reused across calls; getDatas overwrites the "page" entry each time.
     */
    private Map<String, String> mMap = new HashMap<>();
    private CurrentAdapter mCurrentAdapter;
    /**
     * Backing list shared with CurrentAdapter: responses append to it and refresh clears it, and
     * each change is followed by notifyDataSetChanged.
     */
    private List<CurrentBean.DataBean> mDataBeans = new ArrayList<>();
    /**
     * Last page requested, starting at 1. onLoadMore raises it before each request; a failed
     * request lowers it back.
     */
    private int PAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setImmersiveStatusBar();
        setContentView(R.layout.activity_current);
        // The request starts before the adapter exists. This works because the response is applied
        // through runOnUiThread from the OkHttp thread, which queues behind onCreate, so initData
        // has set mCurrentAdapter by then.
        getDatas(PAGE);
        initView();
        initData();
    }

    private void initView() {
        mWithdraw_return = findViewById(R.id.Withdraw_return);
        mWithdraw_return.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWithdraw_rlv = findViewById(R.id.Withdraw_rlv);

    }

    private void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mWithdraw_rlv.setLayoutManager(linearLayoutManager);
        mCurrentAdapter = new CurrentAdapter(this, mDataBeans);
        mWithdraw_rlv.setAdapter(mCurrentAdapter);
        mWithdraw_rlv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Rows are cleared at once and refreshComplete is called without waiting; page 1
                // rows appear when its response arrives.
                mDataBeans.clear();
                mCurrentAdapter.notifyDataSetChanged();
               PAGE=1;
               getDatas(PAGE);
               mWithdraw_rlv.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // Example: after pages 1 and 2 have loaded, PAGE goes to 3 and page 3 is
                // requested; if that request fails, the callback sets PAGE back to 2.
                PAGE = PAGE +1;
                getDatas(PAGE);
                mWithdraw_rlv.loadMoreComplete();

            }
        });
    }

    /**
     * The parameter shadows the PAGE field, so inside the callbacks PAGE is the page this request
     * asked for, while CurrentActivity.this.PAGE is the field's current value.
     */
    private void getDatas(int PAGE) {
        mMap.put("page",PAGE+"");
        OkHttpUtils.doPostToken(URL, mMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CurrentActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CurrentActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                        // 加载更多失败：页码退回，下次加载更多重新请求这一页
                        if (PAGE > 1 && CurrentActivity.this.PAGE == PAGE) {
                            CurrentActivity.this.PAGE = PAGE - 1;
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Runs on OkHttp's background thread, so the UI is touched only inside
                // runOnUiThread below.
                String string = response.body().string();
                Gson gson = new Gson();
                final CurrentBean currentBean;
                try {
                    currentBean = gson.fromJson(string, CurrentBean.class);
                } catch (JsonParseException e) {
                    // Bad JSON is handled like a network failure: a toast is shown and a load-more
                    // page is rolled back.
                    onFailure(call, new IOException(e));
                    return;
                }
                // 空响应体解析为 null，与请求失败同样处理
                if (currentBean == null) {
                    onFailure(call, new IOException("empty body"));
                    return;
                }
                CurrentActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only code 200 appends rows; any other code leaves both the list and PAGE
                        // unchanged and shows no message.
                        if (currentBean.getCode() == 200) {
                            List<CurrentBean.DataBean> data = currentBean.getData();
                            mDataBeans.addAll(data);
                            mCurrentAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });

    }

    /**
     * Makes the status bar translucent on KitKat and later, and hides the support action bar if
     * one exists.
     */
    public void setImmersiveStatusBar() {
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        //隐藏actionBar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }
}
