/*
 * Shows a splash screen for 1.5 seconds, then opens LandingActivity when no phone and password are
 * saved, or MainActivity otherwise. onStop cancels the timer and onRestart starts it again, so the
 * next screen opens only after a full, uninterrupted delay while the splash is in front.
 */
package com.jaldanix.jingshuijiApp;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jaldanix.jingshuijiApp.utils.SPUtils;
import com.jaldanix.jingshuijiApp.view.landingActivity.LandingActivity;

public class StartActivity extends AppCompatActivity {
    /**
     * Runs for 1500 ms with a tick every 1000 ms; the ticks do nothing, and only onFinish acts.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(1500, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            String phone = SPUtils.getInstance().getString("PHONE");
            String password = SPUtils.getInstance().getString("PAW");
            // The landing screen is chosen only when both stored values are empty; if either one
            // is set, the main screen opens.
            if (phone.equals("") && password.equals("")) {
                Intent intent = new Intent(StartActivity.this, LandingActivity.class);
                // Clearing the task removes this splash, so pressing back from the next screen
                // does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            } else {
                Intent intent = new Intent(StartActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        setImmersiveStatusBar();
        countDownTimer.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 离开闪屏（返回键或切到后台）时停止计时，不再打开下一页
        countDownTimer.cancel();
    }

    @Override
    protected void onRestart() {
        // start() counts the full 1500 ms again, not the time that was left when the timer was
        // cancelled.
        super.onRestart();
        // 回到闪屏时重新计时
        countDownTimer.start();
    }

    public void setImmersiveStatusBar() {
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        //隐藏actionBar
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

}
