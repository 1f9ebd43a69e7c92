/*
 * Shows a payment countdown in a TextView: CountDownTimer calls onTick at each interval and
 * onFinish once when time runs out.
 */
package com.jaldanix.jingshuijiApp.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 支付倒计时：每次 tick 在 TextView 显示 "支付剩余时间 mm:ss"，结束时提示超时。
 */
public class PeterTimeCountRefresh extends CountDownTimer {
    private TextView textView;

    public PeterTimeCountRefresh(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 125999 ms left gives 125 s, shown as 02:05.
        long seconds = millisUntilFinished / 1000;
        textView.setText(String.format("支付剩余时间 %02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    public void onFinish() {
        textView.setText("支付已超时");
    }
}
