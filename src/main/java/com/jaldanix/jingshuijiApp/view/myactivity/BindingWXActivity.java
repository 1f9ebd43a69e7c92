/*
 * Binds an account through the wechat and wechat_name fields: the user enters an account and a
 * name, the confirm button posts them, and the back button closes the screen. The request runs on
 * OkHttp's background thread, and every UI change it causes is posted back with runOnUiThread. A
 * 200 reply closes the screen and shows the server's message. Other codes show nothing and leave
 * the form open for another try.
 */
package com.jaldanix.jingshuijiApp.view.myactivity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.bean.LoginBean;
import com.jaldanix.jingshuijiApp.utils.OkHttpUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class BindingWXActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mBinding_return;
    private EditText mBinding_name;
    private EditText mBinding_account;
    private Button mBinding_ok;
    /**
     * Reused across taps: each submit overwrites the same two keys, so the map holds only those
     * fields.
     */
    private Map<String, String> mMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_wx);
        setImmersiveStatusBar();
        initView();
        initData();
    }

    private void initView() {
        mBinding_return = findViewById(R.id.binding_return);
        mBinding_name = findViewById(R.id.binding_name);
        mBinding_account = findViewById(R.id.binding_account);
        mBinding_ok = findViewById(R.id.binding_ok);
    }

    private void initData() {
        mBinding_ok.setOnClickListener(this);
        mBinding_return.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.binding_ok:
                getBinging();
                break;
            case R.id.binding_return:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Reads both inputs trimmed of surrounding spaces and posts them; blank inputs are sent as
     * empty strings.
     */
    private void getBinging() {
        mMap.put("wechat", mBinding_account.getText().toString().trim());
        mMap.put("wechat_name", mBinding_name.getText().toString().trim());


        OkHttpUtils.doPostToken("https://app.example/fa_oa/public/index.php/bindAccount", mMap, new Callback() {
            // A failed request shows a message and the screen stays open.
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(BindingWXActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String s = response.body().string();
                Gson gson = new Gson();
                final LoginBean loginBean = gson.fromJson(s, LoginBean.class);
                // 空回复解析为 null，按请求失败处理
                if (loginBean == null) {
                    // A null parse result goes through onFailure, so the user sees the same
                    // failure toast as for a network error.
                    onFailure(call, new IOException("empty body"));
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any other code is ignored, with no message.
                        if (loginBean.getCode() == 200) {
                            // finish() only schedules the close, so the toast after it still
                            // shows, using the activity as its context.
                            finish();
                            Toast.makeText(BindingWXActivity.this, loginBean.getMsg(), Toast.LENGTH_SHORT).show();

                        }
                    }
                });


            }
        });

    }

    //沉浸式状态栏
    public void setImmersiveStatusBar() {
        // The translucent status flag needs API 19 or later; the action bar is hidden only when
        // the theme provides one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        ActionBar appCompatActionBar = getSupportActionBar();
        if (appCompatActionBar != null) {
            appCompatActionBar.hide();
        }
    }
}
