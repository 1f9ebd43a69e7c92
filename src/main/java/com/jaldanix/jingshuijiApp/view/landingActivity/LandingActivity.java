/*
 * Logs a user in with a phone number and password, and links to the password-reset and
 * registration screens. setListener wires three views to onClick, and only the login button sends
 * a request. A reply with code 200 saves the returned token through SPUtils and starts
 * MainActivity as the root of a new task. Any other code only shows the server's message, and
 * network errors, unparsable JSON and empty bodies all end in the same failure toast.
 */
package com.jaldanix.jingshuijiApp.view.landingActivity;

import android.content.Context;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldanix.jingshuijiApp.MainActivity;
import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.base.BaseActivity;
import com.jaldanix.jingshuijiApp.bean.LoginBean;
import com.jaldanix.jingshuijiApp.utils.OkHttpUtils;
import com.jaldanix.jingshuijiApp.utils.SPUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.qmuiteam.qmui.layout.QMUILinearLayout;
import com.tencent.mm.opensdk.utils.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class LandingActivity extends BaseActivity {
    private EditText mLanding_phone;
    private EditText mLanding_paw;
    private Button mLanding_ok;
    private TextView mImmediately_login;
    private TextView mLanding_forget_paw;
    private QMUILinearLayout mLanding_qmui_phone;
    private QMUILinearLayout mLanding_qmui_paw;

    @Override
    public int bindLayout() {
        return R.layout.activity_landing;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void initView(View view) {
        mLanding_phone = view.findViewById(R.id.landing_phone);
        mLanding_paw = view.findViewById(R.id.landing_paw);
        mLanding_paw.setTransformationMethod(PasswordTransformationMethod.getInstance()); // 隐藏密码
        mLanding_ok = view.findViewById(R.id.landing_ok);
        mLanding_forget_paw = view.findViewById(R.id.landing_forget_paw);
        mImmediately_login = view.findViewById(R.id.immediately_login);
        mLanding_qmui_phone = view.findViewById(R.id.landing_qmui_phone);
        mLanding_qmui_paw = view.findViewById(R.id.landing_qmui_paw);

        mLanding_qmui_phone.setRadiusAndShadow(getResources().getDimensionPixelOffset(R.dimen.dp_28), getResources().getDimensionPixelOffset(R.dimen.dp_15), 0.3f);
        mLanding_qmui_paw.setRadiusAndShadow(getResources().getDimensionPixelOffset(R.dimen.dp_28), getResources().getDimensionPixelOffset(R.dimen.dp_15), 0.3f);
    }

    @Override
    public void setListener() {
        mLanding_ok.setOnClickListener(this);
        mLanding_forget_paw.setOnClickListener(this);
        // Of these three targets, only landing_ok triggers a network request. The other two only
        // open another screen.
        mImmediately_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.landing_ok:
                getLoginData();
                break;
            case R.id.landing_forget_paw:
                startActivity(ForgetPawActivity.class);
                break;
            case R.id.immediately_login:
                startActivity(loginActivity.class);
                break;
        }
    }

    private String login = "https://server.example/fa_oa/public/index.php/login";
    /**
     * This map is reused across taps. The same two keys are overwritten on each login attempt.
     */
    private Map<String, String> loginMap = new HashMap<>();

    private void getLoginData() {
        loginMap.put("mobile", mLanding_phone.getText().toString().trim());
        loginMap.put("password", mLanding_paw.getText().toString().trim());
        // Neither field is checked locally, so empty values are sent as empty strings after
        // trimming.
        OkHttpUtils.doPost(login, loginMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("网络请求失败");
                    }
                });
                // This runs on the callback thread after the toast is posted. When reached from
                // onResponse, the message is the text of the wrapped parse exception or "empty
                // body".
                Log.e("error", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                final LoginBean loginBean;
                try {
                    loginBean = new Gson().fromJson(json, LoginBean.class);
                } catch (JsonParseException e) {
                    // An unparsable reply is treated as a network failure, with the same toast and
                    // log entry.
                    onFailure(call, new IOException(e));
                    return;
                }
                // 错误页或空响应体：与请求失败同样提示
                if (loginBean == null) {
                    onFailure(call, new IOException("empty body"));
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loginBean.getCode() == 200) {
                            SPUtils.getInstance().put("PHONE", "phone");
                            SPUtils.getInstance().put("PAW", "pwd");
                            // On code 200, getData() must be non-null. The token is stored under
                            // "token" before navigation, so it is already saved when MainActivity
                            // starts.
                            String token = loginBean.getData().getToken();
                            SPUtils.getInstance().put("token", token);

                            showToast(loginBean.getMsg());
                            Intent intent = new Intent();
                            // NEW_TASK|CLEAR_TASK clears this screen and the back stack beneath
                            // it, so pressing back from MainActivity does not return here.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.setClass(LandingActivity.this, MainActivity.class);
                            startActivity(intent);
                        } else {
                            showToast(loginBean.getMsg());
                        }
                    }
                });
            }
        });

    }
}
