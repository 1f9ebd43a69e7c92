/*
 * Shows the user's saved delivery addresses in a list and lets the user pick, edit, delete or add
 * one. getList posts to the address index endpoint and appends the returned entries to mDataBeans.
 * The adapter built in initData renders that same list, so every reload clears it first. Tapping a
 * row hands the chosen address back to the calling screen through setResult and closes this one.
 * The edit button opens CompileSiteActivity with the entry's fields, the delete button posts the
 * entry's id and reloads, and the footer button opens AddSiteActivity. Network replies reach the
 * list and views only through runOnUiThread.
 */
package com.jaldanix.jingshuijiApp.view.myactivity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.adapter.MySiteRlAdapter;
import com.jaldanix.jingshuijiApp.bean.MySiteBean;
import com.jaldanix.jingshuijiApp.bean.landingbean;
import com.jaldanix.jingshuijiApp.utils.OkHttpUtils;
import com.jaldanix.jingshuijiApp.utils.SPUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MySiteActivity extends AppCompatActivity {
    private ImageView mAddsite_return;
    private RecyclerView mMysite_rlv;
    private MySiteRlAdapter mMySiteRlAdapter;
    private String mToken;
    /**
     * Backing list shared with the adapter, which is given this same object, so the list is
     * changed in place and the adapter notified; it is never replaced.
     */
    private List<MySiteBean.DataBean> mDataBeans = new ArrayList<>();
    private String DeleteSiteUrl = "https://api.example/fa_oa/public/index.php/addressDel";
    /**
     * Request body for deletes, reused across taps, so each delete overwrites its single
     * address_id key.
     */
    private Map<String, String> mMap = new HashMap<>();
    /**
     * Stays empty: the list request sends no form fields of its own.
     */
    private Map<String, String> mStringMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_site);
        setImmersiveStatusBar();
        mToken = SPUtils.getInstance().getString("token");
        // The request starts before the adapter exists. Its reply is applied on the UI thread,
        // which is still busy running onCreate, so initData has created mMySiteRlAdapter before
        // any reply lands.
        getList();
        initView();
        initData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // getList() appends, so the list is emptied first. Otherwise coming back from the add or
        // edit screen would show every address twice. The adapter is told at once, so no row
        // stays bound to an entry that is gone.
        mDataBeans.clear();
        mMySiteRlAdapter.notifyDataSetChanged();
        getList();
    }

    private void initView() {
        mAddsite_return = findViewById(R.id.addsite_return);
        mMysite_rlv = findViewById(R.id.mysite_rlv);

        mAddsite_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mMysite_rlv.setLayoutManager(manager);
        mMySiteRlAdapter = new MySiteRlAdapter(R.layout.item_mysites, mDataBeans);
        mMysite_rlv.setAdapter(mMySiteRlAdapter);
        // Inflated without a parent and attached as the adapter's footer, so the add button sits
        // below the last address.
        View view = LayoutInflater.from(this).inflate(R.layout.mysites_footer, null);
        mMySiteRlAdapter.addFooterView(view);
        Button mysiteraddsite = view.findViewById(R.id.mysiter_addsite);
        mysiteraddsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MySiteActivity.this, AddSiteActivity.class);
                startActivity(intent);
            }
        });
        mMySiteRlAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes mDataBeans directly; rows follow the list order.
                MySiteBean.DataBean dataBean = mDataBeans.get(position);
                // The launching intent is reused as the result, so any extras the caller sent come
                // back alongside the picked name, address, phone and id (the id as a string). The
                // caller must match result code 666666 to read them.
                Intent intent = getIntent();
                intent.putExtra("Name",dataBean.getConsignee());
                intent.putExtra("Address",dataBean.getFullInfo());
                intent.putExtra("Phone",dataBean.getMobile());
                intent.putExtra("getAddress_id", ""+dataBean.getAddress_id());
                setResult(666666,intent);
                finish();
            }
        });
        mMySiteRlAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.item_site_compile:
                        // Display fields and edit fields all go to CompileSiteActivity, numbers
                        // turned into strings with "" + .... "Address" is put twice, and the later
                        // putExtra replaces the earlier value, so the edit screen receives
                        // editBean.getAddress(), not getFullInfo().
                        MySiteBean.DataBean dataBean = mDataBeans.get(position);
                        MySiteBean.DataBean.EditBean editBean = dataBean.getEdit();
                        Intent intent = new Intent(MySiteActivity.this, CompileSiteActivity.class);
                        intent.putExtra("Name", dataBean.getConsignee());
                        intent.putExtra("Address", dataBean.getFullInfo());
                        intent.putExtra("Phone", dataBean.getMobile());
                        intent.putExtra("AddressID", "" + dataBean.getAddress_id());
                        intent.putExtra("DEF", "" + dataBean.getChecked());
                        intent.putExtra("PCC", "" + editBean.getPcc());
                        intent.putExtra("Province", "" + editBean.getProvince());
                        intent.putExtra("City", "" + editBean.getCity());
                        intent.putExtra("County", "" + editBean.getCounty());
                        intent.putExtra("Address", editBean.getAddress());
                        intent.putExtra("ID", "1");
                        startActivity(intent);
                        break;
                    case R.id.item_site_delete:
                        // Only the address id is sent; the list itself is not touched here but
                        // rebuilt from the server in getDeleteSite.
                        int address_id = mDataBeans.get(position).getAddress_id();
                        mMap.put("address_id", "" + address_id);
                        getDeleteSite(mMap);
                        break;
                }
            }
        });
    }

    private void getDeleteSite(Map<String, String> map) {
        OkHttpUtils.doPostToken(DeleteSiteUrl, map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed on OkHttp's worker thread; only the parsed result
                // crosses to the UI thread.
                final String s = response.body().string();

                // The reply's code is not checked: the list is reloaded and the server's message
                // shown whether the delete succeeded or was refused.
                final landingbean landingbean = new Gson().fromJson(s, landingbean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before reloading because getList appends; the adapter is told at once.
                        mDataBeans.clear();
                        mMySiteRlAdapter.notifyDataSetChanged();
                        getList();
                        Toast.makeText(MySiteActivity.this, landingbean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });
    }

    private void getList() {
        String url = "https://api.example/fa_oa/public/index.php/addressIndex";
        OkHttpUtils.doPostToken(url, mStringMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MySiteActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String s = response.body().string();
                final MySiteBean mySiteBean = new Gson().fromJson(s, MySiteBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only code 200 adds entries. Any other code still notifies the adapter,
                        // which then shows whatever mDataBeans holds, empty after the clear done
                        // before each reload.
                        if (mySiteBean.getCode() == 200) {
                            List<MySiteBean.DataBean> data = mySiteBean.getData();
                            mDataBeans.addAll(data);
                        }
                        mMySiteRlAdapter.notifyDataSetChanged();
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
