/*
 * Shows one order's items, delivery address, amount and logistics. The order id arrives as the
 * "order_id" intent extra and is put into the request form before getDatas posts it to the order
 * detail endpoint. On the UI thread, a reply with code 200 appends its item list to mDatasBeans,
 * which the OrderDetailsAdapter built in initData displays, and fills the address and order text
 * views. initView runs before the request. The adapter from initData also exists before any reply
 * can be applied, because replies run on the UI thread only after onCreate returns.
 */
package com.jaldanix.jingshuijiApp.view.myactivity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.adapter.OrderDetailsAdapter;
import com.jaldanix.jingshuijiApp.base.DatasBean;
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

public class OrderDetailsActivity extends AppCompatActivity {

    private ImageView mOrder_return;
    private TextView mOrderdetails_name;
    private TextView mOrderdetails_phone;
    private TextView mOrderdetails_site;
    private TextView mOrderdetails_title;
    private ImageView mOrderdetails_image;
    private RecyclerView mOrderdetails_recycler;
    private TextView mOrderdetails_quantity;
    private TextView mOrderdetails_money;
    private TextView mOrderdetails_moneys;
    private TextView mOrderdetails_integral;
    private TextView mOrderdetails_discounts;
    private TextView mOrderdetails_express;
    private TextView mOrderdetails_expresss;
    private String mOrder_id;
    private OrderDetailsAdapter mOrderDetailsAdapter;
    /**
     * Handed to the adapter as its data, so items are appended in place and the adapter notified.
     */
    private List<DatasBean.DataBean.ListBean> mDatasBeans = new ArrayList<>();
    /**
     * Request form; it holds only order_id.
     */
    private Map<String, String> map = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        Intent intent = getIntent();
        mOrder_id = intent.getStringExtra("order_id");
        // "" + mOrder_id turns a missing extra into the text "null", so the request is still sent,
        // with order_id=null.
        map.put("order_id", "" + mOrder_id);
        setImmersiveStatusBar();
        initView();
        getDatas();
        initData();
    }

    private void initView() {
        mOrder_return = findViewById(R.id.order_return);
        mOrderdetails_name = findViewById(R.id.orderdetails_name);
        mOrderdetails_phone = findViewById(R.id.orderdetails_phone);
        mOrderdetails_site = findViewById(R.id.orderdetails_site);
        mOrderdetails_recycler = findViewById(R.id.orderdetails_recycler);
        mOrderdetails_integral = findViewById(R.id.orderdetails_integral);
        mOrderdetails_discounts = findViewById(R.id.orderdetails_discounts);
        mOrderdetails_money = findViewById(R.id.orderdetails_price);
        mOrderdetails_express = findViewById(R.id.orderdetails_express);
        mOrderdetails_expresss = findViewById(R.id.orderdetails_expresss);
    }

    private void initData() {
        mOrder_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mOrderdetails_recycler.setLayoutManager(manager);
        mOrderDetailsAdapter = new OrderDetailsAdapter(R.layout.item_orderdata, mDatasBeans);
        mOrderdetails_recycler.setAdapter(mOrderDetailsAdapter);
    }

    private void getDatas() {
        String url = "https://api.example/fa_oa/public/index.php/orderDetail";
        OkHttpUtils.doPostToken(url, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(OrderDetailsActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read and parsed on OkHttp's worker thread; only the parsed DatasBean crosses to
                // the UI thread.
                String string = response.body().string();

                final DatasBean datasBean = new Gson().fromJson(string, DatasBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A reply with any other code changes nothing on screen and shows no
                        // message.
                        if (datasBean.getCode() == 200) {

                            // Items are appended, not replaced. The list is filled once, since
                            // getDatas runs only from onCreate.
                            if (datasBean.getData().getList() != null) {
                                List<DatasBean.DataBean.ListBean> list = datasBean.getData().getList();
                                mDatasBeans.addAll(list);
                                mOrderDetailsAdapter.notifyDataSetChanged();
                            }
                            // The order info fields are filled only inside this address check, so
                            // a reply without an address leaves points, amount and logistics unset
                            // as well.
                            if (datasBean.getData().getAddress() != null) {
                                DatasBean.DataBean.AddressBean address = datasBean.getData().getAddress();
                                mOrderdetails_name.setText(address.getConsignee());
                                mOrderdetails_phone.setText(address.getMobile());
                                mOrderdetails_site.setText(address.getAddress());
                                DatasBean.DataBean.OrderInfoBean orderInfo = datasBean.getData().getOrderInfo();
                                // The points count is shown bare. The discount line below prefixes
                                // the same getIntegral() value with its own label.
                                mOrderdetails_integral.setText("" + orderInfo.getIntegral());
                                mOrderdetails_discounts.setText("已优惠:" + orderInfo.getIntegral());
                                // The amount is prefixed with the yuan sign and shown as returned,
                                // with no number formatting.
                                mOrderdetails_money.setText("￥" + orderInfo.getMoney());
                                // Logistics name and tracking number each get their own fixed
                                // label, followed by the raw value.
                                mOrderdetails_express.setText("物流名称:" + orderInfo.getLogistice_name());
                                mOrderdetails_expresss.setText("物流单号:" + orderInfo.getLogistice_num());
                            }
                        }
                    }
                });
            }
        });
    }

    //设置状态栏
    public void setImmersiveStatusBar() {
        // From API 19 the status bar is made translucent so the layout draws behind it; the action
        // bar is hidden only when the theme supplies one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }
}
