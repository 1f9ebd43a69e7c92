/*
 * Hosts three bottom tabs (home, shopping, my) as fragments inside main_fragment, and handles
 * first-run consent and back-press exit. initView shows the agreement dialog until it is accepted,
 * binds the tab buttons, and picks the opening tab from the launching intent's extras. Tab clicks
 * reach onClick because setListener registers this activity on each button. onClick restyles the
 * buttons and calls select, which hides every fragment created so far and adds or shows the chosen
 * one in a single transaction. Fragments are created lazily and afterwards only hidden and shown,
 * so each keeps its state while the activity lives.
 */
package com.jaldanix.jingshuijiApp;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jaldanix.jingshuijiApp.base.BaseActivity;
import com.jaldanix.jingshuijiApp.utils.SPUtils;
import com.jaldanix.jingshuijiApp.view.dialog.HomeDialog;
import com.jaldanix.jingshuijiApp.view.fragment.HomeFragment;
import com.jaldanix.jingshuijiApp.view.fragment.MyFragment;
import com.jaldanix.jingshuijiApp.view.fragment.ShoppingFragment;
import com.jaldanix.jingshuijiApp.view.myactivity.WebActivity;

public class MainActivity extends BaseActivity {

    //Fragment资源
    private FrameLayout mMainFragment;
    //首页radioButton
    private RadioButton mMainHomepage;
    //购物radioButton
    private RadioButton mMainShopping;
    //我的radioButton
    private RadioButton mMainMy;
    //首页
    private HomeFragment mHomeFragment;
    //购物
    private ShoppingFragment mShoppingFragment;
    //我的
    private MyFragment mMyFragment;
    /**
     * Taken when the activity is constructed. onKeyDown reads its back stack, while select and the
     * initial setup call getSupportFragmentManager again.
     */
    private FragmentManager manager = getSupportFragmentManager();

    @Override
    public void initView(View rootView) {
        // The flag is saved only when the user accepts the agreement. So the dialog appears on
        // every launch until the user presses the positive button.
        String firstLogin = SPUtils.getInstance().getString("firstLogin");
        if (firstLogin == null || firstLogin.length() == 0) {
            initDialog();
            Log.e("frist", "is");
        } else {
            Log.e("frist", "no");

        }
        mMainFragment = rootView.findViewById(R.id.main_fragment);
        mMainHomepage = rootView.findViewById(R.id.main_homepage);
        mMainShopping = rootView.findViewById(R.id.main_shopping);
        mMainMy = rootView.findViewById(R.id.main_my);
        // A non-empty FRAFMENTID extra opens the shopping tab; otherwise IDS equal to "100" opens
        // the my tab, and with neither extra the home tab is shown. FRAFMENTID wins when both are
        // present. An empty FRAFMENTID, or an IDS with any other value, adds no fragment and
        // selects no tab until the user clicks one.
        String fTAG = getIntent().getStringExtra("FRAFMENTID");
        String ids = getIntent().getStringExtra("IDS");
        if (fTAG != null) {
            if (!fTAG.equals("")) {
                mMainShopping.setSelected(true);
                mMainShopping.setTextColor(getResources().getColor(R.color.blue));
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Only this fragment exists now; the others stay null until select creates them,
                // and hidtFragment skips them until then.
                mShoppingFragment = new ShoppingFragment();
                transaction.add(R.id.main_fragment, mShoppingFragment);
                transaction.commit();
            }
        } else if (ids != null) {
            if (ids.equals("100")) {
                mMainMy.setSelected(true);
                mMainMy.setTextColor(getResources().getColor(R.color.blue));
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                mMyFragment = new MyFragment();
                transaction.add(R.id.main_fragment, mMyFragment);
                transaction.commit();
            }
        } else {
            initDefultView();
        }
    }

    private void initDialog() {
        HomeDialog dialog = new HomeDialog(this);
        // The dialog stays open while either agreement page is being viewed; only the two bottom
        // buttons dismiss it.
        dialog.setTitle("服务协议和隐私政策")
                .setMessage("请你务必审慎阅读、充分理解“服务协议”和“隐私政策”各条款，包括但不限于：为了向你提供即时通讯、内容分享等服务，我们需要手机你的设备信息、操作日志等个人信息。你可以再“设置”中查看、变更、删除个人信息并管理你的授权。")
                .setOnClickBottomListener(new HomeDialog.OnClickBottomListener() {

                    @Override
                    public void onPositiveClick() {
                        SPUtils.getInstance().put("firstLogin", "firstLogin");
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                        // Declining also closes this activity, and nothing is saved.
                        finish();
                    }

                    @Override
                    public void onFWXYClick() {
                        WebActivity.start(MainActivity.this, "https://service.example/fa_oa/public/web/service.html", "服务协议");
                    }

                    @Override
                    public void onYSZCClick() {
                        WebActivity.start(MainActivity.this, "https://service.example/fa_oa/public/web/private.html", " 隐私政策");
                    }
                })
                .show();
    }

