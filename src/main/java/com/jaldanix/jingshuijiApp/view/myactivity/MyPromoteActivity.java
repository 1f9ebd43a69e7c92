/*
 * Shows a promotion page built from four string extras: a QR code image, a background image, a
 * promo code and a link. Glide loads the two images from whatever the extras hold, and the code is
 * set as text. Tapping any of those three views copies the link, not the code, to the clipboard
 * and shows a short toast. The back button is the only view registered with the activity's own
 * onClick, which is why that method finishes without checking the id.
 */
package com.jaldanix.jingshuijiApp.view.myactivity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.jaldanix.jingshuijiApp.R;

public class MyPromoteActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView mPromote_return;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypromote);
        setImmersiveStatusBar();
        initView();
    }

    private void initView() {
        // "mQrcode" and "background" are image sources for Glide, "mPromoCode" is displayed, and
        // "qrcodeurl" is the text that gets copied.
        String qrcode = getIntent().getStringExtra("mQrcode");
        String PromoCode = getIntent().getStringExtra("mPromoCode");
        String background = getIntent().getStringExtra("background");
        String qrcodeurl = getIntent().getStringExtra("qrcodeurl");
        ImageView background_View = findViewById(R.id.bg);
        ImageView QrCode_View = findViewById(R.id.progress_QRCode);
        TextView PromoCode_View = findViewById(R.id.progress_promocode);
        PromoCode_View.setText(PromoCode);
        // Glide.with(this) ties both loads to this activity's lifecycle, so they stop when it is
        // destroyed.
        Glide.with(this).load(qrcode).into(QrCode_View);
        Glide.with(this).load(background).into(background_View);
        mPromote_return = findViewById(R.id.promote_return);
        mPromote_return.setOnClickListener(this);

        // The three listeners are identical, so a change to what is copied or to the toast text
        // has to be made in all of them.
        QrCode_View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip holds qrcodeurl, a local captured by the listener; "Label" is only the
                // clip's description.
                ClipData clip = ClipData.newPlainText("Label",qrcodeurl);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(MyPromoteActivity.this,"推广码链接复制成功",Toast.LENGTH_SHORT).show();
            }
        });
        PromoCode_View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label",qrcodeurl);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(MyPromoteActivity.this,"推广码链接复制成功",Toast.LENGTH_SHORT).show();
            }
        });
        background_View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label",qrcodeurl);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(MyPromoteActivity.this,"推广码链接复制成功",Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setImmersiveStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    /**
     * Registered only on mPromote_return, so every call means back.
     */
    @Override
    public void onClick(View view) {
        finish();
    }
}
