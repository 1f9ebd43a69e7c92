/*
 * Shows the signed-in user's profile page. It posts to the baseInfo endpoint through
 * OkHttpUtils.doPostToken, fills the avatar, name, age, gender and level views, and caches
 * balance, points, promotion and performance values in fields. Each click handler opens a detail
 * screen and passes those cached values as extras, so a screen opened before the first successful
 * response gets empty strings or an empty list. The request is sent when the view is created, on
 * every onStart and on pull-to-refresh. Results are applied on the main thread and are ignored
 * once the fragment has no activity.
 */
package com.jaldanix.jingshuijiApp.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.bean.BaseInfoBean;
import com.jaldanix.jingshuijiApp.utils.OkHttpUtils;
import com.jaldanix.jingshuijiApp.utils.SPUtils;
import com.jaldanix.jingshuijiApp.view.landingActivity.LandingActivity;
import com.jaldanix.jingshuijiApp.view.myactivity.HeaderActivity;
import com.jaldanix.jingshuijiApp.view.myactivity.MyAchievementActivity;
import com.jaldanix.jingshuijiApp.view.myactivity.MyBalanceActivity;
import com.jaldanix.jingshuijiApp.view.myactivity.MyPointsActivity;
import com.jaldanix.jingshuijiApp.view.myactivity.MyPromoteActivity;
import com.jaldanix.jingshuijiApp.view.myactivity.MySettingActivity;
import com.jaldanix.jingshuijiApp.view.myactivity.MySiteActivity;
import com.jaldanix.jingshuijiApp.view.myactivity.MyTeamActivity;
import com.jaldanix.jingshuijiApp.view.myactivity.OrderFormActivity;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Each view field is bound once in initView. The string fields hold the values of the last
 * code-200 response, and onClick forwards them as intent extras.
 */
