/*
 * Resets a password with two POST requests. The first asks the server to send a code to the typed
 * phone number, and the second submits the phone, the new password and that code. Taps reach
 * onClick through the listeners that setListener adds to the views initView looked up, so initView
 * must run first. The code button starts a 60-second countdown that keeps it disabled, and a
 * failed or unreadable send ends that countdown early. Replies are parsed with Gson on the
 * callback thread, and every visible change is posted back with runOnUiThread.
 */
package com.jaldanix.jingshuijiApp.view.landingActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jaldanix.jingshuijiApp.MainActivity;
import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.base.BaseActivity;
import com.jaldanix.jingshuijiApp.bean.SengMgs;
import com.jaldanix.jingshuijiApp.utils.OkHttpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.qmuiteam.qmui.layout.QMUILinearLayout;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ForgetPawActivity extends BaseActivity {
    private EditText mForget_phone;
    private EditText mForget_paw;
    private EditText mForget_verification_code;
    private QMUILinearLayout mLogin_qmui_phone;
    private QMUILinearLayout mLogin_qmui_verification;
    private QMUILinearLayout mLogin_qmui_paw;
    private Button mForget_get_verification;
    private Button mForget_ok;

    @Override
    public int bindLayout() {
        return R.layout.activity_forget_paw;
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
        mForget_phone = view.findViewById(R.id.forget_phone);
        mForget_paw = view.findViewById(R.id.forget_paw);
        mForget_paw.setTransformationMethod(PasswordTransformationMethod.getInstance()); // 隐藏密码
        mForget_verification_code = view.findViewById(R.id.forget_verification_code);
        mForget_get_verification = view.findViewById(R.id.forget_get_verification);
        mForget_ok = view.findViewById(R.id.forget_ok);
        mLogin_qmui_phone = view.findViewById(R.id.login_qmui_phone);
        mLogin_qmui_verification = view.findViewById(R.id.login_qmui_verification);
        mLogin_qmui_paw = view.findViewById(R.id.login_qmui_paw);

        // Gives all three input containers the same corner radius, shadow elevation and 0.3 shadow
        // alpha.
        mLogin_qmui_phone.setRadiusAndShadow(getResources().getDimensionPixelOffset(R.dimen.dp_28), getResources().getDimensionPixelOffset(R.dimen.dp_15), 0.3f);
        mLogin_qmui_verification.setRadiusAndShadow(getResources().getDimensionPixelOffset(R.dimen.dp_28), getResources().getDimensionPixelOffset(R.dimen.dp_15), 0.3f);
        mLogin_qmui_paw.setRadiusAndShadow(getResources().getDimensionPixelOffset(R.dimen.dp_28), getResources().getDimensionPixelOffset(R.dimen.dp_15), 0.3f);


    }

    @Override
    public void setListener() {
        mForget_get_verification.setOnClickListener(this);
        mForget_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.forget_get_verification:
                // No check for an empty phone number happens here, so the request goes out with
                // whatever the field holds. The failure path calls countDownTimer.onFinish(), so
                // it depends on the Countdown() call below having assigned countDownTimer before
                // that runnable runs on the UI thread.
                getVerificationCode();
                Countdown();
                break;
            case R.id.forget_ok:
                // Nothing is checked locally before the reset is submitted.
                getResetpwd();
                break;
        }
    }

    /** The running countdown; a failed code request ends it. */
    private CountDownTimer countDownTimer;

    /**
     * Builds a fresh 60,000 ms timer that ticks every 1,000 ms and stores it in countDownTimer,
     * where the send-failure path can reach it.
     */
    public void Countdown() {
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onFinish() {
                if (mForget_get_verification != null) {
                    // 重置Button显示的文字
                    mForget_get_verification.setText("重新获取");
                    mForget_get_verification.setTextColor(Color.parseColor("#FFFFFF"));
                    // 将Button设置为可点击
                    mForget_get_verification.setClickable(true);
                    mForget_get_verification.setEnabled(true);
                }
                // cancel() matters when onFinish is called directly from the send-failure path.
                // Without it the timer would keep running, and the next onTick would disable the
                // button again.
                this.cancel();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (mForget_get_verification != null) {
                    // 将Button设置为不可点击
                    mForget_get_verification.setClickable(false);
                    mForget_get_verification.setEnabled(false);
                    // Integer division truncates the remaining time. For example, 42,600 ms left
                    // gives 42, which is shown as "42s".
                    mForget_get_verification.setText((millisUntilFinished / 1000) + "s");
                    mForget_get_verification.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
        };
        countDownTimer.start();
    }


    private String resetpwdURL = "https://server.example/fa_oa/public/index.php/resetpwd";
    /**
     * This map is reused across taps. put overwrites the same three keys each time, so every
     * request carries the current field values.
     */
    private Map<String, String> mResetpawMap = new HashMap<>();

    private void getResetpwd() {
        mResetpawMap.put("password", mForget_paw.getText().toString().trim());
        mResetpawMap.put("mobile", mForget_phone.getText().toString().trim());
        mResetpawMap.put("code", mForget_verification_code.getText().toString().trim());

        OkHttpUtils.doPostToken(resetpwdURL, mResetpawMap, new Callback() {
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
                final SengMgs sengMgs;
                try {
                    sengMgs = new Gson().fromJson(json, SengMgs.class);
                } catch (JsonParseException e) {
                    // JSON that cannot be parsed takes the same path as a network error, so the
                    // user sees the same failure toast.
                    onFailure(call, new IOException(e));
                    return;
                }
                // 错误页或空响应体：与请求失败同样提示
                if (sengMgs == null) {
                    onFailure(call, new IOException("empty body"));
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only code 200 opens MainActivity. NEW_TASK|CLEAR_TASK removes this
                        // screen and everything beneath it. The server's message is toasted
                        // whatever the code is.
                        if (sengMgs.getCode() == 200) {
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.setClass(ForgetPawActivity.this, MainActivity.class);
                            startActivity(intent);
                        }
                        showToast(sengMgs.getMsg());
                    }
                });
            }
        });
    }

    private String sendMsg = "https://server.example/fa_oa/public/index.php/sendMsg";
    private Map<String, String> mSendMsgMap = new HashMap<>();

    /**
     * Posts only the trimmed phone number.
     */
    private void getVerificationCode() {
        mSendMsgMap.put("mobile", mForget_phone.getText().toString().trim());
        OkHttpUtils.doPostToken(sendMsg, mSendMsgMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This runs for network errors, unparsable JSON and empty bodies alike.
                        showToast("网络请求失败");
                        // 没有发出验证码：结束倒计时，按钮可以重新获取
                        countDownTimer.onFinish();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                final SengMgs sengMgs;
                try {
                    sengMgs = new Gson().fromJson(json, SengMgs.class);
                } catch (JsonParseException e) {
                    // Going through onFailure also ends the countdown, so the button becomes
                    // clickable again.
                    onFailure(call, new IOException(e));
                    return;
                }
                // 错误页或空响应体：与请求失败同样提示
                if (sengMgs == null) {
                    onFailure(call, new IOException("empty body"));
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any reply that parses leaves the countdown running, even one with an
                        // error code. Only the message is shown.
                        showToast(sengMgs.getMsg());
                    }
                });
            }
        });
    }
}
