/*
 * Shows a paged two-column staggered grid of items from the explosiveIndex endpoint, posted
 * through the token helper with a page number. Pull-to-refresh goes back to page 1, clears the
 * list and increments mRefreshes. Load-more asks for the next page, and a page that fails is
 * stepped back so the next load-more asks for it again. Each request keeps the value of mRefreshes
 * from when it was sent, so a reply from before a refresh is dropped and its failure does not move
 * the page. Tapping an item opens DetailsActivity with that item's product id.
 */
package com.jaldanix.jingshuijiApp.view.homeActivity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.adapter.ListDatasXrlvAdapter;
import com.jaldanix.jingshuijiApp.bean.ListDatasBean;
import com.jaldanix.jingshuijiApp.utils.OkHttpUtils;
import com.jaldanix.jingshuijiApp.utils.SpacesItemDecoration;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ViewMoresActivity extends AppCompatActivity implements View.OnClickListener {

    private ListDatasXrlvAdapter mListDatasXrlvAdapter;
    private XRecyclerView mMores_xrecycler;
    private ImageView mMore_return;
    private List<ListDatasBean.DataBean> mDataBeans = new ArrayList<>();
    /**
     * Shared form map. Each call overwrites its page key before posting.
     */
    private Map<String, String> mMap = new HashMap<>();
    /**
     * Next page to request; it starts at 1, returns to 1 on refresh and steps back when a page
     * fails to load.
     */
    private int PAGE = 1;
    /**
     * 下拉刷新的次数。刷新前发出的请求晚到的回应按它丢弃，不拼进刷新后的列表。
     */
    private int mRefreshes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_mores);
        setImmersiveStatusBar();
        initView();
        initData();
        // The first page is requested only after initData has set up the adapter over the list
        // this request fills.
        getListDatas(PAGE);
    }

    private void initView() {
        mMore_return = findViewById(R.id.more_return);
        mMore_return.setOnClickListener(this);
        mMores_xrecycler = findViewById(R.id.mores_xrecycler);
    }

    private void initData() {
        // Two columns, scrolling vertically. The setOrientation call below sets the same
        // orientation again.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        gridLayoutManager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        mMores_xrecycler.setLayoutManager(gridLayoutManager);
        //实现条目的间隔从而达到调整间隔的目的
        SpacesItemDecoration itemDecoration = new SpacesItemDecoration(12);
        mMores_xrecycler.addItemDecoration(itemDecoration);
        // The code below changes mDataBeans in place and calls notifyDataSetChanged after each
        // change.
        mListDatasXrlvAdapter = new ListDatasXrlvAdapter(ViewMoresActivity.this, mDataBeans);
        mMores_xrecycler.setAdapter(mListDatasXrlvAdapter);
        mMores_xrecycler.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Reset before the request so getListDatas sends page 1. Incrementing mRefreshes
                // marks every request still in flight as stale.
                PAGE = 1;
                mRefreshes++;
                mDataBeans.clear();
                mListDatasXrlvAdapter.notifyDataSetChanged();
                getListDatas(PAGE);
                // Called right after the request is sent, not when its reply arrives, so the
                // refresh indicator stops before the data shows.
                mMores_xrecycler.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // Example: with pages 1 and 2 loaded, PAGE is 2 and becomes 3 here. If page 3
                // fails, onFailure steps PAGE back to 2, and the next load-more asks for 3 again.
                PAGE++;
                getListDatas(PAGE);
                mMores_xrecycler.loadMoreComplete();
            }
        });
        mListDatasXrlvAdapter.setOnItemClickListener(new ListDatasXrlvAdapter.OnItemClickListener() {
            @Override
            public void onClick(int index) {
                int product_id = mDataBeans.get(index).getProduct_id();
                Intent intent = new Intent(ViewMoresActivity.this,DetailsActivity.class);
                // Sent as a String under LISTDATAHEADER, the last extra DetailsActivity checks, so
                // it is used only when the other three extras are absent.
                intent.putExtra("LISTDATAHEADER",""+product_id);
                startActivity(intent);
            }
        });
    }

    /**
     * Only the return button is registered with this listener, so any click here closes the
     * screen.
     */
    @Override
    public void onClick(View view) {
        finish();
    }

    /**
     * Same as in DetailsActivity: translucent status bar on API 19 and above, and the action bar
     * hidden when the theme provides one.
     */
    public void setImmersiveStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
    }

    private void getListDatas(int page) {
        mMap.put("page", "" + page);
        // Snapshot of the refresh count at send time. Both callbacks compare it with the current
        // value to spot requests sent before a refresh.
        final int refreshes = mRefreshes;
        OkHttpUtils.doPostToken("https://api.example/fa_oa/public/index.php/explosiveIndex", mMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ViewMoresActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                        // 这一页没取到：退回页码，下次上拉再请求它（刷新前发出的请求不退）
                        if (refreshes == mRefreshes) {
                            PAGE--;
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();
                ListDatasBean listDatasBean = new Gson().fromJson(s, ListDatasBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Example: page 3 is sent with refreshes 0, then the user refreshes and
                        // mRefreshes becomes 1. The page-3 reply is dropped instead of being added
                        // after the new page 1. This check runs on the UI thread, the same thread
                        // that changes mRefreshes, so it sees the current count.
                        if (refreshes != mRefreshes) {
                            return;
                        }
                        List<ListDatasBean.DataBean> dataBeans = listDatasBean.getData();
                        // Appends, so pages build up in the order their replies arrive. After a
                        // refresh, page 1 lands in the list cleared in onRefresh.
                        mDataBeans.addAll(dataBeans);
                        mListDatasXrlvAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }
}
