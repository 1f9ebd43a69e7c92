/*
 * Shows which WeChat account is bound to the user, or sends the user off to bind one. getDatas
 * posts to the account endpoint once, from onCreate, and the reply's data decides the outcome on
 * the UI thread. A wechat_bind value other than 1 opens BindingWXActivity on top of this screen,
 * while 1 writes the account into mWx_texe. The confirm button opens the same binding screen
 * directly, and the return image finishes. initView runs after the request starts, but the reply
 * is applied only after onCreate returns, so the text view is found by then.
 */
package com.jaldanix.jingshuijiApp.view.myactivity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.bean.ZfbWxBean;
import com.jaldanix.jingshuijiApp.utils.OkHttpUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MyWXActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mWx_return;
    private TextView mWx_texe;
    private Button mWx_ok;
    /**
     * The same account endpoint feeds the Alipay screen; this one reads only the WeChat fields.
     */
    private String URL = "https://api.example/fa_oa/public/index.php/account";
    /**
     * Empty form body; the account request sends no fields of its own.
     */
    private Map<String, String> mMap = new HashMap<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wx);
        setImmersiveStatusBar();
        getDatas();
        initView();
        initData();
    }

    private void initView() {
        mWx_return = findViewById(R.id.wx_return);
        mWx_texe = findViewById(R.id.wx_texe);
        mWx_ok = findViewById(R.id.wx_ok);
    }

    private void initData() {
        mWx_return.setOnClickListener(this);
        mWx_ok.setOnClickListener(this);
    }

    /**
     * Both buttons share this listener and are told apart by view id; any other id does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.wx_ok:
                Intent intent = new Intent(MyWXActivity.this,BindingWXActivity.class);
                startActivity(intent);
                break;
            case R.id.wx_return:
                finish();
                break;
        }
    }

    private void getDatas() {
        OkHttpUtils.doPostToken(URL,mMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MyWXActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                final ZfbWxBean zfbWxBean = new Gson().fromJson(string, ZfbWxBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ZfbWxBean.DataBean data = zfbWxBean.getData();
                        // 没有 data 的错误回复（如登录失效）只提示
                        if (data == null) {
                            Toast.makeText(MyWXActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Any value but exactly 1 counts as unbound. This screen stays underneath
                        // the binding screen and loads only in onCreate, so the account text is
                        // not refilled when the user comes back.
                        if (data.getWechat_bind() != 1){
                            Intent intent = new Intent(MyWXActivity.this,BindingWXActivity.class);
                            startActivity(intent);
                        }else {
                            mWx_texe.setText("你的微信账号:"+data.getWechat());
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
