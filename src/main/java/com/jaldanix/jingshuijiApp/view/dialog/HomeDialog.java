/*
 * A dialog configured with chained setters before show. setTitle, setMessage and
 * setOnClickBottomListener only store values. onCreate runs when the dialog is first shown: it
 * copies title and message into the layout and wires each of the four clickable views to one
 * listener method. Title and message set after showing therefore do not reach the views. No click
 * handler dismisses the dialog itself, so closing it is left to the listener.
 */
package com.jaldanix.jingshuijiApp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jaldanix.jingshuijiApp.R;

/**
 * 首次启动的服务协议和隐私政策对话框：标题、说明、两个协议链接、同意 / 不同意。
 */
public class HomeDialog extends Dialog {
    private String title;
    private String message;
    private OnClickBottomListener onClickBottomListener;

    public HomeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_home);
        // Only taps outside are blocked; cancelling with the back key is left at the Dialog
        // default.
        setCanceledOnTouchOutside(false);

        TextView titleView = findViewById(R.id.dialog_title);
        TextView messageView = findViewById(R.id.dialog_message);
        TextView fwxyView = findViewById(R.id.dialog_fwxy);
        TextView yszcView = findViewById(R.id.dialog_yszc);
        Button positiveButton = findViewById(R.id.dialog_positive);
        Button negativeButton = findViewById(R.id.dialog_negative);

        // title and message stay null if their setters were not called, which leaves these text
        // views empty.
        titleView.setText(title);
        messageView.setText(message);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after show still
                // takes effect; with none set the click does nothing.
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
        fwxyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onFWXYClick();
                }
            }
        });
        yszcView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onYSZCClick();
                }
            }
        });
    }

    /** 返回 HomeDialog 以便链式调用（Dialog.setTitle(CharSequence) 返回 void） */
    public HomeDialog setTitle(String title) {
        // Hides Dialog.setTitle only for String arguments; a call with a CharSequence still
        // reaches Dialog's own title, which FEATURE_NO_TITLE keeps from showing.
        this.title = title;
        return this;
    }

    public HomeDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public HomeDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    /**
     * One callback per clickable view: onPositiveClick and onNegtiveClick for the two buttons,
     * onFWXYClick for dialog_fwxy and onYSZCClick for dialog_yszc.
     */
    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();

        void onFWXYClick();

        void onYSZCClick();
    }
}
