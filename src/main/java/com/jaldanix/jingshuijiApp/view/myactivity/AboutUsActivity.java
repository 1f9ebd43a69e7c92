/*
 * Shows either an about text or a help text, chosen by the "ID" extra in the starting intent, with
 * the body text fetched from the server by a POST. onCreate starts the request first, then binds
 * the views and sets the title. The reply is parsed on OkHttp's callback thread and the text is
 * set on the main thread. That update is posted to the main thread, so it runs only after onCreate
 * has returned, when mId and mAbout_text are already set.
 */
package com.jaldanix.jingshuijiApp.view.myactivity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.bean.AboutBean;
import com.jaldanix.jingshuijiApp.utils.OkHttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

//关于我们
public class AboutUsActivity extends AppCompatActivity {
    private TextView mAbout_text;
    private TextView mAbout_title;
    /**
     * Passed as the request's parameters, but nothing is ever put into it, so the POST carries no
     * fields of its own.
     */
    private Map<String, String> mMap = new HashMap<>();
    private String URL = "https://app.example/fa_oa/public/index.php/systemInfo";
    private String mId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        setImmersiveStatusBar();
        getDatas();
        initView();
        initData();
    }

    private void initData() {

    }

    private void initView() {
        mAbout_text = findViewById(R.id.about_text);
        mAbout_title = findViewById(R.id.about_title);
        Intent intent = getIntent();
        mId = intent.getStringExtra("ID");
        // With no "ID" extra the title keeps whatever the layout sets; "1" picks the about title
        // and any other value picks the help title.
        if (mId != null) {
            if (mId.equals("1")) {
                mAbout_title.setText("关于我们");
            } else {
                mAbout_title.setText("帮助中心");
            }
        }
    }

    private void getDatas(){
        OkHttpUtils.doPostToken(URL,mMap,new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String string = response.body().string();
                Gson gson =new Gson();
                //返回对象
                final AboutBean aboutBean;
                try {
                    aboutBean = gson.fromJson(string, AboutBean.class);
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
                        // Any code other than 200 is ignored, so the text stays unchanged.
                        if(aboutBean.getCode()==200){
                            final AboutBean.DataBean data = aboutBean.getData();
                         // Same choice as the title in initView, but written null-safe: with no
                         // "ID" extra this takes the help branch while the title keeps its layout
                         // default.
                         if("1".equals(mId)){
                             mAbout_text.setText(data.getAbout());
                         }else{
                             mAbout_text.setText(data.getHelp());
                         }

                        }
                    }
                });
            }
        });
    }
    //沉浸式
    public void setImmersiveStatusBar() {
        // The translucent status flag exists from API 19 on; older versions keep their status bar
        // and only lose the action bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        ActionBar appCompatActionBar = getSupportActionBar();
        if (appCompatActionBar != null) {
            appCompatActionBar.hide();
        }
    }
}
