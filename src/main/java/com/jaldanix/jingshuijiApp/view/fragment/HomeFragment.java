/*
 * Shows the home screen: a pull-to-refresh two-column product grid whose single header row holds a
 * banner carousel, two featured product cards and links to the attendance and "more" screens.
 * onCreateView starts two POST requests before the views exist. Their OkHttp callbacks hand
 * results to the UI thread through runOnUiThread, which runs only after onCreateView has wired the
 * views and the adapter. The index reply fills mDataBeans for the grid and mCommonTopBeans for the
 * two cards, and stores the cards' product ids in DaraA and DaraB for their clicks. Taps on grid
 * rows and on cards open DetailsActivity with the product id as a string extra.
 */
package com.jaldanix.jingshuijiApp.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.adapter.HomeRlvAdapter;
import com.jaldanix.jingshuijiApp.bean.BannerBena;
import com.jaldanix.jingshuijiApp.bean.HemoDatasBean;
import com.jaldanix.jingshuijiApp.utils.GlideImageLoader;
import com.jaldanix.jingshuijiApp.utils.OkHttpUtils;
import com.jaldanix.jingshuijiApp.utils.SpacesItemDecoration;
import com.jaldanix.jingshuijiApp.view.homeActivity.DailyAttendanceActivity;
import com.jaldanix.jingshuijiApp.view.homeActivity.DetailsActivity;
import com.jaldanix.jingshuijiApp.view.homeActivity.ViewMoreActivity;
import com.jaldanix.jingshuijiApp.view.homeActivity.ViewMoresActivity;
import com.google.gson.Gson;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.youth.banner.Banner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The fragment is the one click listener for all five header views, and onClick tells them apart
 * by view id.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {
    private RecyclerView mHome_rlv;
    private SwipeRefreshLayout mHome_swipe;
    private HomeRlvAdapter mHomeRlvAdapter;
    /**
     * Endpoint for the grid rows and the featured cards, posted with mBottomMap.
     */
    private String mINDEX_URL = "https://backend.example/fa_oa/public/index.php/index";
    //增加头部banner轮播图的接口
    private String mSlideIndex_URL="https://backend.example/fa_oa/public/index.php/slideIndex";
    //增加头部控件
    private LinearLayout mHeader_registration;
    private Banner mHeader_banner;
    private ImageView mHeader_img_one;
    private TextView mHeader_title_one;
    private TextView mHeader_price_one;
    private ImageView mHeader_img_two;
    private TextView mHeader_title_two;
    private TextView mHeader_price_two;
    private TextView mHeader_view_more;
    private QMUILinearLayout mHeader_qmui_ll_one;
    private QMUILinearLayout mHeader_qmui_ll_two;
    private TextView mHeader_view_mores;


    /**
     * Rows of the grid. Replies append to this list and only pull-to-refresh empties it.
     */
    private List<HemoDatasBean.DataBean.CommonbottomBean> mDataBeans = new ArrayList<>();
    /**
     * Featured products from the same reply. Only entries 0 and 1 are shown, in the two header
     * cards.
     */
    private List<HemoDatasBean.DataBean.CommonTopBean> mCommonTopBeans = new ArrayList<>();
    /**
     * Image URLs collected from the banner reply and handed to the carousel.
     */
    private List<String> mBannerBeans = new ArrayList<>();
    /**
     * Product id of the first featured card, sent when it is tapped. It stays 0 until a reply with
     * at least one featured entry arrives.
     */
    private int DaraA;
    /**
     * Product id of the second card. It stays 0 until a reply has two or more featured entries.
     */
    private int DaraB;

    /**
     * Both maps are posted as request parameters but are never filled, so both requests carry no
     * parameters.
     */
    private Map<String, String> mBottomMap = new HashMap<>();
    private Map<String, String> mTopMap = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Requests start before initView. Their results are posted with runOnUiThread from
        // OkHttp's callback thread and queue behind this method on the main thread, so the views,
        // the adapter and the header fields are assigned by the time they run.
        getInderDatas();
        getBannerDatas();
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        mHome_rlv = view.findViewById(R.id.home_rlv);
        mHome_swipe = view.findViewById(R.id.home_swipe);
    }

    private void initData() {
        mHome_swipe.setColorSchemeResources(R.color.swipeColor1, R.color.swipeColor2);
        //下拉刷新
        mHome_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Both lists are emptied and the grid redrawn before the new request because the
                // reply appends. The banner is not requested again on refresh.
                mDataBeans.clear();
                mCommonTopBeans.clear();
                mHomeRlvAdapter.notifyDataSetChanged();
                getInderDatas();
            }
        });

        //创建布局适配器
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Repeats the vertical orientation already given to the constructor: two columns with
        // staggered item heights.
        manager.setOrientation(StaggeredGridLayoutManager.VERTICAL);
        mHome_rlv.setLayoutManager(manager);
        // 12 is passed to SpacesItemDecoration as the spacing between grid items.
        SpacesItemDecoration decoration = new SpacesItemDecoration(12);
        mHome_rlv.addItemDecoration(decoration);

        mHomeRlvAdapter = new HomeRlvAdapter(R.layout.item_home_recycler, mDataBeans);

        // Inflated without a parent and added as the adapter's header, so the banner, the cards
        // and the links scroll as the first row of the grid.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_addhead, null);
        initHeaderView(view);
        //把控件添加到头部
        mHomeRlvAdapter.addHeaderView(view);

        mHome_rlv.setAdapter(mHomeRlvAdapter);
        mHomeRlvAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position is used as an index into mDataBeans. The product id goes out as a
                // decimal string under the key HEADER, e.g. id 15 becomes "15".
                int product_id = mDataBeans.get(position).getProduct_id();

                //开启商品详情页面
                Intent intent = new Intent(getContext(), DetailsActivity.class);
                intent.putExtra("HEADER", ""+product_id);
                startActivity(intent);
            }
        });

    }
    //实例化头部的一些控件
    private void initHeaderView(View view) {
        mHeader_registration = view.findViewById(R.id.header_Registration);
        mHeader_banner = view.findViewById(R.id.header_banner);
        mHeader_img_one = view.findViewById(R.id.header_img_one);
        mHeader_title_one = view.findViewById(R.id.header_title_one);
        mHeader_price_one = view.findViewById(R.id.header_price_one);
        mHeader_img_two = view.findViewById(R.id.header_img_two);
        mHeader_title_two = view.findViewById(R.id.header_title_two);
        mHeader_price_two = view.findViewById(R.id.header_price_two);
        mHeader_view_more= view.findViewById(R.id.header_view_more);
        mHeader_qmui_ll_one= view.findViewById(R.id.header_QMUI_ll_one);
        mHeader_qmui_ll_two= view.findViewById(R.id.header_QMUI_ll_two);
        mHeader_view_mores= view.findViewById(R.id.header_view_mores);
         //设置两个容器的圆角和阴影
      mHeader_qmui_ll_one.setRadiusAndShadow(getResources().getDimensionPixelOffset(R.dimen.dp_8), getResources().getDimensionPixelOffset(R.dimen.dp_5), 0.1f);
      mHeader_qmui_ll_two.setRadiusAndShadow(getResources().getDimensionPixelOffset(R.dimen.dp_8), getResources().getDimensionPixelOffset(R.dimen.dp_5), 0.1f);

        initHeaderDatas();
    }

    /**
     * All five header views share this fragment as listener, so each of their ids needs a case in
     * onClick.
     */
    private void initHeaderDatas() {
        //设置常规签到的点击事件
        mHeader_registration.setOnClickListener(this);
        //设置更多查看的点击事件
        mHeader_view_more.setOnClickListener(this);
        //设置两个详情页面的点击事件
        mHeader_qmui_ll_one.setOnClickListener(this);
        mHeader_qmui_ll_two.setOnClickListener(this);
        //跳转到更多的详情界面
        mHeader_view_mores.setOnClickListener(this);
    }
    //实现监听接口
    @Override
    public void onClick(View view) {
        // Dispatch by the tapped view's id. An id without a case does nothing.
        switch (view.getId()){
            case R.id.header_Registration:
                startActivity(new Intent(getContext(), DailyAttendanceActivity.class));
                break;
            case R.id.header_view_more:

                startActivity(new Intent(getContext(), ViewMoreActivity.class));
                break;
            case R.id.header_view_mores:
                startActivity(new Intent(getContext(), ViewMoresActivity.class));
                break;
            case R.id.header_QMUI_ll_one:
                Intent intent1 = new Intent(getContext(), DetailsActivity.class);
                // Each card sends its product id under its own key, DaraA or DaraB, not the HEADER
                // key used by grid rows. The value is "0" if no reply has set it yet.
                intent1.putExtra("DaraA",""+DaraA);
                startActivity(intent1);
                break;
            case R.id.header_QMUI_ll_two:
                Intent intent2 = new Intent(getContext(), DetailsActivity.class);
                intent2.putExtra("DaraB",""+DaraB);
                startActivity(intent2);
                break;
        }
    }

    /**
     * Posts to the index endpoint. A failure stops the refresh spinner and shows a toast, and a
     * reply fills the grid and the two cards.
     */
    private void getInderDatas() {
        //请求网络，拿到数据  okhttp
        OkHttpUtils.doPost(mINDEX_URL, mBottomMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final FragmentActivity activity = getActivity();
                // getActivity() returns null once the fragment is detached. The callback then
                // returns without touching any view.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mHome_swipe.setRefreshing(false);
                        Toast.makeText(activity, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // If reading the body throws, string stays null. Gson returns null for null input,
                // so the UI step treats that reply as a failure.
                String string = null;
                try {
                    string = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // 页面已离开（fragment 已分离）时不再更新
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                //gson解析数据，数据到头部的两个商品， 以及下面的商品recyclerView
                Gson gson = new Gson();
                // Parsing runs on the OkHttp callback thread, and only the view updates are posted
                // to the UI thread.
                final HemoDatasBean hemoDatasBean = gson.fromJson(string, HemoDatasBean.class);
                //在主线程给 列表传值
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The refresh spinner is stopped for every reply. A body that could not be
                        // read (null bean) or a reply without data is handled like a network failure.
                        mHome_swipe.setRefreshing(false);
                        if (hemoDatasBean == null || hemoDatasBean.getData() == null) {
                            Toast.makeText(activity, "网络请求失败", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        List<HemoDatasBean.DataBean.CommonbottomBean> commonbottom = hemoDatasBean.getData().getCommonbottom();

                        List<HemoDatasBean.DataBean.CommonTopBean> commonTop = hemoDatasBean.getData().getCommonTop();

                        // Appended, not replaced: the lists are empty here only because they start
                        // empty or onRefresh cleared them.
                        mDataBeans.addAll(commonbottom);
                        mCommonTopBeans.addAll(commonTop);

                        // Entry 0 fills the first card and entry 1, when there is one, the second.
                        if (mCommonTopBeans.size()!=0){
                            Glide.with(activity).load(mCommonTopBeans.get(0).getCover_picture()).into(mHeader_img_one);
                            mHeader_title_one.setText(mCommonTopBeans.get(0).getTitle());
                            // The price is prefixed with the yuan sign, e.g. a price of 128 is
                            // shown as ￥128.
                            mHeader_price_one.setText("￥"+mCommonTopBeans.get(0).getPrice());
                            DaraA = mCommonTopBeans.get(0).getProduct_id();
                        }
                        if (mCommonTopBeans.size() > 1) {
                            Glide.with(activity).load(mCommonTopBeans.get(1).getCover_picture()).into(mHeader_img_two);
                            mHeader_title_two.setText(mCommonTopBeans.get(1).getTitle());
                            mHeader_price_two.setText("￥"+mCommonTopBeans.get(1).getPrice());

                            DaraB = mCommonTopBeans.get(1).getProduct_id();

                        }


                        // One full redraw after both lists have been updated.
                        mHomeRlvAdapter.notifyDataSetChanged();
                    }
                });

            }
        });
    }

    /**
     * Fetches the carousel images. onFailure does nothing, so a failed request leaves the banner
     * without images and shows no message.
     */
    private void getBannerDatas() {
        OkHttpUtils.doPost(mSlideIndex_URL, mTopMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the callback thread. Unlike the index request, JSON parsing
                // happens inside the UI runnable.
                final String string =response.body().string();
                // 页面已离开（fragment 已分离）时不再更新
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }

                        //提到主线程做
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //gson解析数据
                                Gson gson = new Gson();
                                BannerBena bannerBena = gson.fromJson(string, BannerBena.class);

                                List<BannerBena.DataBean> data = bannerBena.getData();

                                // Each entry adds its image URL in reply order, which becomes the
                                // slide order.
                                for (int i=0;i<data.size();i++){

                                    String image =data.get(i).getImage();

                                    mBannerBeans.add(image);

                                }

                                //开始排轮播
                                mHeader_banner.setDelayTime(3000);
                                // 设置图片集合
                                mHeader_banner.setImages(mBannerBeans);
                                //图片加载器
                               mHeader_banner.setImageLoader(new GlideImageLoader());
                                //设置是否允许自动播放（默认开启）
                                mHeader_banner.isAutoPlay(true);
                                //开启轮播
                                mHeader_banner.start();
                            }
                        });


            }
        });
    }
}