    @Override
    public void widgetClick(View view) {

    }

    @Override
    public void setListener() {
        mMainHomepage.setOnClickListener(this);
        mMainShopping.setOnClickListener(this);
        mMainMy.setOnClickListener(this);
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_main;
    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Each case marks one button selected, colours it blue and the other two black, then shows
        // the matching fragment: 0 for home, 1 for shopping, 2 for my.
        switch (v.getId()) {
            case R.id.main_homepage:
                mMainHomepage.setSelected(true);
                mMainShopping.setSelected(false);
                mMainMy.setSelected(false);
                mMainHomepage.setTextColor(getResources().getColor(R.color.blue));
                mMainMy.setTextColor(getResources().getColor(R.color.black));
                mMainShopping.setTextColor(getResources().getColor(R.color.black));
                select(0);
                break;
            case R.id.main_shopping:
                mMainHomepage.setSelected(false);
                mMainShopping.setSelected(true);
                mMainMy.setSelected(false);
                mMainShopping.setTextColor(getResources().getColor(R.color.blue));
                mMainHomepage.setTextColor(getResources().getColor(R.color.black));
                mMainMy.setTextColor(getResources().getColor(R.color.black));
                select(1);
                break;
            case R.id.main_my:
                mMainHomepage.setSelected(false);
                mMainShopping.setSelected(false);
                mMainMy.setSelected(true);
                mMainMy.setTextColor(getResources().getColor(R.color.blue));
                mMainShopping.setTextColor(getResources().getColor(R.color.black));
                mMainHomepage.setTextColor(getResources().getColor(R.color.black));
                select(2);
                break;
            default:
                break;
        }
    }

    private void select(int position) {
        //获取Fragment管理类
        FragmentManager manager = getSupportFragmentManager();
        //开启事务
        FragmentTransaction transaction = manager.beginTransaction();
        //隐藏所有Fragment
        hidtFragment(transaction);
        // A position outside 0 to 2 leaves every fragment hidden, because hidtFragment has already
        // hidden them all in this transaction.
        switch (position) {
            case 0:
                if (mHomeFragment == null) {
                    mHomeFragment = new HomeFragment();
                    // The first visit adds the fragment; later visits show the instance kept in
                    // the field, so its views and state are reused.
                    transaction.add(R.id.main_fragment, mHomeFragment);
                } else {
                    transaction.show(mHomeFragment);
                }
                break;
            case 1:
                if (mShoppingFragment == null) {
                    mShoppingFragment = new ShoppingFragment();
                    transaction.add(R.id.main_fragment, mShoppingFragment);
                } else {
                    transaction.show(mShoppingFragment);
                }
                break;
            case 2:
                if (mMyFragment == null) {
                    mMyFragment = new MyFragment();
                    transaction.add(R.id.main_fragment, mMyFragment);
                } else {
                    transaction.show(mMyFragment);
                }
                break;
        }
        // The hide and the show or add are committed together, so only the chosen fragment is
        // visible afterwards.
        transaction.commit();
    }

    private void hidtFragment(FragmentTransaction transaction) {
        if (mHomeFragment != null) {
            transaction.hide(mHomeFragment);
        }
        if (mShoppingFragment != null) {
            transaction.hide(mShoppingFragment);
        }
        if (mMyFragment != null) {
            transaction.hide(mMyFragment);
        }
    }

    /**
     * Used when no tab extra is given: selects the home button and adds only HomeFragment.
     */
    private void initDefultView() {
        mMainHomepage.setSelected(true);
        mMainHomepage.setTextColor(getResources().getColor(R.color.blue));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mHomeFragment = new HomeFragment();
        transaction.add(R.id.main_fragment, mHomeFragment);
        transaction.commit();
    }

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long firstTime;//保存记录时间

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // The tab transactions in this class are not added to the back stack, so a pop here
            // only undoes transactions that were. With an empty stack, back goes to the
            // double-press exit.
            int backStackEntryCount = manager.getBackStackEntryCount();
            if (backStackEntryCount != 0) {
                manager.popBackStack();
            } else {
                exitApp(2 * 1000);
                return true;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitApp(long mDelayTime) {
        // Example with 2000 ms: a press at t=10000 shows the toast and stores 10000. A press at
        // 11500 comes 1500 ms later and exits, while one at 12500 comes 2500 ms later and shows
        // the toast again, restarting the window.
        if (System.currentTimeMillis() - firstTime < mDelayTime) {
            finish();
            // System.exit ends the whole process after finish, not just this activity.
            System.exit(0);
        } else {
            Toast.makeText(getBaseContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            firstTime = System.currentTimeMillis();
        }
    }
}
