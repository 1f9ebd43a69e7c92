/*
 * Shows the user's daily sign-in status and lets them sign in. initView starts a signInHis request
 * whose reply fills in the balance, the streak length, tomorrow's reward and seven day checkboxes.
 * The sign-in button posts to signIn, toasts the server's msg and requests the history again, so
 * the display follows the new state. Both requests go through OkHttpUtils.doPostToken and post
 * their view changes back with runOnUiThread.
 */
package com.jaldanix.jingshuijiApp.view.homeActivity;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.base.BaseActivity;
import com.jaldanix.jingshuijiApp.bean.SignInBean;
import com.jaldanix.jingshuijiApp.bean.landingbean;
import com.jaldanix.jingshuijiApp.utils.OkHttpUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DailyAttendanceActivity extends BaseActivity {

    private ImageView mDaily_return;//返回
    private TextView mDaily_integral;//我的元宝
    private Button mDaily_immediately;//立即签到
    private TextView mDaily_days;//签到天数
    /**
     * mDaily_integral shows the balance from getIntegral, and mDaily_integral1 the reward from
     * getTomorrow.
     */
    private TextView mDaily_integral1;//签到元宝
    /**
     * The seven boxes show the streak: box k is checked once the streak reaches k days, and all
     * seven are checked from seven days on.
     */
    private CheckBox mDaily_day_one;//第一天
    private CheckBox mDaily_day_two;//第二天
    private CheckBox mDaily_day_three;//第三天
    private CheckBox mDaily_day_four;//第四天
    private CheckBox mDaily_day_five;//第五天
    private CheckBox mDaily_day_six;//第六天
    private CheckBox mDaily_day_seven;//第七天
    private String mSignInHisURL = "https://shop.example/fa_oa/public/index.php/signInHis";
    private String mSignInURL = "https://shop.example/fa_oa/public/index.php/signIn";
    /**
     * mMap (history) and mMaps (sign-in) get no entries in this class, so these requests send no
     * parameters of their own.
     */
    private Map<String, String> mMap = new HashMap<>();
    private Map<String, String> mMaps = new HashMap<>();

    @Override
    public int bindLayout() {
        return R.layout.activity_daily_attendance;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void initView(View view) {
        // The history request is started before the views are looked up; its reply reaches them
        // only through runOnUiThread.
        getSignInHisData();
        mDaily_return = view.findViewById(R.id.daily_return);
        mDaily_integral = view.findViewById(R.id.daily_integral);
        mDaily_immediately = view.findViewById(R.id.daily_Immediately);
        mDaily_days = view.findViewById(R.id.daily_Days);
        mDaily_integral1 = view.findViewById(R.id.daily_Integral);
        mDaily_day_one = view.findViewById(R.id.daily_day_one);
        mDaily_day_two = view.findViewById(R.id.daily_day_two);
        mDaily_day_three = view.findViewById(R.id.daily_day_three);
        mDaily_day_four = view.findViewById(R.id.daily_day_four);
        mDaily_day_five = view.findViewById(R.id.daily_day_five);
        mDaily_day_six = view.findViewById(R.id.daily_day_six);
        mDaily_day_seven = view.findViewById(R.id.daily_day_seven);

    }

    @Override
    public void setListener() {
        // All seven boxes start unchecked, so no day shows as signed until the history reply
        // arrives.
        mDaily_day_one.setChecked(false);
        mDaily_day_two.setChecked(false);
        mDaily_day_three.setChecked(false);
        mDaily_day_four.setChecked(false);
        mDaily_day_five.setChecked(false);
        mDaily_day_six.setChecked(false);
        mDaily_day_seven.setChecked(false);
        // Only the return and sign-in buttons are routed to onClick.
        mDaily_return.setOnClickListener(this);
        mDaily_immediately.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Branches on view id; signing in is left to getSignInDatas, whose reply triggers a
        // history refresh.
        switch (v.getId()) {
            case R.id.daily_return://返回
                finish();
                break;
            case R.id.daily_Immediately://立即签到
                getSignInDatas();
                break;
        }
    }

    //签到记录
    private void getSignInHisData() {
        // Fetches the sign-in record; a network failure only shows a toast and leaves the current
        // display as it is.
        OkHttpUtils.doPostToken(mSignInHisURL, mMap, new Callback() {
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
                // body().string() reads the whole reply once; getSignInDatas does the same.
                String json = response.body().string();
                // Parsing and getData both run on the callback thread, but data is used only after
                // the code check, so a non-200 reply leaves the screen unchanged.
                final SignInBean signInBean = new Gson().fromJson(json, SignInBean.class);
                final SignInBean.DataBean data = signInBean.getData();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (signInBean.getCode() == 200) {
                            // Converted to a String first because TextView.setText(int) would
                            // treat a bare int as a string resource id.
                            String integral = data.getIntegral()+"";
                            mDaily_integral.setText(integral);//我的元宝
                            // Each label appends its unit to the number; for example, a streak of
                            // 4 shows as "4天" and a reward of 10 as "10元宝".
                            mDaily_days.setText(data.getContinuous_num() + "天");//签到天数
                            mDaily_integral1.setText(data.getTomorrow() + "元宝");//待取元宝
                            int number = data.getContinuous_num();
                            // A streak of seven or more checks every box, so a 12-day streak shows
                            // all seven; shorter streaks are handled day by day below.
                            if (number >= 7) {
                                mDaily_day_one.setChecked(true);
                                mDaily_day_two.setChecked(true);
                                mDaily_day_three.setChecked(true);
                                mDaily_day_four.setChecked(true);
                                mDaily_day_five.setChecked(true);
                                mDaily_day_six.setChecked(true);
                                mDaily_day_seven.setChecked(true);
                            } else {//数字打钩
                                // Cases 1 to 6 check boxes one to n and leave the other boxes as
                                // they are; for example, a 3-day streak checks boxes one to three.
                                // Values outside 0 to 7 match no case and change nothing.
                                switch (data.getContinuous_num()) {
                                    // A zero streak clears all seven boxes.
                                    case 0:
                                        mDaily_day_one.setChecked(false);
                                        mDaily_day_two.setChecked(false);
                                        mDaily_day_three.setChecked(false);
                                        mDaily_day_four.setChecked(false);
                                        mDaily_day_five.setChecked(false);
                                        mDaily_day_six.setChecked(false);
                                        mDaily_day_seven.setChecked(false);
                                        break;
                                    case 1:
                                        mDaily_day_one.setChecked(true);
                                        break;
                                    case 2:
                                        mDaily_day_one.setChecked(true);
                                        mDaily_day_two.setChecked(true);
                                        break;
                                    case 3:
                                        mDaily_day_one.setChecked(true);
                                        mDaily_day_two.setChecked(true);
                                        mDaily_day_three.setChecked(true);
                                        break;
                                    case 4:
                                        mDaily_day_one.setChecked(true);
                                        mDaily_day_two.setChecked(true);
                                        mDaily_day_three.setChecked(true);
                                        mDaily_day_four.setChecked(true);
                                        break;
                                    case 5:
                                        mDaily_day_one.setChecked(true);
                                        mDaily_day_two.setChecked(true);
                                        mDaily_day_three.setChecked(true);
                                        mDaily_day_four.setChecked(true);
                                        mDaily_day_five.setChecked(true);
                                        break;
                                    case 6:
                                        mDaily_day_one.setChecked(true);
                                        mDaily_day_two.setChecked(true);
                                        mDaily_day_three.setChecked(true);
                                        mDaily_day_four.setChecked(true);
                                        mDaily_day_five.setChecked(true);
                                        mDaily_day_six.setChecked(true);
                                        break;
                                    case 7:
                                        mDaily_day_one.setChecked(true);
                                        mDaily_day_two.setChecked(true);
                                        mDaily_day_three.setChecked(true);
                                        mDaily_day_four.setChecked(true);
                                        mDaily_day_five.setChecked(true);
                                        mDaily_day_six.setChecked(true);
                                        mDaily_day_seven.setChecked(true);
                                        break;
                                }
                            }
                        }
                    }
                });

            }
        });

    }

    //签到
    private void getSignInDatas() {
        // Posts the sign-in. The reply's msg is shown whether or not the sign-in succeeded, since
        // no code is checked.
        OkHttpUtils.doPostToken(mSignInURL, mMaps, new Callback() {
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
                // Parsed with Gson into landingbean, whose msg is the only field this method
                // reads.
                final landingbean landingBean = new Gson().fromJson(json, landingbean.class);
                // The history is requested again from the callback thread before the toast is
                // posted, so balance, streak and boxes refresh after every sign-in reply,
                // including refusals.
                getSignInHisData();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses Toast directly with this activity as the context, showing the
                        // server's text for LENGTH_SHORT.
                        Toast.makeText(DailyAttendanceActivity.this, landingBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
