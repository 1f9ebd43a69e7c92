/*
 * A settings hub in which onClick maps each row, by view id, to an action: opening the account,
 * about and help screens, two web pages, the service contact, or logging out. The service row
 * depends on mQQ, which getDatas fills from a systemInfo POST that onCreate starts first. Because
 * the result is applied through runOnUiThread, the assignment and the tap check both run on the UI
 * thread. If the value is still missing at tap time, the tap reruns the request instead of opening
 * the contact, so the user taps again once it arrives. Logging out clears the stored preferences
 * and restarts at LandingActivity in a fresh task.
 */
package com.jaldanix.jingshuijiApp.view.myactivity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.bean.AboutBean;
import com.jaldanix.jingshuijiApp.utils.OkHttpUtils;
import com.jaldanix.jingshuijiApp.utils.QQUtil;
import com.jaldanix.jingshuijiApp.utils.SPUtils;
import com.jaldanix.jingshuijiApp.view.landingActivity.LandingActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MySettingActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mSetting_return;
    private RelativeLayout mSetting_account;
    private RelativeLayout mSetting_service;
    private RelativeLayout mSetting_aboutUs;
    private RelativeLayout mSetting_helpCenter;
    private Button mSetting_ok;
    private LinearLayout fwxy;
    private LinearLayout yszc;
    /**
     * Form body for the systemInfo request, passed along as it is.
     */
    private Map<String, String> mMap = new HashMap<>();
    /**
     * Starts empty and is filled only by a successful systemInfo response. A tap on the service
     * row while it is still empty asks for it again instead of passing "" to QQUtil.
     */
    private String mQQ = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);
        // Started before the views are built; the response is applied on the UI thread only after
        // onCreate has finished.
        getDatas();
        setImmersiveStatusBar();
        initView();
        initData();
    }

    private void initView() {
        mSetting_return = findViewById(R.id.setting_return);
        mSetting_account = findViewById(R.id.setting_Account);
        mSetting_service = findViewById(R.id.setting_Service);
        mSetting_aboutUs = findViewById(R.id.setting_AboutUs);
        mSetting_helpCenter = findViewById(R.id.setting_HelpCenter);
        mSetting_ok = findViewById(R.id.setting_ok);

        fwxy = findViewById(R.id.fwxy);
        yszc = findViewById(R.id.yszc);
    }

    private void initData() {
        mSetting_return.setOnClickListener(this);
        mSetting_account.setOnClickListener(this);
        mSetting_service.setOnClickListener(this);
        mSetting_aboutUs.setOnClickListener(this);
        mSetting_helpCenter.setOnClickListener(this);
        mSetting_ok.setOnClickListener(this);
        fwxy.setOnClickListener(this);
        yszc.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.setting_return:
                finish();
                break;
            case R.id.setting_Account:
                intent = new Intent(MySettingActivity.this, MyAccountActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_Service:
                // For example, a first tap before the reply resends the request and opens nothing;
                // once a reply with code 200 has landed, the next tap calls QQUtil with the stored
                // value.
                if (TextUtils.isEmpty(mQQ)) {
                    getDatas();
                    break;
                }
                QQUtil.toQQServer(MySettingActivity.this, mQQ);
                break;
            case R.id.setting_AboutUs:
                intent = new Intent(MySettingActivity.this, AboutUsActivity.class);
                // AboutUsActivity serves both this row and the help row; the "ID" extra, "1" here
                // and "2" there, is the only difference between them.
                intent.putExtra("ID", "1");
                startActivity(intent);
                break;
            case R.id.setting_HelpCenter:
                intent = new Intent(MySettingActivity.this, AboutUsActivity.class);
                intent.putExtra("ID", "2");
                startActivity(intent);
                break;
            case R.id.setting_ok:
                // SPUtils.clear runs before the landing screen starts, so whatever it wipes is
                // already gone when that screen reads it.
                SPUtils.getInstance().clear();
                intent = new Intent(MySettingActivity.this, LandingActivity.class);
                // NEW_TASK with CLEAR_TASK removes every existing activity in the task, this one
                // included, so back from the landing screen cannot return to settings.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            case R.id.fwxy:
                // Both legal pages go through WebActivity.start with a URL and a title; the
                // privacy page's title keeps its leading space.
                WebActivity.start(MySettingActivity.this, "https://app.example/fa_oa/public/web/service.html","服务协议");
                break;
            case R.id.yszc:
                WebActivity.start(MySettingActivity.this, "https://app.example/fa_oa/public/web/private.html"," 隐私政策");
                break;
        }
    }

    /**
     * Translucent status bar on API 19 and above and a hidden action bar, matching the sibling
     * screens.
     */
    public void setImmersiveStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    private void getDatas() {
        // mMap is never filled, so the request is posted with no form fields. A failure shows a
        // message and leaves mQQ empty, so the next tap on the service row asks again.
        OkHttpUtils.doPostToken("https://app.example/fa_oa/public/index.php/systemInfo", mMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MySettingActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read as one string before parsing. A parse error or a null
                // result is routed through this callback's own onFailure, so all three failure
                // kinds end in the same toast.
                String result = response.body().string();
                Gson gson = new Gson();
                final AboutBean aboutBean;
                try {
                    aboutBean = gson.fromJson(result, AboutBean.class);
                } catch (JsonParseException e) {
                    // 不是 JSON 的回复（如错误页）按请求失败处理
                    onFailure(call, new IOException(e));
                    return;
                }
                // 空回复解析为 null，同样按请求失败处理
                if (aboutBean == null) {
                    onFailure(call, new IOException("empty body"));
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any other code leaves mQQ as it was, so an earlier value stays in use
                        // and an empty one makes the next service tap retry.
                        if (aboutBean.getCode() == 200) {
                            // Assigned, not appended: a tap on the service row may ask again.
                            mQQ = aboutBean.getData().getQq_service();
                        }
                    }
                });
            }
        });
    }
}
