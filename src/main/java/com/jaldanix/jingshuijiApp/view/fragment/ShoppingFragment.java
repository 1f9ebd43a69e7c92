/*
 * Shows the shopping cart. Rows fetched from the cart index endpoint fill a list that the
 * RecyclerView adapter shares, and the user can toggle rows, select all, change quantities,
 * delete, or go to checkout with the chosen rows. Selection lives in each row's isSelect flag,
 * which both the checkout bar and the delete bar read. Every network call goes through
 * OkHttpUtils.doPostToken, and each callback checks that the fragment is still attached before
 * posting UI work to the main thread. Quantity changes and deletes take effect by reloading the
 * whole cart, and code 501 from the cart or delete calls clears stored preferences and opens the
 * login screen.
 */
package com.jaldanix.jingshuijiApp.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.adapter.ShoppingXrlvAdapters;
import com.jaldanix.jingshuijiApp.bean.ShoppingCarBean;
import com.jaldanix.jingshuijiApp.bean.landingbean;
import com.jaldanix.jingshuijiApp.utils.OkHttpUtils;
import com.jaldanix.jingshuijiApp.utils.SPUtils;
import com.jaldanix.jingshuijiApp.view.homeActivity.BuyItNowActivity;
import com.jaldanix.jingshuijiApp.view.landingActivity.LandingActivity;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 功能:购物车
 */
