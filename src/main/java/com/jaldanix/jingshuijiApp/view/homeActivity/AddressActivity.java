/*
 * Shows an address-entry screen. onCreate sets the layout, makes the status bar translucent and
 * hides the action bar. It then looks up the views and registers the activity as the click
 * listener on four of them, so every click arrives in onClick, which tells the views apart by id.
 * The return button closes the screen.
 */
package com.jaldanix.jingshuijiApp.view.homeActivity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.bean.JsonBean;

import java.util.ArrayList;

public class AddressActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mAddsite_return;
    private TextView mAddsite_name;
    private TextView mAddsite_phone;
    private TextView mAddsite_site;
    private EditText mAddsite_area;
    private CheckBox mAddsite_ck;
    private Button mAddsite_ok;
    private String url = "https://shop.example/fa_oa/public/index.php/addressAdd";
    private ArrayList<JsonBean.DataBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps run in this order because initView needs the layout that setContentView
        // installs, and initData registers listeners on fields that initView fills; swapping them
        // would call setOnClickListener on null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        setImmersiveStatusBar();
        initView();
        initData();
    }

    private void initView() {
        mAddsite_return = findViewById(R.id.addsite_return);
        mAddsite_name = findViewById(R.id.addsite_name);
        mAddsite_phone = findViewById(R.id.addsite_phone);
        mAddsite_site = findViewById(R.id.addsite_site);
        mAddsite_area = findViewById(R.id.addsite_area);
        mAddsite_ck = findViewById(R.id.addsite_ck);
        mAddsite_ok = findViewById(R.id.addsite_ok);
    }

    private void initData() {
        mAddsite_return.setOnClickListener(this);
        mAddsite_ck.setOnClickListener(this);
        mAddsite_ok.setOnClickListener(this);
        mAddsite_area.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All four registered views share this one handler, so the branch is chosen by the clicked
        // view's resource id.
        switch (v.getId()) {
            case R.id.addsite_return:
                finish();
                break;
            case R.id.addsite_ck:
                break;
            case R.id.addsite_ok:
                mAddsite_ck.isChecked();
                break;
            case R.id.addsite_area:
                break;
        }
    }

    /**
     * 沉浸式状态栏代码
     */
    public void setImmersiveStatusBar() {
        // FLAG_TRANSLUCENT_STATUS exists only from API 19 (KitKat), so older devices keep the
        // normal status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // getSupportActionBar returns null when the theme supplies no action bar, hence the check
        // before hiding it.
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
    }
}
