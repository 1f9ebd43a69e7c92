/*
 * Shows one product. It takes the product id from the first of four intent extras that is present
 * and posts it to the detail endpoint. When the reply parses, it fills the title, sales, price and
 * integral texts, loads the HTML description into the WebView and builds a ViewPager from a video
 * fragment and a picture fragment. The id is kept in both mProduct_ids and commodityID, which the
 * buy-now and add-to-cart buttons send. Replies come back through OkHttp callbacks, and every view
 * change inside them is posted with runOnUiThread.
 */
package com.jaldanix.jingshuijiApp.view.homeActivity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jaldanix.jingshuijiApp.MainActivity;
import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.adapter.DetailsVpAdapter;
import com.jaldanix.jingshuijiApp.bean.DetailsBean;
import com.jaldanix.jingshuijiApp.bean.LoginBean;
import com.jaldanix.jingshuijiApp.utils.OkHttpUtils;
import com.jaldanix.jingshuijiApp.view.fragment.PictureFragment;
import com.jaldanix.jingshuijiApp.view.fragment.VideoFragment;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private String detailURL = "https://api.example/fa_oa/public/index.php/detail";
    private String cartAddURL = "https://api.example/fa_oa/public/index.php/cartAdd";

    /**
     * Request bodies reused across calls. Each holds only the product_id key, which is overwritten
     * on every put rather than added again.
     */
    private Map<String, String> mMap = new HashMap<>();
    private Map<String, String> cartAddMap = new HashMap<>();

    private ImageView mDetails_return;
    private ViewPager mDetails_vp;
    private TextView mDetails_title;
    private TextView mDetails_price;
    private TextView mDetails_integral;
    private WebView mDetails_webview;
    private LinearLayout mDetails_hopping;
    private TextView mDetails_setshopping;
    private TextView mDetails_buyItNow;
    private DetailsVpAdapter mDetailsVpAdapter;
    /**
     * Pages for mDetails_vp. They are added in the detail reply handler, video first and then
     * pictures, and handed to DetailsVpAdapter in that order.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    /**
     * Strings from the reply's image list, passed to mPictureFragment under the key mStringList.
     */
    private ArrayList<String> mStringList = new ArrayList<>();
    /**
     * Both fragments are created with the activity but get their arguments only in the reply
     * handler, before they are added to the adapter, because a fragment's arguments must be set
     * before it is attached.
     */
    private VideoFragment mVideoFragment = new VideoFragment();
    private PictureFragment mPictureFragment = new PictureFragment();
    private String mVideo;
    private String mCover_picture;
    private TextView mDetails_xiaoliang;
    /**
     * Set from the requested id when the detail request starts, so "Buy it now" sends the product
     * even when the detail never arrives.
     */
    private int mProduct_ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);
        setImmersiveStatusBar();
        //初始化视图
        initView();
        //初始化数据
        initData();
    }

    /**
     * Starts the detail request first and then looks up the views. The reply handler writes to
     * these views, so they must all be assigned before it runs. The extras are checked in the
     * order DaraA, DaraB, HEADER, LISTDATAHEADER, and only the first non-null one is used. A
     * non-numeric value makes Integer.parseInt throw NumberFormatException. If none is present, no
     * request is sent and both ids stay 0, so buy-now then sends "0".
     */
    public void initView() {
        String daraA = getIntent().getStringExtra("DaraA");
        String daraB = getIntent().getStringExtra("DaraB");
        String header = getIntent().getStringExtra("HEADER");
        String listdataheader = getIntent().getStringExtra("LISTDATAHEADER");
        //判断获取的数据
        if (daraA != null) {
            getDetailDatas(Integer.parseInt(daraA));
        } else if (daraB != null) {
            getDetailDatas(Integer.parseInt(daraB));
        } else if (header != null) {
            getDetailDatas(Integer.parseInt(header));
        } else if (listdataheader != null) {
            getDetailDatas(Integer.parseInt(listdataheader));
        }

        mDetails_return = findViewById(R.id.details_return);
        mDetails_vp = findViewById(R.id.details_vp);
        mDetails_title = findViewById(R.id.details_title);
        mDetails_price = findViewById(R.id.details_price);
        mDetails_integral = findViewById(R.id.details_Integral);
        mDetails_webview = findViewById(R.id.details_webview);
        // Wide viewport together with overview mode makes the WebView zoom the HTML description
        // out to fit the screen width instead of showing it at its own layout width.
        WebSettings settings = mDetails_webview.getSettings();
        // 设置 WebView 是否使用预览模式加载界面。这里我们将其全开就好啦。
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mDetails_hopping = findViewById(R.id.details_hopping);
        mDetails_setshopping = findViewById(R.id.details_setshopping);
        mDetails_buyItNow = findViewById(R.id.details_BuyItNow);
        mDetails_xiaoliang = findViewById(R.id.details_xiaoliang);

    }

    /**
     * Uses the fields assigned in initView, so it must be called after initView or every
     * setOnClickListener call would hit a null field.
     */
    private void initData() {
        //返回按钮的点击事件
        mDetails_return.setOnClickListener(this);
        mDetails_hopping.setOnClickListener(this);
        mDetails_setshopping.setOnClickListener(this);
        mDetails_buyItNow.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each case matches one of the four views registered in initData. Any other id does
        // nothing.
        switch (view.getId()) {
            case R.id.details_return:
                finish();
                break;
            case R.id.details_BuyItNow:
                Intent intent = new Intent(DetailsActivity.this, BuyItNowActivity.class);
                // The id goes out as a String, e.g. 42 becomes "42". Before a reply it is the
                // requested id; after a reply it is the reply's id.
                intent.putExtra("product_id",""+mProduct_ids);
                startActivity(intent);
                break;
            case R.id.details_hopping:
                Intent intent1 = new Intent(this, MainActivity.class);
                // FRAFMENTID is passed as the String "666", not an int, so it has to be read back
                // with getStringExtra.
                intent1.putExtra("FRAFMENTID", "666");
                startActivity(intent1);
                break;
            case R.id.details_setshopping:
                getAddCart();
                break;
        }
    }

    /**
     * On API 19 and above, where FLAG_TRANSLUCENT_STATUS exists, it makes the status bar
     * translucent so the layout draws beneath it. It hides the action bar only when the theme
     * provides one, since getSupportActionBar returns null otherwise.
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

    /**
     * Posts product_id to the detail endpoint. On failure a toast says so and nothing is retried.
     */
    private void getDetailDatas(int product_id) {
        // Because mMap is reused, this put replaces any earlier id rather than adding a second
        // key.
        mMap.put("product_id", "" + product_id);
        mProduct_ids = commodityID = product_id;
        OkHttpUtils.doPost(detailURL, mMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DetailsActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads and consumes the body on the callback thread, so the body can be
                // read only once.
                String s = response.body().string();
                final DetailsBean bean;
                try {
                    bean = new Gson().fromJson(s, DetailsBean.class);
                } catch (JsonParseException e) {
                    // Calls onFailure so a malformed body shows the same toast as a network error.
                    // onFailure posts its toast to the UI thread itself, so it can be called from
                    // this thread.
                    onFailure(call, new IOException(e));
                    return;
                }
                // 错误页、空响应体或没有 data 的回复：与请求失败同样提示
                if (bean == null || bean.getData() == null) {
                    onFailure(call, new IOException("no detail"));
                    return;
                }
                // Effectively final, so the Runnable below can read it.
                DetailsBean.DataBean data = bean.getData();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both ids take the product id of the reply, e.g. 42.
                        mProduct_ids = data.getProduct_id();
                        mDetails_title.setText(data.getTitle());
                        mDetails_xiaoliang.setText("商品销量：" + data.getVolume());
                        mDetails_price.setText("价格:￥" + data.getPrice());
                        mDetails_integral.setText("可使用元宝兑换￥" + data.getIntegral());
                        // With a null base URL, relative links in the HTML resolve against
                        // about:blank. The string is treated as text/html encoded as UTF-8.
                        mDetails_webview.loadDataWithBaseURL(null, data.getContent(), "text/html", "UTF-8", null);
                        commodityID = data.getProduct_id();
                        String video = data.getVideo();
                        String cover_picture = data.getCover_picture();
                        Bundle bundle = new Bundle();
                        bundle.putString("mVideo", video);
                        bundle.putString("mCover_picture", cover_picture);
                        mVideoFragment.setArguments(bundle);
                        List<String> images = data.getImage();
                        // Appends to a list that starts empty and is filled only by the one detail
                        // request per activity, e.g. three images give a list of three.
                        mStringList.addAll(images);
                        Bundle bundle1 = new Bundle();
                        // putStringArrayList takes an ArrayList, which is why mStringList is
                        // declared as ArrayList and not List.
                        bundle1.putStringArrayList("mStringList", mStringList);
                        mPictureFragment.setArguments(bundle1);
                        mFragmentList.add(mVideoFragment);
                        mFragmentList.add(mPictureFragment);
                        // The adapter is created only after both fragments have their arguments,
                        // so mDetails_vp shows no pages until the reply arrives.
                        mDetailsVpAdapter = new DetailsVpAdapter(getSupportFragmentManager(), mFragmentList);
                        mDetails_vp.setAdapter(mDetailsVpAdapter);

                    }
                });
            }
        });
    }

    /**
     * Posts commodityID to the cart-add endpoint and shows the msg field of the reply as a toast,
     * whatever its value.
     */
    private void getAddCart() {
        // commodityID is set when the detail request starts, so a tap before or after a failed
        // load still posts the product. This request goes through doPostToken, unlike the
        // detail request.
        cartAddMap.put("product_id", "" + commodityID);
        OkHttpUtils.doPostToken(cartAddURL, cartAddMap, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DetailsActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();
                final LoginBean loginBean;
                try {
                    loginBean = new Gson().fromJson(s, LoginBean.class);
                } catch (JsonParseException e) {
                    onFailure(call, new IOException(e));
                    return;
                }
                // Gson returns null for an empty body, and that case is sent to the failure toast.
                if (loginBean == null) {
                    onFailure(call, new IOException("empty body"));
                    return;
                }
                // Only msg is used from the LoginBean reply. Reading it here gives the Runnable an
                // effectively final local.
                String msg = loginBean.getMsg();
                //UI线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DetailsActivity.this,msg,Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }


    /**
     * Product id posted by add-to-cart. Java allows a field to be declared after the methods that
     * use it. It stays 0 when no extra started a request.
     */
    private int commodityID;
}