public class ShoppingFragment extends Fragment implements View.OnClickListener {
    /**
     * Edit and done toggles; onClick swaps their visibility so that one of them shows at a time.
     */
    private TextView tv_bianji;
    private TextView tv_bianjis;
    /**
     * Bar made visible in edit mode and hidden again when leaving it.
     */
    private RelativeLayout shopping_rllss;
    private TextView shopping_delete;
    private TextView shopping_immediate_payment;
    /**
     * Select-all for the checkout bar; checking it also recomputes the displayed total.
     */
    private CheckBox shopping_select;
    /**
     * Select-all for the delete bar; it sets the same isSelect flags as the checkout select-all
     * but leaves the displayed total alone.
     */
    private CheckBox shopping_selects;
    private TextView shopping_money;
    private RecyclerView shopping_xrlv;
    private TextView mTv_selectall;
    /**
     * This exact list instance is handed to the adapter, so code clears or fills it in place and
     * then calls notifyDataSetChanged rather than replacing it.
     */
    private List<ShoppingCarBean.DataBean> mShopingCarList = new ArrayList<>();
    /**
     * Running total used only by the checkout select-all, reset to zero on each click.
     */
    private double zongjia;
    /**
     * Checkout bar, the counterpart of shopping_rllss; onClick shows one and hides the other.
     */
    private RelativeLayout shopping_rlls;
    private ShoppingXrlvAdapters mShoppingXrlvAdapters;
    /**
     * Running total used by the per-row checkbox, rebuilt from zero on each toggle.
     */
    private double mTotalMoneys;
    private Map<String, String> mCartUpdateMap = new HashMap<>();
    /**
     * Endpoints posted to by getcommodityDetail, getUpDatas and getDeletes, in that order.
     */
    private String cartIndexURL = "https://shop.example/fa_oa/public/index.php/cartIndex";
    private String cartUpdateURL = "https://shop.example/fa_oa/public/index.php/changeNum";
    private String DeleteURL = "https://shop.example/fa_oa/public/index.php/cartDel";
    //选中的商品id，以逗号分隔
    private String cardID = "";
    //下拉刷新
    private SwipeRefreshLayout mShopping_swiperefresh;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views must be bound and the adapter created before any network callback touches
        // them. The fetch is asynchronous and its results are posted to the main thread, so they
        // run after this method and initData have finished.
        View view = inflater.inflate(R.layout.fragment_shopping, container, false);
        initView(view);
        getcommodityDetail();
        initData();
        return view;
    }

    private void initView(View view) {
        shopping_select = view.findViewById(R.id.shopping_select);
        shopping_money = view.findViewById(R.id.shopping_money);
        shopping_immediate_payment = view.findViewById(R.id.shopping_immediate_payment);
        shopping_xrlv = view.findViewById(R.id.shopping_xrlv);
        tv_bianji = view.findViewById(R.id.tv_bianji);
        tv_bianjis = view.findViewById(R.id.tv_bianjis);
        shopping_rllss = view.findViewById(R.id.shopping_rllss);
        //根据id  查询删除布局id
        shopping_selects = view.findViewById(R.id.shopping_selects);
        shopping_delete = view.findViewById(R.id.shopping_delete);
        shopping_rlls = view.findViewById(R.id.shopping_rlls);
        mTv_selectall = view.findViewById(R.id.tv_selectall);
        mShopping_swiperefresh = view.findViewById(R.id.shopping_swiperefresh);
        // The refresh spinner is stopped inside getcommodityDetail's callbacks, on failure and on
        // any response other than 501.
        mShopping_swiperefresh.setColorSchemeResources(R.color.swipeColor1, R.color.swipeColor2);
        mShopping_swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getcommodityDetail();
            }
        });
    }

    private void initData() {
        tv_bianji.setOnClickListener(this);
        tv_bianjis.setOnClickListener(this);
        shopping_select.setOnClickListener(this);
        shopping_selects.setOnClickListener(this);
        shopping_immediate_payment.setOnClickListener(this);
        shopping_delete.setOnClickListener(this);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getContext());
        shopping_xrlv.setLayoutManager(mLinearLayoutManager);
        // The adapter renders rows straight from mShopingCarList, so list positions and adapter
        // positions match.
        mShoppingXrlvAdapters = new ShoppingXrlvAdapters(R.layout.shopping_xrlv, mShopingCarList);
        shopping_xrlv.setAdapter(mShoppingXrlvAdapters);

        mShoppingXrlvAdapters.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            // Holds the cart_id of the most recently clicked row, read at the start of every child
            // click.
            int carID;

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                carID = mShopingCarList.get(position).getCart_id();
                switch (view.getId()) {
                    case R.id.shopping_ckb:
                        // Both branches sum over every selected row after flipping this one. For
                        // example, with rows of 10.5 and 20.0 where only the first is selected,
                        // checking the second shows 30.5, and unchecking it again shows 10.5.
                        mTotalMoneys = 0.00;
                        if (!mShopingCarList.get(position).isSelect) {//判断选中
                            mShopingCarList.get(position).setSelect(true);
                            for (int i = 0; i < mShopingCarList.size(); i++) {
                                if (mShopingCarList.get(i).isSelect) {
                                    double total_money = mShopingCarList.get(i).getTotal_money();
                                    mTotalMoneys += total_money;
                                }
                            }
                            // The double is shown through string concatenation, so a total of 30
                            // displays as 30.0.
                            shopping_money.setText(mTotalMoneys + "");
                        } else {
                            mShopingCarList.get(position).setSelect(false);
                            for (int i = 0; i < mShopingCarList.size(); i++) {
                                if (mShopingCarList.get(i).isSelect) {
                                    double total_money = mShopingCarList.get(i).getTotal_money();
                                    mTotalMoneys += total_money;
                                }
                            }
                            shopping_money.setText(mTotalMoneys + "");
                        }
                        // Redraws every row so the checkbox reflects the flipped isSelect flag.
                        mShoppingXrlvAdapters.notifyDataSetChanged();
                        break;
                    case R.id.xrlv_plus://点击加号，向服务器发送加的类型
                        getUpDatas(carID, 1);
                        break;
                    case R.id.xrlv_subtract://点击减号，向服务器发送减的类型
                        getUpDatas(carID, 2);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //点击编辑出现删除布局
            case R.id.tv_bianji:
                tv_bianji.setVisibility(View.GONE);
                tv_bianjis.setVisibility(View.VISIBLE);
                shopping_rllss.setVisibility(View.VISIBLE);
                shopping_rlls.setVisibility(View.GONE);
                break;
            //点击编辑出现结算布局
            case R.id.tv_bianjis:
                tv_bianji.setVisibility(View.VISIBLE);
                tv_bianjis.setVisibility(View.GONE);
                shopping_rllss.setVisibility(View.GONE);
                shopping_rlls.setVisibility(View.VISIBLE);
                break;
            //结算全选并计算总价
            case R.id.shopping_select:
                // Flags are set first, then only selected rows are summed. With rows 12.0 and 8.5,
                // checking gives 20.5, and unchecking gives 0.0 because no row is summed.
                zongjia = 0.00;
                if (shopping_select.isChecked()) {
                    for (int i = 0; i < mShopingCarList.size(); i++) {
                        mShopingCarList.get(i).setSelect(true);
                    }
                } else {
                    for (int i = 0; i < mShopingCarList.size(); i++) {
                        mShopingCarList.get(i).setSelect(false);
                    }
                }
                for (int i = 0; i < mShopingCarList.size(); i++) {
                    if (mShopingCarList.get(i).isSelect) {
                        double total_money = mShopingCarList.get(i).getTotal_money();
                        zongjia += total_money;
                    } else {
                        shopping_money.setText(zongjia + "");
                    }
                }
                shopping_money.setText(zongjia + "");
                mShoppingXrlvAdapters.notifyDataSetChanged();
                break;
            //删除全选
            case R.id.shopping_selects:
                // Shares the rows' isSelect flags with the checkout select-all, so a selection
                // made in either bar carries over to the other.
                if (shopping_selects.isChecked()) {
                    for (int i = 0; i < mShopingCarList.size(); i++) {
                        mShopingCarList.get(i).setSelect(true);
                    }
                } else {
                    for (int i = 0; i < mShopingCarList.size(); i++) {
                        mShopingCarList.get(i).setSelect(false);
                    }
                }
                mShoppingXrlvAdapters.notifyDataSetChanged();
                break;
            case R.id.shopping_delete:
                cardID = "";
                // Joins the selected cart_ids with a trailing comma, for example 3 and 7 become
                // "3,7,".
                for (int i = 0; i < mShopingCarList.size(); i++) {
                    if (mShopingCarList.get(i).isSelect) {
                        int cart_id = mShopingCarList.get(i).getCart_id();
                        cardID += cart_id + ",";
                    }
                }
                if (cardID.equals("")) {
                    Toast.makeText(getContext(), "请选择一个商品", Toast.LENGTH_SHORT).show();
                }
                // Drops the last comma, turning "3,7," into "3,7" for the delete request. With
                // nothing selected, only the toast shows and no request is sent.
                if (cardID.length() != 0) {
                    String sub_cardID = cardID.substring(0, cardID.length() - 1);
                    getDeletes(sub_cardID);
                }
                break;
            case R.id.shopping_immediate_payment:
                cardID = "";
                // Builds the id list the same way as the delete case; BuyItNowActivity receives it
                // without the trailing comma under the "cardID" extra.
                for (int i = 0; i < mShopingCarList.size(); i++) {
                    if (mShopingCarList.get(i).isSelect) {
                        int cart_id = mShopingCarList.get(i).getCart_id();
                        cardID += cart_id + ",";
                    }
                }
                if (cardID.equals("")) {
                    Toast.makeText(getContext(), "请选择一个商品", Toast.LENGTH_SHORT).show();
                }
                if (cardID.length() != 0) {
                    String sub_cardID = cardID.substring(0, cardID.length() - 1);
                    Intent mShoppingIntent = new Intent(getContext(), BuyItNowActivity.class);
                    mShoppingIntent.putExtra("cardID", sub_cardID);
                    startActivity(mShoppingIntent);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Emptying the list before refetching means rows reload on every return to this screen,
        // for example after checkout. Because onCreateView also fetches, the first display sends
        // two cart requests.
        mShopingCarList.clear();
        mShoppingXrlvAdapters.notifyDataSetChanged();
        getcommodityDetail();
    }

    //向服务器发送加 减的类型
    private void getUpDatas(final int carID, int i) {
        // The map is a field reused across clicks; each call overwrites both keys, so only the
        // latest cart_id and type are sent.
        changeNumMap.put("cart_id", carID + "");
        changeNumMap.put("type", i + "");
        OkHttpUtils.doPostToken(cartUpdateURL, changeNumMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the attach check, so the response is consumed even when
                // the result is dropped.
                String trim = response.body().string().trim();
                // 页面已离开（fragment 已分离）时不再更新
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                final landingbean mCartUpdateBean = new Gson().fromJson(trim, landingbean.class);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mCartUpdateBean.getCode() == 200) {
                            // The reload is asynchronous, so the clear and redraw below run first
                            // and empty the list until the new cart data arrives and refills it.
                            getcommodityDetail();
                            mShopingCarList.clear();
                            mShoppingXrlvAdapters.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
    }

    /**
     * Always empty, so the cart index request carries no form fields of its own.
     */
    private Map<String, String> mMap = new HashMap<>();

    //加载购物车的数据
    public void getcommodityDetail() {
        OkHttpUtils.doPostToken(cartIndexURL, mMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mShopping_swiperefresh.setRefreshing(false);
                        Toast.makeText(activity, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String str = response.body().string().trim();
                // 页面已离开（fragment 已分离）时不再更新
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                final ShoppingCarBean mShoppingCarBean = new Gson().fromJson(str, ShoppingCarBean.class);
                // On 501 the list is left untouched and the refresh spinner is not stopped, since
                // only the else branch calls setRefreshing.
                if (mShoppingCarBean.getCode() == 501) {
                    SPUtils.getInstance().clear();
                    Intent intent = new Intent(activity, LandingActivity.class);
                    activity.startActivity(intent);
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Every code stops the refresh spinner; only 200 updates the list.
                            // Other codes leave the rows unchanged.
                            //关闭下拉刷新
                            mShopping_swiperefresh.setRefreshing(false);
                            if (mShoppingCarBean.getCode() == 200) {
                                // The displayed total resets along with the rebuilt list, because
                                // the old sums referred to rows that are now replaced.
                                shopping_money.setText("0.00");
                                mShopingCarList.clear();
                                List<ShoppingCarBean.DataBean> data = mShoppingCarBean.getData();
                                mShopingCarList.addAll(data);
                                mShoppingXrlvAdapters.notifyDataSetChanged();
                            }


                        }
                    });
                }

            }
        });
    }


    /**
     * Request-body maps kept as fields and refilled before each call.
     */
    private Map<String, String> changeNumMap = new HashMap<>();
    private Map<String, String> cartDelMap = new HashMap<>();

    /**
     * 删除商品
     */

    public void getDeletes(String cartIds) {
        // The value is the comma-joined cart_id list built in onClick.
        cartDelMap.put("cart_id", cartIds);
        OkHttpUtils.doPostToken(DeleteURL, cartDelMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String json = response.body().string();
                // 页面已离开（fragment 已分离）时不再更新
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                final landingbean mDelectCars = new Gson().fromJson(json, landingbean.class);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Code 501 is handled as a lost session. Preferences are cleared and the
                        // login screen opens on a fresh task. The server's message is shown as a
                        // toast for every code.
                        if (mDelectCars.getCode() == 200) {
                            // The list is cleared at once and refilled when the reload answers;
                            // the notify below redraws the emptied list in the meantime.
                            mShopingCarList.clear();
                            getcommodityDetail();
                        } else if (mDelectCars.getCode() == 501) {
                            SPUtils.getInstance().clear();
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.setClass(activity, LandingActivity.class);
                            activity.startActivity(intent);
                        }
                        // Runs for every code, so a failed delete still redraws the current rows.
                        mShoppingXrlvAdapters.notifyDataSetChanged();
                        Toast.makeText(activity, mDelectCars.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
