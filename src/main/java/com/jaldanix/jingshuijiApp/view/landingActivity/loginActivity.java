/*
 * Registers an account. The user enters a phone number, a password, an SMS code and a fourth value
 * sent as "bind", and the form is posted to the register endpoint. The code button first rejects
 * an empty phone field, then requests a code and starts a 60-second countdown that keeps the
 * button disabled. A failed or unreadable send ends the countdown early. A register reply with
 * code 200 opens LandingActivity, any other code only shows the server's message, and all visible
 * updates go through runOnUiThread.
 */
package com.jaldanix.jingshuijiApp.view.landingActivity;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.base.BaseActivity;
import com.jaldanix.jingshuijiApp.bean.LoginBean;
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

public class loginActivity extends BaseActivity {
    private EditText mLoginPhone;
    private EditText mLoginVerificationCode;
    private Button mLoginGetVerification;
    private EditText mLoginPaw;
    private Button mLogin_ok;
    private QMUILinearLayout mLoginQmuiPhone;
    private QMUILinearLayout mLoginQmuiVerification;
    private QMUILinearLayout mLoginQmuiPaw;
    private EditText mLogin_code;
    private QMUILinearLayout mLogin_qmui_cede;

    @Override
    public int bindLayout() {
        return R.layout.activity_login;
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
        mLoginPhone = view.findViewById(R.id.login_phone);
        mLoginVerificationCode = view.findViewById(R.id.login_verification_code);
        mLoginGetVerification = view.findViewById(R.id.login_get_verification);
        mLoginPaw = view.findViewById(R.id.login_paw);
        mLoginPaw.setTransformationMethod(PasswordTransformationMethod.getInstance()); // 隐藏密码
        mLogin_ok = view.findViewById(R.id.login_ok);
        mLoginQmuiPhone = view.findViewById(R.id.login_qmui_phone);
        mLoginQmuiVerification = view.findViewById(R.id.login_qmui_verification);
        mLoginQmuiPaw = view.findViewById(R.id.login_qmui_paw);

        // The text of this fourth input is sent as the "bind" parameter in getDatas.
        mLogin_code = view.findViewById(R.id.login_code);
        mLogin_qmui_cede = view.findViewById(R.id.login_qmui_cede);
    }

    @Override
    public void setListener() {
        // Shadows are applied here instead of in initView, so this method needs the four
        // containers that initView found. All four get the same radius, elevation and 0.3 alpha.
        mLoginQmuiPhone.setRadiusAndShadow(getResources().getDimensionPixelOffset(R.dimen.dp_28), getResources().getDimensionPixelOffset(R.dimen.dp_15), 0.3f);
        mLoginQmuiVerification.setRadiusAndShadow(getResources().getDimensionPixelOffset(R.dimen.dp_28), getResources().getDimensionPixelOffset(R.dimen.dp_15), 0.3f);
        mLoginQmuiPaw.setRadiusAndShadow(getResources().getDimensionPixelOffset(R.dimen.dp_28), getResources().getDimensionPixelOffset(R.dimen.dp_15), 0.3f);
        mLogin_qmui_cede.setRadiusAndShadow(getResources().getDimensionPixelOffset(R.dimen.dp_28), getResources().getDimensionPixelOffset(R.dimen.dp_15), 0.3f);

        mLoginGetVerification.setOnClickListener(this);
        mLogin_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_get_verification:
                // TextUtils.isEmpty only rejects a zero-length field. A phone number made only of
                // spaces passes this check and is then trimmed to an empty "mobile" in
                // getVerificationCode.
                if (TextUtils.isEmpty(mLoginPhone.getText())) {
                    Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The countdown starts right after the send request is queued, not after the
                    // server replies; a failed send ends it.
                    getVerificationCode();
                    // 倒计时
                    Countdown();
                }
                break;
            case R.id.login_ok:
                // Registration runs without any local check on the four fields.
                getDatas();
                break;
        }
    }

    /** The running countdown; a failed code request ends it. */
    private CountDownTimer countDownTimer;

    /**
     * Replaces countDownTimer with a new 60,000 ms timer that ticks every 1,000 ms. The
     * send-failure path finishes whichever timer this field currently holds.
     */
    public void Countdown() {
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onFinish() {
                if (mLoginGetVerification != null) {
                    // 重置Button显示的文字
                    mLoginGetVerification.setText("重新获取");
                    mLoginGetVerification.setTextColor(Color.parseColor("#FFFFFF"));
                    // 将Button设置为可点击
                    mLoginGetVerification.setClickable(true);
                    mLoginGetVerification.setEnabled(true);
                }
                // cancel() stops the timer when onFinish is called early from the failure path.
                // Without it, later onTick calls would disable the button again.
                this.cancel();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (mLoginGetVerification != null) {
                    // 将Button设置为不可点击
                    mLoginGetVerification.setClickable(false);
                    mLoginGetVerification.setEnabled(false);
                    // The seconds come from integer division. For example, 37,800 ms left gives 37
                    // and shows "37s".
                    mLoginGetVerification.setText((millisUntilFinished / 1000) + "s");
                    mLoginGetVerification.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
        };
        countDownTimer.start();
    }


    private String register = "https://server.example/fa_oa/public/index.php/register";
    /**
     * This map is reused across taps. put overwrites the mobile, password, code and bind keys on
     * each submission.
     */
    private Map<String, String> mRegisterMap = new HashMap<>();

    private void getDatas() {
        mRegisterMap.put("mobile", mLoginPhone.getText().toString().trim());
        mRegisterMap.put("password", mLoginPaw.getText().toString().trim());
        mRegisterMap.put("code", mLoginVerificationCode.getText().toString().trim());
        mRegisterMap.put("bind", mLogin_code.getText().toString().trim());
        // Blank fields are posted as empty strings. Any rejection comes only from the reply's code
        // and message.
        OkHttpUtils.doPost(register, mRegisterMap, new Callback() {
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
                final LoginBean loginBean;
                try {
                    loginBean = new Gson().fromJson(json, LoginBean.class);
                } catch (JsonParseException e) {
                    // A reply that cannot be parsed gets the same failure toast as a network
                    // error. The countdown is not touched on this path.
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
                        // Code 200 toasts the message and opens LandingActivity without task
                        // flags, so this screen stays beneath it. Any other code only toasts the
                        // message.
                        if (loginBean.getCode() == 200) {
                            showToast(loginBean.getMsg());
                            startActivity(LandingActivity.class);
                        } else {
                            showToast(loginBean.getMsg());
                        }
                    }
                });
            }
        });
    }

    private String sendMsg = "https://server.example/fa_oa/public/index.php/sendMsg";
    private Map<String, String> mSendMsgMap = new HashMap<>();

    private void getVerificationCode() {
        // Only the trimmed phone number is sent. If the field held only spaces, the value is an
        // empty string.
        mSendMsgMap.put("mobile", mLoginPhone.getText().toString().trim());
        OkHttpUtils.doPostToken(sendMsg, mSendMsgMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This runs for network errors, unparsable JSON and empty bodies alike,
                        // and re-enables the code button immediately.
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
                    // Going through onFailure here also ends the countdown.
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
                        // A reply that parses keeps the countdown running whatever its code. Only
                        // the server's message is shown.
                        showToast(sengMgs.getMsg());
                    }
                });
            }
        });
    }
}