public class MyFragment extends Fragment implements View.OnClickListener {
    private SwipeRefreshLayout mMy_swipe;
    private ImageView          mMy_header;
    private TextView           mMy_name;
    private TextView           mMy_age;
    private TextView           mMy_sex;
    private Button             mMy_area_agent;
    private RadioButton        mMy_obligation;
    private RadioButton        mMy_shipping;
    private RadioButton        mMy_receiving;
    private RadioButton        mMy_completed;
    private RelativeLayout     mMy_balance;
    private RelativeLayout     mMy_points;
    private RelativeLayout     mMy_team;
    private RelativeLayout     mMy_address;
    private RelativeLayout     mMy_promote;
    private RelativeLayout     mMy_setfocus;
    private RelativeLayout     mMy_achievement;
    /**
     * Posted with mMap, which nothing in this class fills, so every call sends the same empty
     * parameter map.
     */
    private String             baseInfoURL = "https://api.example/fa_oa/public/index.php/baseInfo";
    private Map<String, String> mMap = new HashMap<>();
    /**
     * mIntegral, mQrcode, mBalance and mPromoCode start as empty strings and are rebuilt as text
     * on each code-200 response.
     */
    private String mIntegral = "";
    private String mQrcode = "";
    private String mBalance = "";
    /**
     * Replaced on each code-200 response with the response's performance list, or left empty when
     * that list is null. It is sent to MyAchievementActivity as a parcelable list.
     */
    private ArrayList<BaseInfoBean.DataBean.PerformanceBean> mPerformanceBeans = new ArrayList<>();
    /**
     * Holds at most one element, the DataBean of the last code-200 response, and is passed to
     * HeaderActivity as a parcelable list.
     */
    private ArrayList<BaseInfoBean.DataBean> mDataBeans = new ArrayList<>();
    private String mPromoCode = "";
    /**
     * background and qrcodeurl are assigned straight from the getters, not concatenated like the
     * fields above, so they hold whatever the response gave.
     */
    private String background = "";
    private String qrcodeurl = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        // onStart runs after this on first display and sends the request again, so two responses
        // arrive and the values of the later one stay.
        getBaseInfoData();
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on each return to the foreground, so the profile is reloaded whenever the user
        // comes back from a screen opened by onClick.
        getBaseInfoData();
    }

    /**
     * Looks up every view by id in the inflated layout. It must run before initData, which
     * attaches listeners to these fields.
     */
    private void initView(@NonNull View view) {
        mMy_swipe = view.findViewById(R.id.my_swipe);
        mMy_header = view.findViewById(R.id.my_header);
        mMy_name = view.findViewById(R.id.my_name);
        mMy_age = view.findViewById(R.id.my_age);
        mMy_sex = view.findViewById(R.id.my_sex);
        mMy_area_agent = view.findViewById(R.id.my_Area_agent);
        mMy_obligation = view.findViewById(R.id.my_obligation);
        mMy_shipping = view.findViewById(R.id.my_shipping);
        mMy_receiving = view.findViewById(R.id.my_receiving);
        mMy_completed = view.findViewById(R.id.my_completed);
        mMy_balance = view.findViewById(R.id.my_balance);
        mMy_points = view.findViewById(R.id.my_points);
        mMy_team = view.findViewById(R.id.my_team);
        mMy_address = view.findViewById(R.id.my_address);
        mMy_promote = view.findViewById(R.id.my_promote);
        mMy_setfocus = view.findViewById(R.id.my_setfocus);
        mMy_achievement = view.findViewById(R.id.my_Achievement);
    }

    private void initData() {
        // A response with code 200 or a network failure stops the refresh spinner.
        mMy_swipe.setColorSchemeResources(R.color.swipeColor1, R.color.swipeColor2);
        // Pull-to-refresh reuses the same request. The spinner is cleared in the callback, not
        // here.
        mMy_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getBaseInfoData();
            }
        });
        // All clickable rows and buttons share this fragment as their listener, and onClick tells
        // them apart by view id.
        mMy_header.setOnClickListener(this);
        mMy_balance.setOnClickListener(this);
        mMy_points.setOnClickListener(this);
        mMy_team.setOnClickListener(this);
        mMy_promote.setOnClickListener(this);
        mMy_achievement.setOnClickListener(this);
        mMy_setfocus.setOnClickListener(this);
        mMy_address.setOnClickListener(this);
        mMy_obligation.setOnClickListener(this);
        mMy_shipping.setOnClickListener(this);
        mMy_receiving.setOnClickListener(this);
        mMy_completed.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Branches on the clicked view's id. The four order-status buttons all open
        // OrderFormActivity and differ only in the TYPE extra, "1" to "4".
        switch (view.getId()) {
            /*
               头像
             */
            case R.id.my_header:
                intent = new Intent(getContext(), HeaderActivity.class);
                // Before the first code-200 response this list is empty, so HeaderActivity
                // receives an empty list.
                intent.putParcelableArrayListExtra("mDataBeans", mDataBeans);
                startActivity(intent);
                break;
            /*
               资产
             */
            case R.id.my_balance:
                intent = new Intent(getContext(), MyBalanceActivity.class);
                intent.putExtra("mBalance", mBalance);
                startActivity(intent);
                break;
            /*
               我的积分
             */
            case R.id.my_points:
                intent = new Intent(getContext(), MyPointsActivity.class);
                intent.putExtra("mIntegral", mIntegral);
                startActivity(intent);
                break;
            /*
               团队业绩
             */
            case R.id.my_team:
                startActivity(new Intent(getContext(), MyTeamActivity.class));
                break;
            /*
               我的推广
             */
            case R.id.my_promote:
                intent = new Intent(getContext(), MyPromoteActivity.class);
                // Four promotion values are forwarded. Each is what the last code-200 response
                // held, or its initial empty string.
                intent.putExtra("mQrcode", mQrcode);
                intent.putExtra("mPromoCode", mPromoCode);
                intent.putExtra("background", background);
                intent.putExtra("qrcodeurl", qrcodeurl);
                startActivity(intent);
                break;
            /*
               设置
             */
            case R.id.my_setfocus:
                startActivity(new Intent(getContext(), MySettingActivity.class));
                break;
            /*
               业绩统计
             */
            case R.id.my_Achievement:
                intent = new Intent(getContext(), MyAchievementActivity.class);
                intent.putParcelableArrayListExtra("mPerformanceBeans", mPerformanceBeans);
                startActivity(intent);
                break;
            /*
               我的地址
             */
            case R.id.my_address:
                startActivity(new Intent(getContext(), MySiteActivity.class));
                break;
            /*
               待付款
             */
            case R.id.my_obligation:
                intent = new Intent(getContext(), OrderFormActivity.class);
                intent.putExtra("TYPE","1");
                startActivity(intent);
                break;
            /*
               待发货
             */
            case R.id.my_shipping:
                intent = new Intent(getContext(), OrderFormActivity.class);
                intent.putExtra("TYPE","2");
                startActivity(intent);
                break;
            /*
               待收货
             */
            case R.id.my_receiving:
                intent = new Intent(getContext(), OrderFormActivity.class);
                intent.putExtra("TYPE","3");
                startActivity(intent);
                break;
            /*
              已完成
             */
            case R.id.my_completed:
                intent = new Intent(getContext(), OrderFormActivity.class);
                intent.putExtra("TYPE","4");
                startActivity(intent);
                break;
        }
    }

    /**
     * Loads the profile. A network failure stops the spinner and shows a toast. Code 200 refreshes
     * the views and cached values, and 501 clears the stored preferences and restarts at
     * LandingActivity. Any other code changes nothing.
     */
    private void getBaseInfoData() {
        OkHttpUtils.doPostToken(baseInfoURL, mMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // getActivity() is null once the fragment is detached, and the failure is then
                // dropped without a toast.
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // Views may only be changed on the main thread, so the spinner reset and the toast
                // go through runOnUiThread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMy_swipe.setRefreshing(false);
                        Toast.makeText(activity, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once, in full, into a string before the detach check.
                String string = response.body().string();
                // 页面已离开（fragment 已分离）时不再更新
                final FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                Gson gson = new Gson();
                // Parsing happens before the hand-off, so only the finished bean is passed to the
                // Runnable.
                final BaseInfoBean baseInfoBean = gson.fromJson(string, BaseInfoBean.class);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (baseInfoBean.getCode()  == 200) {
                            mMy_swipe.setRefreshing(false);
                            // Cleared before add, so the list holds just the newest DataBean.
                            mDataBeans.clear();
                            BaseInfoBean.DataBean data = baseInfoBean.getData();
                            mDataBeans.add(data);
                            mIntegral = "";
                            // Concatenating onto an empty string turns the value into text
                            // whatever its type. For example, a value of 35 becomes "35", and a
                            // null object becomes "null".
                            mIntegral = mIntegral + data.getIntegral();
                            mBalance = "";
                            mBalance = mBalance + data.getBalance();
                            // Glide is bound to the activity, and CircleCrop crops the avatar to a
                            // circle before it is shown in mMy_header.
                            Glide.with(activity).load(data.getAvatar()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mMy_header);
                            mMy_name.setText(data.getNick_name());
                            // An age of 30 shows as "30岁".
                            mMy_age.setText(data.getAge() + "岁");
                            mMy_area_agent.setText(data.getLevel());
                            background = data.getBackground();
                            qrcodeurl = data.getQrcodeurl();
                            // Only gender 1 shows 男, and every other value shows 女.
                            if (data.getGender() == 1) {
                                mMy_sex.setText("男");
                            } else {
                                mMy_sex.setText("女");
                            }
                            // The achievement row is hidden unless admin equals 1. This method
                            // only ever hides it.
                            if (data.getAdmin() != 1) {
                                mMy_achievement.setVisibility(View.GONE);
                            }
                            mQrcode = "";
                            mQrcode = mQrcode + data.getQrcode();
                            mPromoCode = "";
                            mPromoCode = mPromoCode + data.getPromocode();
                            // Cleared even when the new performance list is null, so a response
                            // without performance leaves the achievement screen an empty list.
                            mPerformanceBeans.clear();
                            if (data.getPerformance() != null) {
                                List<BaseInfoBean.DataBean.PerformanceBean> performance = data.getPerformance();
                                mPerformanceBeans.addAll(performance);
                            }
                        } else if (baseInfoBean.getCode() == 501){
                            // The stored preferences are wiped first. LandingActivity then starts
                            // in a new task with the old task cleared, so back navigation cannot
                            // return here.
                            SPUtils.getInstance().clear();
                            Intent localintent = new Intent();
                            localintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            localintent.setClass(activity, LandingActivity.class);
                            activity.startActivity(localintent);
                        }
                    }
                });
            }
        });
    }
}
