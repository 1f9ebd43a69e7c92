/*
 * Confirms an order and submits it. initView reads either a cart id or a product id from the
 * launching Intent and posts it to the confirmOrder endpoint; the reply fills in the recipient,
 * the product list and the totals. Tapping an address area opens MySiteActivity with request code
 * 1, and a returned address replaces the one shown. The pay button posts address_id together with
 * the same id to orderAdd and, on code 200, opens PaymenActivity with the new order id.
 * mAddress_id is the state these steps share: the confirm reply or the chosen address writes it,
 * and gotoPay reads it.
 */
package com.jaldanix.jingshuijiApp.view.homeActivity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.adapter.ConfirmOrderAdapter;
import com.jaldanix.jingshuijiApp.base.BaseActivity;
import com.jaldanix.jingshuijiApp.bean.ConfirmOrderBean;
import com.jaldanix.jingshuijiApp.bean.OrderBean;
import com.jaldanix.jingshuijiApp.utils.OkHttpUtils;
import com.jaldanix.jingshuijiApp.view.PaymenActivity;
import com.jaldanix.jingshuijiApp.view.myactivity.MySiteActivity;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class BuyItNowActivity extends BaseActivity {

    private ImageView mBuy_return;//返回
    private RelativeLayout mBuy_shipping_address;//收货地址
    private RelativeLayout mBuy_no_address;//没有添加收货地址界面
    private TextView mBuy_name;//收货人名字
    private TextView mBuy_phone;//收货人电话
    private TextView mBuy_site;//收货地址
    private ImageView mBuy_amend;//修改收货地址
    private RecyclerView mBuy_recycler;//购物车商品列表
    private TextView mBuy_integral;//商品所需元宝
    private TextView mBuy_allmoney;//商品应付人民币
    private LinearLayout mBuy_payment;//支付订单
    /**
     * Only one of cardID and product_id is expected to be set; whichever is non-null decides
     * whether requests carry cart_id or product_id.
     */
    private String cardID;//购物车订单提交过来的ID
    private String product_id;//立即购买订单提交过来的ID
    private String confirmOrderURL = "https://shop.example/fa_oa/public/index.php/confirmOrder";
    private String OrderURL = "https://shop.example/fa_oa/public/index.php/orderAdd";
    private Map<String, String> mConfirmOrderMap = new HashMap<>();//确认订单请求参数
    /**
     * Kept across taps, so paying again overwrites the same keys rather than starting from an
     * empty map.
     */
    private Map<String, String> OrderMap = new HashMap<>();//下单请求参数
    /**
     * The same list instance is handed to the adapter in setListener; it is changed in place and
     * the adapter notified, and it is never replaced.
     */
    private List<ConfirmOrderBean.DataBean.ListBean> mListBeans = new ArrayList<>();
    /**
     * mAggregate and mIntegral are running sums: each successful confirm reply adds the user's own
     * integral (getMyIntegral) and the order's total integral to them.
     */
    private float mAggregate;
    private float mIntegral;
    private String mOrderID = "";
    /**
     * Holds at most one address id as text; both writers reset it to "" before appending, and ""
     * is what gotoPay sends when no address was set.
     */
    private String mAddress_id = "";

    @Override
    public int bindLayout() {
        return R.layout.activity_buy_it_now;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void initView(View view) {
        Intent intent = getIntent();
        cardID = intent.getStringExtra("cardID");
        product_id = intent.getStringExtra("product_id");
        // cardID is checked first, so it wins if both extras are present; with neither, no confirm
        // request is made and the list stays empty.
        if (cardID != null) {
            mConfirmOrderMap.put("cart_id", cardID);
            getConfirmOrder();
        } else if (product_id != null) {
            mConfirmOrderMap.put("product_id", product_id);
            getConfirmOrder();
        }
        mBuy_return = view.findViewById(R.id.buy_return);
        mBuy_shipping_address = view.findViewById(R.id.buy_shipping_address);
        mBuy_no_address = view.findViewById(R.id.buy_no_address);
        mBuy_name = view.findViewById(R.id.buy_name);
        mBuy_phone = view.findViewById(R.id.buy_phone);
        mBuy_site = view.findViewById(R.id.buy_site);
        mBuy_amend = view.findViewById(R.id.buy_amend);
        mBuy_recycler = view.findViewById(R.id.buy_recycler);
        mBuy_integral = view.findViewById(R.id.buy_integral);
        mBuy_allmoney = view.findViewById(R.id.buy_Allmoney);
        mBuy_payment = view.findViewById(R.id.buy_payment);

        // Starts with the address block shown and the empty-address block hidden; the confirm
        // reply may change both.
        mBuy_shipping_address.setVisibility(View.VISIBLE);
        mBuy_no_address.setVisibility(View.GONE);

    }

    @Override
    public void setListener() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mBuy_recycler.setLayoutManager(layoutManager);
        // Binding the adapter to mListBeans here lets getConfirmOrder fill the list later and then
        // only call notifyDataSetChanged.
        ConfirmOrderAdapter confirmOrderAdapter = new ConfirmOrderAdapter(R.layout.item_confirmorder, mListBeans);
        mBuy_recycler.setAdapter(confirmOrderAdapter);
        // Every listener is this activity, so all five taps arrive in onClick.
        mBuy_return.setOnClickListener(this);
        mBuy_amend.setOnClickListener(this);
        mBuy_payment.setOnClickListener(this);
        mBuy_shipping_address.setOnClickListener(this);
        mBuy_no_address.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both address views open MySiteActivity with request code 1, the code onActivityResult
        // looks for.
        switch (v.getId()) {
            case R.id.buy_return://返回
                finish();
                break;
            case R.id.buy_no_address://没有收货地址
                Intent sites = new Intent(this, MySiteActivity.class);
                startActivityForResult(sites, 1);
                break;
            case R.id.buy_shipping_address://收货地址
                Intent site = new Intent(this, MySiteActivity.class);
                startActivityForResult(site, 1);
                break;
            case R.id.buy_payment://支付订单
                gotoPay();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 1 paired with result 666666 is handled; any other result, such as backing
        // out of the picker, leaves the shown address and mAddress_id as they were.
        if (requestCode == 1 && resultCode == 666666) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAddress_id = "";
                    String name = data.getStringExtra("Name");
                    mBuy_name.setText(name);
                    String site = data.getStringExtra("Address");
                    mBuy_site.setText(site);
                    String mobile = data.getStringExtra("Phone");
                    // If the result lacks getAddress_id, appending null to "" makes mAddress_id
                    // the text "null".
                    String getaddress_id = data.getStringExtra("getAddress_id");
                    mAddress_id += getaddress_id;
                    mBuy_phone.setText(mobile);
                    if (name != null) {
                        mBuy_no_address.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    private void gotoPay() {
        // product_id is checked first here, the reverse of initView. With neither id set, nothing
        // is put, so the request carries whatever OrderMap already holds, or nothing on the first
        // tap.
        if (product_id != null) {//立即购买
            OrderMap.put("address_id", mAddress_id);
            OrderMap.put("product_id", product_id);
        } else if (cardID != null) {//购物车
            OrderMap.put("address_id", mAddress_id);
            OrderMap.put("cart_id", cardID);
        }
        OkHttpUtils.doPostToken(OrderURL, OrderMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("网络请求失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body can be read only once, so its text is kept in json for
                // parsing.
                String json = response.body().string();
                Log.e("獬豸", json);
                // Parsing happens on the callback thread; only the view work and the navigation
                // are posted to the UI thread.
                final OrderBean orderBean = new Gson().fromJson(json, OrderBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Code 200 means success; any other code shows the server's msg as a
                        // toast.
                        if (orderBean.getCode() == 200) {
                            // Reset before appending so mOrderID holds only this order's id, which
                            // PaymenActivity receives under the key mOrderID.
                            mOrderID = "";
                            String order_id = orderBean.getData().getOrder_id();
                            mOrderID += order_id;
                            Intent intent = new Intent(BuyItNowActivity.this, PaymenActivity.class);
                            intent.putExtra("mOrderID", mOrderID);
                            startActivity(intent);
                        } else {
                            showToast(orderBean.getMsg());
                        }
                    }
                });
            }
        });
    }

    //获取商品列表
    private void getConfirmOrder() {
        // The reply is parsed with fastjson here, while gotoPay uses Gson; both map the JSON onto
        // bean classes.
        OkHttpUtils.doPostToken(confirmOrderURL, mConfirmOrderMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("网络请求失败");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                final ConfirmOrderBean confirmOrderBean = JSONObject.parseObject(json, ConfirmOrderBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (confirmOrderBean.getCode() == 200) {
                            mAddress_id = "";
                            ConfirmOrderBean.DataBean data = confirmOrderBean.getData();
                            // An address value of 1 means the reply includes addressInfo, whose id
                            // becomes mAddress_id; any other value shows the address block and
                            // hides the empty one.
                            if (data.getAddress() == 1) {
                                mBuy_no_address.setVisibility(View.VISIBLE);
                                ConfirmOrderBean.DataBean.AddressInfoBean addressInfo = data.getAddressInfo();
                                // Prefixing "" turns the id into a String whatever its type.
                                mAddress_id += "" + addressInfo.getAddress_id();
                                mBuy_name.setText(addressInfo.getConsignee());
                                mBuy_phone.setText(addressInfo.getMobile());
                                mBuy_site.setText(addressInfo.getAddress());
                            } else {
                                mBuy_shipping_address.setVisibility(View.VISIBLE);
                                mBuy_no_address.setVisibility(View.GONE);
                            }
                            List<ConfirmOrderBean.DataBean.ListBean> list = data.getList();
                            // Appends to the shared list, so each completed load adds its rows
                            // after any already there; the adapter is told so the rows show.
                            mListBeans.addAll(list);
                            mBuy_recycler.getAdapter().notifyDataSetChanged();

                            // allIntegral is kept as text because it is both shown in the label
                            // and parsed below.
                            String allIntegral = "" + data.getTotalIntegral();
                            mBuy_integral.setText("需元宝:" + allIntegral);
                            mBuy_allmoney.setText("￥" + data.getTotalMoney());

                            // Both values go through String so Float.parseFloat can read them. For
                            // example, getMyIntegral 120 and a total of 30 add 120.0 to mAggregate
                            // and 30.0 to mIntegral. Non-numeric text such as "null" makes
                            // parseFloat throw NumberFormatException.
                            float num1 = Float.parseFloat("" + data.getMyIntegral());
                            float num2 = Float.parseFloat(allIntegral);
                            mAggregate = mAggregate + num1;
                            mIntegral = mIntegral + num2;
                        }
                    }
                });
            }
        });
    }
}
