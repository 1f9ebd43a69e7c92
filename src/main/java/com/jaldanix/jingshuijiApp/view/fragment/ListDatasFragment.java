package com.jaldanix.jingshuijiApp.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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

/**
 * Product grid for one type id, taken from the "tag" argument. Pages are appended as the user
 * scrolls, and pull-to-refresh restarts at page 1.
 */
public class ListDatasFragment extends Fragment {


    private String mTag;
    private XRecyclerView mList_xrlv;
    private ListDatasXrlvAdapter mListDatasXrlvAdapter;
    private List<ListDatasBean.DataBean> mDataBeans = new ArrayList<>();
    private Map<String, String> mMap = new HashMap<>();
    private int tags;
    private int PAGE = 1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取fragment上的参数
        Bundle arguments = getArguments();
        if (arguments != null) {
            mTag = arguments.getString("tag");
            // "tag" must be a decimal integer string, or parseInt throws NumberFormatException.
            // Without arguments, tags stays 0.
            tags = Integer.parseInt(mTag);
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_datas, container, false);
        // The request starts before the views exist. Its result is applied through runOnUiThread,
        // which runs after onCreateView returns.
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
                // Refresh starts again from the first page. Clearing the list is needed because
                // every response is appended.
                PAGE = 1;
                //执行刷新请求
                mDataBeans.clear();
                mListDatasXrlvAdapter.notifyDataSetChanged();
                getListDatas(tags,PAGE);

                mList_xrlv.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                // The page number goes up before the request. Page 2, then 3 and so on, are added
                // after the rows already shown.
                PAGE +=1;

                //执行上拉加载更多
                getListDatas(tags,PAGE);

                mList_xrlv.loadMoreComplete();
            }
        });

        mListDatasXrlvAdapter.setOnItemClickListener(new ListDatasXrlvAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                int product_id = mDataBeans.get(position).getProduct_id();
                //开启商品详情页面
                Intent intent = new Intent(getContext(), DetailsActivity.class);
                intent.putExtra("LISTDATAHEADER",""+product_id);
                startActivity(intent);
            }
        });

    }

    private void getListDatas(int typeId, int PAGE) {

        // mMap is reused, and both keys are overwritten on every call, so no value from an earlier
        // request is sent.
        mMap.put("type_id", ""+typeId);
        mMap.put("page", ""+PAGE);

        OkHttpUtils.doPostToken("https://backend.example/fa_oa/public/index.php/appiontIndex", mMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                        Gson gson = new Gson();

                        final ListDatasBean listDatasBean = gson.fromJson(string, ListDatasBean.class);
                        // onResponse runs off the main thread, so the list and adapter are changed
                        // on the UI thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<ListDatasBean.DataBean> data = listDatasBean.getData();

                                // Results are appended, so paging grows the list; only onRefresh
                                // empties it.
                                mDataBeans.addAll(data);

                                mListDatasXrlvAdapter.notifyDataSetChanged();
                            }
                        });


            }
        });
    }
}
