/*
 * Shows one status tab of the user's orders. The numeric "tagID" argument picks the status sent to
 * orderIndex, is handed to the adapter, and decides whether delete is allowed. Rows live in
 * mDataBeans, which getList appends to and which every reload path clears first before notifying
 * the adapter. Row buttons trigger fullOrder, orderDel or the payment screen, and a code 200 from
 * fullOrder or orderDel reloads the list. Network results are applied on the main thread and
 * dropped once the fragment has no activity.
 */
package com.jaldanix.jingshuijiApp.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.jaldanix.jingshuijiApp.adapter.OrderDetailsRlvAdapter;
import com.jaldanix.jingshuijiApp.bean.LoginBean;
import com.jaldanix.jingshuijiApp.bean.OrderDetailsBean;
import com.jaldanix.jingshuijiApp.bean.landingbean;
import com.jaldanix.jingshuijiApp.utils.OkHttpUtils;
import com.jaldanix.jingshuijiApp.view.PaymenActivity;
import com.jaldanix.jingshuijiApp.view.landingActivity.LandingActivity;
import com.jaldanix.jingshuijiApp.view.myactivity.OrderDetailsActivity;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MyOrderListFragment extends Fragment {
    private SwipeRefreshLayout       mOrder_swipe;
    private RecyclerView             mOrder_xrlv;
    private OrderDetailsRlvAdapter   mOrderDetailsRlvAdapter;
    /**
     * tags is the parsed tagID and mTag keeps the raw string. tags stays 0 when no arguments are
     * given.
     */
    private int tags;
    private String mTag;
    /**
     * Shared with the adapter and indexed by click position. It is changed only on the main
     * thread.
     */
    private List<OrderDetailsBean.DataBean> mDataBeans = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        if (extras != null) {
            mTag = extras.getString("tagID");
            // tagID must be a decimal integer string. For example, "2" gives 2, while null or text
            // such as "a" makes parseInt throw NumberFormatException.
            tags = Integer.parseInt(mTag);
            Log.e("睚眦", "" + tags);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View viw = inflater.inflate(R.layout.fragment_my_order_list, container, false);
        initView(viw);
        // The field list outlives a destroyed view, so it is emptied before getList appends a
        // fresh first page. Without this, rows would repeat when the view is recreated.
        mDataBeans.clear();
        getList();
        initData();
        return viw;
    }

    private void initView(@NonNull View view) {
        mOrder_xrlv = view.findViewById(R.id.order_xrlv);
        mOrder_swipe = view.findViewById(R.id.order_swipe);
    }

    private void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        mOrder_xrlv.setLayoutManager(manager);
        mOrderDetailsRlvAdapter = new OrderDetailsRlvAdapter(R.layout.item_orderdetails,mDataBeans,tags);
        mOrder_xrlv.setAdapter(mOrderDetailsRlvAdapter);
        mOrderDetailsRlvAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mDataBeans, the list handed to the adapter, so the two must
                // stay in step.
                String order_id = mDataBeans.get(position).getOrder_id();
                Intent intent = new Intent(getContext(), OrderDetailsActivity.class);
                intent.putExtra("order_id", order_id);
                startActivity(intent);
            }
        });
        mOrderDetailsRlvAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                String order_id = mDataBeans.get(position).getOrder_id();
                Log.e("睚眦", order_id);
                Intent intent = null;
                switch (view.getId()) {
                    case R.id.order_delete://删除
                        // Delete is sent only when this fragment's tag is 4. On any other tab a
                        // toast appears and no request is made.
                        if (tags == 4) {
                            getDeletes(order_id);
                        } else {
                            Toast.makeText(getContext(), "无法删除未完成订单", Toast.LENGTH_SHORT).show();
                        }

                        break;
                    // Confirm-receipt and cancel both call CancelOrder, so both send the same
                    // fullOrder request carrying only order_id.
                    case R.id.item_affirm://确认收货
                        CancelOrder(order_id);
                        break;
                    case R.id.item_payment://去支付
                        // The order id goes to PaymenActivity as the ORDERID extra. The list is
                        // not reloaded here, so it changes only on a later refresh or when the
                        // view is recreated.
                        intent = new Intent(getContext(), PaymenActivity.class);
                        intent.putExtra("ORDERID", order_id);
                        startActivity(intent);
                        break;
                    case R.id.item_cancel://取消
                        CancelOrder(order_id);
                        break;
                }
            }
        });
        mOrder_swipe.setColorSchemeResources(R.color.swipeColor1, R.color.swipeColor2,R.color.swipeColor1,R.color.swipeColor1,R.color.swipeColor1);
        mOrder_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // getList appends, so the list is emptied and the adapter notified before the
                // request. This keeps rows from repeating and the adapter in step with the empty
                // list.
                mDataBeans.clear();
                mOrderDetailsRlvAdapter.notifyDataSetChanged();
                getList();
            }
        });
    }

    /**
     * Sends fullOrder for one order. On code 200 it reloads the list. The server message is shown
     * either way, and a network failure is shown as a toast.
     */
    private void CancelOrder(String order_id) {
        Map<String, String> map = new HashMap<>();
        map.put("order_id", order_id);
        String URL = "https://api.example/fa_oa/public/index.php/fullOrder";
        OkHttpUtils.doPostToken(URL, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Dropped without a toast when the fragment is detached.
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
                String string = response.body().string();
                // 页面已离开（fragment 已分离）时不再更新
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                Gson gson = new Gson();
                final landingbean landingbean = gson.fromJson(string, landingbean.class);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clear, notify, then getList: the same order as onRefresh, needed because
                        // getList appends.
                        if (landingbean.getCode() == 200) {
                            mDataBeans.clear();
                            mOrderDetailsRlvAdapter.notifyDataSetChanged();
                            getList();
                            Toast.makeText(activity, landingbean.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(activity, landingbean.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }
        });
    }

    /**
     * Requests page "1" of orderIndex with status set to tags as text; for example, tags 3 sends
     * status "3". Every call asks for page 1 only. The parsed rows are appended to mDataBeans, so
     * callers clear the list first.
     */
    private void getList() {
        Map map = new HashMap();
        map.put("status", ""+tags);
        map.put("page","1");
        String URL = "https://api.example/fa_oa/public/index.php/orderIndex";
        OkHttpUtils.doPostToken(URL, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mOrder_swipe.setRefreshing(false);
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
                Gson gson = new Gson();
                // The data list is read before the hand-off to the main thread. A null list adds
                // no rows.
                final OrderDetailsBean orderDetailsBean = gson.fromJson(string, OrderDetailsBean.class);
                final List<OrderDetailsBean.DataBean> data = orderDetailsBean.getData();

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Rows are appended on the UI thread, together with the adapter
                        // notification below.
                        if (data != null) {
                            mDataBeans.addAll(data);
                        }
                        // Every code stops the spinner. On 501 the landing screen replaces the
                        // whole task, and here the stored preferences are left as they are. The
                        // adapter is notified for every code.
                        mOrder_swipe.setRefreshing(false);
                        if (orderDetailsBean.getCode() == 501) {
                            Intent localintent = new Intent();
                            localintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            localintent.setClass(activity, LandingActivity.class);
                            activity.startActivity(localintent);
                        }
                        mOrderDetailsRlvAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * Posts order_id to orderDel and always toasts the server's msg. On code 200 the list is
     * cleared and reloaded the same way as pull-to-refresh. Its only caller runs it on the tab
     * whose tag is 4.
     */
    private void getDeletes(String order_id) {
        Map<String,String>  map = new HashMap<>();
        map.put("order_id",order_id);
        String  URL = "https://api.example/fa_oa/public/index.php/orderDel";
        OkHttpUtils.doPostToken(URL, map, new Callback() {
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
                String string = response.body().string();
                // 页面已离开（fragment 已分离）时不再更新
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                Gson gson = new Gson();
                // The response is parsed into LoginBean, and only its code and msg are used.
                final LoginBean loginBean = gson.fromJson(string, LoginBean.class);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loginBean.getCode() == 200){
                            mDataBeans.clear();
                            mOrderDetailsRlvAdapter.notifyDataSetChanged();
                            getList();
                        }
                        Toast.makeText(activity, loginBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }
}
