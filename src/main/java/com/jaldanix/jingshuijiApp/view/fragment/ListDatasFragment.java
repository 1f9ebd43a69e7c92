/*
 * Shows one category's products as a paged two-column grid with pull-to-refresh and load-more. The
 * category number comes from the "tag" argument and is posted as type_id together with the page
 * number. Each reply is appended to mDataBeans and the grid is redrawn on the UI thread. PAGE
 * holds the last page asked for: refresh resets it to 1 and clears the list, load-more raises it,
 * and a failed request for a page above 1 lowers it again. Tapping a row opens DetailsActivity
 * with that product's id.
 */
package com.jaldanix.jingshuijiApp.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.adapter.ListDatasXrlvAdapter;
import com.jaldanix.jingshuijiApp.bean.ListDatasBean;
import com.jaldanix.jingshuijiApp.utils.OkHttpUtils;
import com.jaldanix.jingshuijiApp.utils.SpacesItemDecoration;
import com.jaldanix.jingshuijiApp.view.homeActivity.DetailsActivity;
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

public class ListDatasFragment extends Fragment {


    private String mTag;
    private XRecyclerView mList_xrlv;
    private ListDatasXrlvAdapter mListDatasXrlvAdapter;
    private List<ListDatasBean.DataBean> mDataBeans = new ArrayList<>();
    /**
     * Shared request parameters. Each call overwrites type_id and page, so the map holds only the
     * latest values.
     */
    private Map<String, String> mMap = new HashMap<>();
    /**
     * Category id parsed from mTag. It stays 0 when the fragment has no arguments.
     */
    private int tags;
    /**
     * Last page requested, starting at 1.
     */
    private int PAGE = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取fragment上的参数
        Bundle arguments = getArguments();
        if (arguments != null) {
            mTag = arguments.getString("tag");
            // parseInt throws NumberFormatException if the tag is null or not a whole number, e.g.
            // "3" gives 3 but "a" fails.
            tags = Integer.parseInt(mTag);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_datas, container, false);
        // The request starts before the views exist. Its result is applied through runOnUiThread,
        // which runs after onCreateView returns. The list and page outlive the view (e.g. in a
        // pager), so a recreated view starts again from page 1 on an empty list.
        PAGE = 1;
        mDataBeans.clear();
        getListDatas(tags,PAGE);

        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        mList_xrlv = view.findViewById(R.id.list_xrlv);

    }

    private void initData() {

        //创建布局适配器
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        manager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        mList_xrlv.setLayoutManager(manager);
        SpacesItemDecoration decoration = new SpacesItemDecoration(12);
        mList_xrlv.addItemDecoration(decoration);

        //创建适配器
        mListDatasXrlvAdapter = new ListDatasXrlvAdapter(getContext(), mDataBeans);
        //设置适配器
        mList_xrlv.setAdapter(mListDatasXrlvAdapter);
        //设置刷新和加载更多
        mList_xrlv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                PAGE = 1;
                //执行刷新请求
                mDataBeans.clear();
                mListDatasXrlvAdapter.notifyDataSetChanged();
                getListDatas(tags,PAGE);

                // refreshComplete is called right after the request starts, so the spinner stops
                // before the reply arrives.
                mList_xrlv.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // The page number goes up before the request. Page 2, then 3 and so on, are added
                // after the rows already shown. Loading is marked complete when the reply arrives.
                PAGE +=1;

                //执行上拉加载更多
                getListDatas(tags,PAGE);
            }
        });

        mListDatasXrlvAdapter.setOnItemClickListener(new ListDatasXrlvAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // position indexes mDataBeans directly. The id goes out as a string under
                // LISTDATAHEADER.
                int product_id = mDataBeans.get(position).getProduct_id();
                //开启商品详情页面
                Intent intent = new Intent(getContext(), DetailsActivity.class);
                intent.putExtra("LISTDATAHEADER",""+product_id);
                startActivity(intent);
            }
        });

    }

    /**
     * The PAGE parameter shadows the field. It is the page this request asked for, while
     * ListDatasFragment.this.PAGE is the counter that later requests use.
     */
    private void getListDatas(int typeId, int PAGE) {

        mMap.put("type_id", ""+typeId);
        mMap.put("page", ""+PAGE);

        OkHttpUtils.doPostToken("https://backend.example/fa_oa/public/index.php/appiontIndex", mMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 加载更多失败时退回页码，下次仍请求这一页
                        if (PAGE > 1) {
                            ListDatasFragment.this.PAGE--;
                        }
                        mList_xrlv.loadMoreComplete();
                        Toast.makeText(activity, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                // 页面已离开（fragment 已分离）时不再更新
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                        // Parsing runs on the callback thread. loadMoreComplete runs on the UI
                        // thread for every reply, whether the request came from refresh or from
                        // load-more.
                        Gson gson = new Gson();

                        final ListDatasBean listDatasBean = gson.fromJson(string, ListDatasBean.class);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mList_xrlv.loadMoreComplete();
                                List<ListDatasBean.DataBean> data = listDatasBean.getData();

                                // Results are appended, so paging grows the list; only onRefresh
                                // and a new view empty it.
                                mDataBeans.addAll(data);

                                mListDatasXrlvAdapter.notifyDataSetChanged();
                            }
                        });


            }
        });
    }
}
