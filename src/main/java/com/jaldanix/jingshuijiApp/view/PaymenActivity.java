/*
 * Runs the order payment screen: it reads the order id passed in the launching Intent, asks the
 * server for the order amount and remaining pay time, and lets the user pay by WeChat, Alipay or
 * account balance. A Timer thread ticks once a second into handler on the main thread, which
 * counts surplus down and disables the confirm button at zero. Each pay method posts the order id
 * and a type code to the same payOrder endpoint through the shared mConfirmOrderMap, then acts on
 * the reply. A successful payment opens MainActivity as a fresh task; onDestroy stops both timers.
 */
package com.jaldanix.jingshuijiApp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.app.PayTask;
import com.jaldanix.jingshuijiApp.MainActivity;
import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.bean.LoginBean;
import com.jaldanix.jingshuijiApp.bean.PayBean;
import com.jaldanix.jingshuijiApp.bean.TimeDataBean;
import com.jaldanix.jingshuijiApp.bean.WeCatBean;
import com.jaldanix.jingshuijiApp.pay.PayResult;
import com.jaldanix.jingshuijiApp.utils.OkHttpUtils;
import com.jaldanix.jingshuijiApp.utils.PeterTimeCountRefresh;
import com.jaldanix.jingshuijiApp.wecat.WXPayTools;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PaymenActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mPaymen_return;
    private TextView mPaymen_money, mPaymen_time;
    private CheckBox mPaymen_wx_selector, mPaymen_zfb_selector, mPaymen_yue_selector;
    private Button mPaymen_confirm;

    private RelativeLayout rlWX;
    private RelativeLayout rlZFB;
    /**
     * Marks the Message that carries the Alipay result map, so mHandler can tell it apart from
     * other messages.
     */
    private static final int SDK_PAY_FLAG = 1;

    //剩余时间（秒）
    private int surplus;
    /**
     * Created in initData on the main thread, so its handleMessage may update views; it gets one
     * empty message per Timer tick.
     */
    private Handler handler;
    private Timer mPayTimer;//每秒发一拍给 handler，倒数到 0 或界面销毁时取消


    /**
     * Set to 1, 2 or 3, matching the "type" value that payWeCat, payZFB and payYue each post.
     */
    private int mTYPE;//支付方式的对应码

    /**
     * Order id sent to both endpoints; it stays "" when the Intent carries neither extra.
     */
    private String mZhiFuID = "";
    private String money, orderId;
    private ProgressDialog mProgressDialog;
    /**
     * Built only after a successful time reply, so it is null until then and onDestroy checks for
     * that.
     */
    private PeterTimeCountRefresh mTimer;//倒计时的自定义控件


    //支付宝接口返回
    private Handler mHandler = new Handler() {
        // Created while the activity is constructed on the main thread, so Alipay results posted
        // from payZFB's worker thread are handled there.
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // The map is the one payV2 returned in payZFB; any other status than "9000"
                    // leaves the user on this screen with no message.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Intent intent = new Intent(PaymenActivity.this, MainActivity.class);
                        // Clearing the task makes MainActivity the only activity, so Back cannot
                        // return to a paid order.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymen);
        setImmersiveStatusBar();
        // initView must come first: initData sets listeners on the views it looks up.
        initView();
        initData();
    }

    private String addressId;
    private String cardID;
    private String product_id;
    private int type = 0;

    private void initView() {
        mZhiFuID = "";
        String m_id = getIntent().getStringExtra("mOrderID");
        String m_id2 = getIntent().getStringExtra("ORDERID");

        // "mOrderID" wins when both extras are present; with neither, no time request is made.
        if (m_id != null) {
            mZhiFuID += m_id;
            getTime(m_id);

        } else if (m_id2 != null) {
            mZhiFuID += m_id2;
            getTime(m_id2);

        }

        // These lookups run after getTime starts, which works because its reply touches views only
        // through runOnUiThread, queued until onCreate returns.
        mPaymen_return = findViewById(R.id.paymen_return);
        mPaymen_time = findViewById(R.id.paymen_time);
        mPaymen_money = findViewById(R.id.paymen_money);
        mPaymen_wx_selector = findViewById(R.id.paymen_wx_selector);
        mPaymen_zfb_selector = findViewById(R.id.paymen_zfb_selector);
        mPaymen_yue_selector = findViewById(R.id.paymen_yue_selector);
        mPaymen_confirm = findViewById(R.id.paymen_confirm);

    }

    private void initData() {
        mPaymen_return.setOnClickListener(this);
        mPaymen_wx_selector.setOnClickListener(this);
        mPaymen_zfb_selector.setOnClickListener(this);
        mPaymen_yue_selector.setOnClickListener(this);
        mPaymen_confirm.setOnClickListener(this);

        // WeChat is the default; clicking an already checked box unchecks it, and onClick then
        // checks it again, so exactly one box stays checked.
        mPaymen_wx_selector.setChecked(true);


        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Decrementing before display means a reply of 90 seconds shows "01:29" on the
                // next tick. Before the reply arrives surplus starts at 0, goes negative, and
                // nothing is shown.
                surplus--;

                //使用SimpleDateFormat
                if (surplus >= 0) {
                    mPaymen_time.setText("支付剩余时间 " + format.format(new Date(surplus * 1000)));

                }

                // Only the tick that lands exactly on 0 locks the button and stops the Timer; the
                // time reply may reset surplus after earlier negative ticks.
                if (surplus == 0) {//倒计时结束，禁止支付
                    mPaymen_confirm.setClickable(false);
                    mPayTimer.cancel();
                }

            }
        };


        // First tick with no delay, then every 1000 ms; onDestroy or the zero tick cancels it.
        mPayTimer = new Timer();
        mPayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer thread must not touch views nor read surplus. The message goes to a
                // Handler created on the main thread, so handleMessage runs there, and it cancels
                // the Timer once surplus reaches 0 (onDestroy cancels it otherwise).
                handler.sendEmptyMessage(0);
            }
        }, 0, 1000);


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.paymen_return:
                finish();
                break;
            case R.id.paymen_wx_selector:
                mPaymen_wx_selector.setChecked(true);
                mPaymen_zfb_selector.setChecked(false);
                mPaymen_yue_selector.setChecked(false);
                break;
            case R.id.paymen_zfb_selector:
                mPaymen_wx_selector.setChecked(false);
                mPaymen_zfb_selector.setChecked(true);
                mPaymen_yue_selector.setChecked(false);
                break;
            case R.id.paymen_yue_selector:
                mPaymen_wx_selector.setChecked(false);
                mPaymen_zfb_selector.setChecked(false);
                mPaymen_yue_selector.setChecked(true);
                break;
            case R.id.paymen_confirm:
                // With none checked, only the toast shows, since no branch below matches.
                if (!mPaymen_wx_selector.isChecked() && !mPaymen_zfb_selector.isChecked() && !mPaymen_yue_selector.isChecked()) {
                    Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show();
                }
                // Checked in order WeChat, Alipay, balance; the single-selection logic above means
                // only one can match.
                if (mPaymen_wx_selector.isChecked()) {
                    mTYPE = 1;
                    payWeCat();
                } else if (mPaymen_zfb_selector.isChecked()) {
                    payZFB();
                    mTYPE = 2;

                } else if (mPaymen_yue_selector.isChecked()) {
                    // The dialog must exist before payYue, whose callbacks cancel it.
                    getdatas();
                    payYue();
                    mTYPE = 3;
                }
                break;

        }
    }


    /**
     * Shows a dialog that Back cannot dismiss, blocking the screen until payYue's reply cancels
     * it.
     */
    private void getdatas() {

        //创建ProgressDialog对象
        mProgressDialog = new ProgressDialog(this);
        //设置ProgressDialog 标题
        mProgressDialog.setTitle("付款中");
        //设置ProgressDialog 提示信息
        mProgressDialog.setMessage("Loading...");
        //设置ProgressDialog 是否可以按退回按键取消
        mProgressDialog.setCancelable(false);

        //让ProgressDialog显示
        mProgressDialog.show();
    }

    /**
     * Payment endpoint shared by all three methods; the posted "type" selects the method.
     */
    private String URL = "https://pay.example/fa_oa/public/index.php/payOrder";

    /**
     * Returns the order's amount and remaining seconds for the given order_id.
     */
    private String TimeURL = "https://pay.example/fa_oa/public/index.php/gainResidueTime";

    private Map<String, String> TimeMap = new HashMap<>();
    /**
     * Pattern "mm:ss" shows minutes and seconds only, so 89 seconds renders as "01:29".
     */
    private SimpleDateFormat format = new SimpleDateFormat("mm:ss");

    /**
     * Posts the order id with the token helper; the reply is parsed on the OkHttp thread and views
     * are updated on the main thread.
     */
    private void getTime(String mid) {

        TimeMap.put("order_id", mid);

        OkHttpUtils.doPostToken(TimeURL, TimeMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PaymenActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body can be read only once, so it is read and parsed here before switching
                // threads.
                String body = response.body().string();
                Gson gson = new Gson();
                TimeDataBean timeDataBean = gson.fromJson(body, TimeDataBean.class);
                TimeDataBean.DataBean data = timeDataBean.getData();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any other code leaves the amount, surplus and countdown view untouched.
                        if (timeDataBean.getCode() == 200) {
                            double money = data.getMoney();
                            mPaymen_money.setText("￥" + money);
                            long time = data.getSeconds();
                            // The handler counts surplus down from here and locks the button at 0.
                            surplus = (int) time;
                            //使用自定义控件倒计时
                            mTimer = new PeterTimeCountRefresh(time * 1000, 1000, mPaymen_time);
                            // Runs for time * 1000 ms with 1000 ms ticks; 90 seconds gives 90000
                            // ms.
                            mTimer.start();
                        }


                    }
                });

            }
        });

    }

    /**
     * Reused by all three pay methods; each call overwrites "order_id" and "type" before posting.
     */
    private Map<String, String> mConfirmOrderMap = new HashMap<>();

    //支付宝
    private void payZFB() {
        // Type "2" asks the server for an Alipay order string, returned as data.alipay.
        mConfirmOrderMap.put("order_id", mZhiFuID);
        mConfirmOrderMap.put("type", "2");

        OkHttpUtils.doPostToken(URL, mConfirmOrderMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PaymenActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                PayBean payBean = new Gson().fromJson(body, PayBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (payBean.getCode() == 200) {
                            final String sign = payBean.getData().getAlipay();
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    // PayTask must run off the main thread; payV2 blocks until the
                                    // Alipay flow finishes and returns its result map.
                                    PayTask alipay = new PayTask(PaymenActivity.this);
                                    Map<String, String> result = alipay.payV2(sign, true);
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    // Hands the result back to the main thread, where mHandler
                                    // checks the status.
                                    mHandler.sendMessage(msg);
                                }
                            };
                            // 必须异步调用
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }
                    }
                });
            }
        });
    }

    /**
     * From API 19 the status bar is translucent so the layout draws under it; the action bar is
     * hidden when present.
     */
    public void setImmersiveStatusBar() {
        // 版本号4.4以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
    }


    //微信
    public void payWeCat() {
        // Type "1" makes the server return WeChat prepay fields: appId, nonceStr, timeStamp and a
        // package value.
        mConfirmOrderMap.put("order_id", mZhiFuID);
        mConfirmOrderMap.put("type", "1");

        OkHttpUtils.doPostToken(URL, mConfirmOrderMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PaymenActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                WeCatBean weCatBean = new Gson().fromJson(body, WeCatBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (weCatBean.getCode() == 200) {
                            String appid = weCatBean.getData().getAppId();
                            String noncestr = weCatBean.getData().getNonceStr();
                            String timestamp = weCatBean.getData().getTimeStamp();
                            String packageValue = weCatBean.getData().getPackages();
                            // The server's package value has the form "key=value"; only the part
                            // after "=" goes to WXPayTools.
                            packageValue = splitString(packageValue);

                            WXPayTools.startWxPay(PaymenActivity.this, appid, "YOUR_WECHAT_PARTNER_ID", packageValue,
                                    "Sign=WXPay", noncestr, timestamp, "WXPay", new WXPayTools.OnPayListener() {

                                        @Override
                                        public void onSuccess() {
                                            Intent intent = new Intent(PaymenActivity.this, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);
                                        }

                                        // Cancel and error do nothing, so the user stays here and
                                        // may confirm again.
                                        @Override
                                        public void onCancel() {

                                        }

                                        @Override
                                        public void onError(String reason) {

                                        }
                                    });
                        }
                    }
                });
            }
        });
    }


    //余额
    private void payYue() {
        // Type "3" pays from the account balance; the reply is read as a plain code and msg.
        mConfirmOrderMap.put("order_id", mZhiFuID);
        Log.e("payYue", mZhiFuID);
        mConfirmOrderMap.put("type", "3");
        OkHttpUtils.doPostToken(URL, mConfirmOrderMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.cancel();
                        Toast.makeText(PaymenActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                LoginBean loginBean = new Gson().fromJson(body, LoginBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loginBean.getCode() == 200) {
                            mProgressDialog.cancel();
                            Intent intent = new Intent(PaymenActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else {
                            Toast.makeText(PaymenActivity.this, loginBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                        // Runs for every reply: the dialog closes and the server message is shown
                        // even after a successful jump to MainActivity.
                        mProgressDialog.cancel();
                        String msg = loginBean.getMsg();
                        Toast.makeText(PaymenActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });

            }
        });

    }


    //切割字符串，取第一个"="之后的部分
    private static String splitString(String s) {
        // "prepay_id=wx123" splits into ["prepay_id", "wx123"], giving "wx123"; text after a
        // second "=" is dropped.
        String[] split = s.split("=");
        return split[1];
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Created in initData on every launch, so no null check is needed here.
        mPayTimer.cancel();
        // WXPayTools holds the pay listener (and through it this screen) statically; release it.
        WXPayTools.onPayListener = null;
    }
}
