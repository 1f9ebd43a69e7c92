/*
 * Lets the user withdraw a balance to a bound Alipay or WeChat account. The field type (1 Alipay,
 * 2 WeChat) records the chosen channel. Tapping a channel tab recolors both tabs and calls
 * getBindingData, which posts to the account endpoint. Depending on the reply, it shows either a
 * bind entry or the bound account details for that channel. Submitting sends the amount and type
 * to the withdraw endpoint through getDatas; on code 200 it restarts MainActivity as the only
 * screen in a new task. onRestart fetches the binding again, so an account bound in
 * BindingZFBActivity or BindingWXActivity shows up on return.
 */
package com.jaldanix.jingshuijiApp.view.myactivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jaldanix.jingshuijiApp.MainActivity;
import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.bean.ZfbWxBean;
import com.jaldanix.jingshuijiApp.bean.landingbean;
import com.jaldanix.jingshuijiApp.utils.OkHttpUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class WithdrawalRecordActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * One reply from this endpoint carries the binding state for both channels. mMap stays empty,
     * so the POST sends no form fields.
     */
    private String BingdingUrl = "https://backend.example/fa_oa/public/index.php/account";
    private String URL = "https://backend.example/fa_oa/public/index.php/withdraw";
    private Map<String, String> mMap = new HashMap<>();
    /**
     * mMaps holds the withdraw form and is reused, so each submit overwrites its "money" and
     * "type" entries.
     */
    private Map<String, String> mMaps = new HashMap<>();
    /**
     * Comes from the "mMBalance" extra as a string. It is shown as given and copied into the
     * amount field by "withdraw all", and never parsed as a number.
     */
    private String mBalance;
    private EditText mIntegraltocash_money;
    private TextView mIntegraltocash_allmoney;
    private Button mIntegraltocash_alltx;
    private Button mIntegraltocash_sqtx;
    private LinearLayout mBinding_zhifubao;
    private LinearLayout mBinding_weixin;
    private TextView mWithdraw_zfb, mWithdraw_wx;
    private RelativeLayout mZhifubao_relative;
    private LinearLayout mWeixin_linear;
    private TextView mZhifubao_name, mZhifubao_code;
    private TextView mWeixin_code;
    private TextView mTv_title;
    /**
     * Starts at 1 to match the Alipay highlight in initView and the getBindingData(1) call in
     * onCreate.
     */
    private int type = 1;//1支付宝,2微信

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_record);
        setImmersiveStatusBar();
        // The request starts before initView binds the views. This is fine because its result is
        // posted with runOnUiThread and only runs after onCreate returns on the main thread.
        getBindingData(1);
        initView();
        initData();
    }

    private void initView() {
        mBalance = getIntent().getStringExtra("mMBalance");
        mTv_title = findViewById(R.id.tv_title);
        mIntegraltocash_money = findViewById(R.id.integraltocash_money);
        mIntegraltocash_allmoney = findViewById(R.id.integraltocash_allmoney);
        mIntegraltocash_allmoney.setText(mBalance);
        mIntegraltocash_alltx = findViewById(R.id.integraltocash_alltx);
        mIntegraltocash_sqtx = findViewById(R.id.integraltocash_sqtx);
        mWithdraw_zfb = findViewById(R.id.Withdraw_zfb);
        mWithdraw_wx = findViewById(R.id.Withdraw_wx);
        mZhifubao_relative = findViewById(R.id.zhifubao_relative);
        mZhifubao_name = findViewById(R.id.zhifubao_name);
        mZhifubao_code = findViewById(R.id.zhifubao_code);
        mWeixin_linear = findViewById(R.id.weixin_linear);
        mWeixin_code = findViewById(R.id.weixin_code);
        mBinding_zhifubao = findViewById(R.id.binding_zhifubao);
        mBinding_weixin = findViewById(R.id.binding_weixin);

        // Starting state: Alipay tab highlighted and its bind entry visible, with both account
        // panels hidden until the binding reply arrives.
        mWithdraw_zfb.setBackgroundColor(Color.parseColor("#1BD7A5"));
        mBinding_zhifubao.setVisibility(View.VISIBLE);
        mBinding_weixin.setVisibility(View.GONE);

        mZhifubao_relative.setVisibility(View.GONE);
        mWeixin_linear.setVisibility(View.GONE);
    }

    private void initData() {
        mIntegraltocash_alltx.setOnClickListener(this);
        mWithdraw_zfb.setOnClickListener(this);
        mWithdraw_wx.setOnClickListener(this);
        mBinding_zhifubao.setOnClickListener(this);
        mBinding_weixin.setOnClickListener(this);
        mIntegraltocash_sqtx.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart is not called on first creation, so this covers returning to the screen, for
        // example after a binding page. The first fetch comes from onCreate.
        if (type == 1) {
            getBindingData(1);
        } else {
            getBindingData(2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.integraltocash_alltx://全部提现
                //可用余额赋值到提现金额
                mIntegraltocash_money.setText(mBalance);
                break;
            case R.id.Withdraw_zfb:
                mWithdraw_zfb.setBackgroundColor(Color.parseColor("#1BD7A5"));
                mWithdraw_wx.setBackgroundColor(Color.parseColor("#FFFFFF"));
                // getBindingData keeps its own type argument, so setting the field after the call
                // does not change which channel the reply updates. The field is what submit and
                // onRestart read.
                getBindingData(1);
                type = 1;
                break;
            case R.id.Withdraw_wx:
                mWithdraw_zfb.setBackgroundColor(Color.parseColor("#FFFFFF"));
                mWithdraw_wx.setBackgroundColor(Color.parseColor("#1BD7A5"));
                getBindingData(2);
                type = 2;
                break;

            case R.id.binding_zhifubao:
                startActivity(new Intent(this, BindingZFBActivity.class));
                break;
            case R.id.binding_weixin:
                startActivity(new Intent(this, BindingWXActivity.class));
                break;
            case R.id.integraltocash_sqtx:
                if (type == 1) {
                    // getDatas has a parameter named type that shadows the field, so the channel
                    // is passed in explicitly.
                    getDatas(1);
                } else {
                    getDatas(2);
                }
                break;
        }
    }

    private void getDatas(int type) {
        // The amount is sent as the trimmed text of the field. The server decides whether it is
        // acceptable, and its msg is shown in either case.
        mMaps.put("money", mIntegraltocash_money.getText().toString().trim());
        mMaps.put("type", type + "");
        OkHttpUtils.doPostToken(URL, mMaps, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WithdrawalRecordActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String string = response.body().string();
                final landingbean landingBean = new Gson().fromJson(string, landingbean.class);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (landingBean.getCode() == 200) {
                            Intent intent = new Intent(WithdrawalRecordActivity.this, MainActivity.class);
                            // NEW_TASK together with CLEAR_TASK removes this activity and the rest
                            // of the task, so MainActivity becomes the only screen. The "IDS"
                            // extra "100" is passed along to it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("IDS", "100");
                            startActivity(intent);
                            Toast.makeText(WithdrawalRecordActivity.this, landingBean.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(WithdrawalRecordActivity.this, landingBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    private void getBindingData(int type) {
        OkHttpUtils.doPostToken(BingdingUrl, mMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(WithdrawalRecordActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String string = response.body().string();
                // Parsing and reading data happen on the OkHttp thread, so the UI runnable only
                // has to check for null.
                final ZfbWxBean zfbWxBean = new Gson().fromJson(string, ZfbWxBean.class);
                final ZfbWxBean.DataBean data = zfbWxBean.getData();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 没有 data 的错误回复（如登录失效）只提示，不改绑定显示
                        if (data == null) {
                            Toast.makeText(WithdrawalRecordActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // type here is getBindingData's parameter, captured by the anonymous
                        // class, not the field. If the user taps WeChat and then Alipay quickly,
                        // each reply updates the panels for the channel it was requested for, and
                        // the reply that arrives last decides what is shown.
                        if (type == 1) {
                            // In every branch below exactly one of the four views is visible.
                            // Bound Alipay shows its details, unbound Alipay shows its bind entry,
                            // and WeChat does the same with its own views.
                            if (zfbWxBean.getData().getAlipay_bind() == 1) {
                                mBinding_zhifubao.setVisibility(View.GONE);
                                mBinding_weixin.setVisibility(View.GONE);

                                mZhifubao_relative.setVisibility(View.VISIBLE);
                                mWeixin_linear.setVisibility(View.GONE);
                                mZhifubao_name.setText(data.getAlipay_name());//支付宝名称
                                mZhifubao_code.setText(data.getAlipay());//支付宝账号
                            } else {
                                mBinding_zhifubao.setVisibility(View.VISIBLE);
                                mBinding_weixin.setVisibility(View.GONE);

                                mZhifubao_relative.setVisibility(View.GONE);
                                mWeixin_linear.setVisibility(View.GONE);
                            }
                        } else {
                            // A bound WeChat account shows only the account code. No name field
                            // exists for this channel.
                            if (data.getWechat_bind() == 1) {
                                mBinding_zhifubao.setVisibility(View.GONE);
                                mBinding_weixin.setVisibility(View.GONE);

                                mZhifubao_relative.setVisibility(View.GONE);
                                mWeixin_linear.setVisibility(View.VISIBLE);
                                mWeixin_code.setText(data.getWechat());//微信账号
                            } else {
                                mBinding_zhifubao.setVisibility(View.GONE);
                                mBinding_weixin.setVisibility(View.VISIBLE);

                                mZhifubao_relative.setVisibility(View.GONE);
                                mWeixin_linear.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        });
    }

    //顶部titlebar
    public void setImmersiveStatusBar() {
        // The translucent-status flag is only added on API 19 and above. The action bar is hidden
        // whenever the theme provides one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        //隐藏顶部栏
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

}
