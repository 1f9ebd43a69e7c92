/*
 * Edits the user's profile: nickname, gender, age and avatar. initView fills the screen from the
 * first entry of the "mDataBeans" Parcelable list extra. Dialogs then change the name, age and
 * gender, with gender held as "1" or "2" in sex. Tapping the avatar opens PictureUtile.getHead,
 * and onActivityResult previews the chosen image and uploads it at once. That upload is separate
 * from getUpDatas, which posts only nickname, gender and age when the confirm button is pressed.
 * mAvatar tracks the avatar the server last accepted, so a failed upload can put the preview back.
 */
package com.jaldanix.jingshuijiApp.view.myactivity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.bean.BaseInfoBean;
import com.jaldanix.jingshuijiApp.bean.LoginBean;
import com.jaldanix.jingshuijiApp.bean.UploadImageBean;
import com.jaldanix.jingshuijiApp.utils.OkHttpUtils;
import com.jaldanix.jingshuijiApp.utils.PictureUtile;
import com.jaldanix.jingshuijiApp.utils.SPUtils;
import com.jaldanix.jingshuijiApp.view.landingActivity.LandingActivity;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 昵称头像界面
 */
public class HeaderActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout mRelativeb;
    private RelativeLayout mRelativec;
    private RelativeLayout mRelatived;
    private ImageView mHeaders_return;
    private ImageView mHeaders_toxiang;
    private TextView mHeaders_name;
    private TextView mHeaders_sex;
    private TextView mHeaders_age;
    private TextView mHeaders_class;
    private Button mHeaders_ok;

    /**
     * Only element 0 is ever read.
     */
    private ArrayList<BaseInfoBean.DataBean> mDataBeans;
    private EditText mEt;
    private AlertDialog alertDialog;
    /**
     * "1" means male and "2" female. It stays "" when no profile data was passed in, and it is
     * sent as is.
     */
    private String sex="";
    private Map<String, String> maps = new HashMap<>();
    /**
     * Reused across saves; each save overwrites the same three keys.
     */
    private Map<String, String> mMap = new HashMap<>();
    private EditText mAge;
    private ProgressDialog mProgressDialog;
    /**
     * Handed to PictureUtile.getHead on each avatar tap and replaced by the picker's result in
     * onActivityResult.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * 服务器上的头像：进来时的头像，或最后一次上传成功的图片。上传失败时预览换回它。
     */
    private String mAvatar;

    protected static Uri tempUri;
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};
    private static int REQUEST_PERMISSION_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_header);
        // 跟android status bar 交互，并且设置其背景是透明的
        setImmersiveStatusBar();
        initView();
        initData();

    }

    private void initView() {
        mRelativeb = findViewById(R.id.relativeb);
        mRelativec = findViewById(R.id.relativec);
        mRelatived = findViewById(R.id.relatived);
        mHeaders_return = findViewById(R.id.headers_return);
        mHeaders_toxiang = findViewById(R.id.headers_toxiang);
        mHeaders_name = findViewById(R.id.headers_name);
        mHeaders_sex = findViewById(R.id.headers_sex);
        mHeaders_age = findViewById(R.id.headers_age);
        mHeaders_class = findViewById(R.id.headers_class);
        mHeaders_ok = findViewById(R.id.headers_ok);

        Intent intent = getIntent();
        mDataBeans = intent.getParcelableArrayListExtra("mDataBeans");

        // Runs only when the extra is present. A gender of 1 shows "男" and sets sex to "1"; any
        // other value, including 0, shows "女" and sets sex to "2".
        if (mDataBeans!=null){
            Glide.with(this)
                    .load(mDataBeans.get(0).getAvatar())
                    //圆形头像
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(mHeaders_toxiang);
            // Records the server's avatar so a failed upload can restore the preview to it.
            mAvatar = mDataBeans.get(0).getAvatar();
            mHeaders_name.setText(mDataBeans.get(0).getNick_name());
            if (mDataBeans.get(0).getGender()==1){
                sex="1";
                mHeaders_sex.setText("男");
            }else {
                sex="2";
                mHeaders_sex.setText("女");
            }

            // Age and level are numbers turned into display text by concatenating with "".
            mHeaders_age.setText(mDataBeans.get(0).getAge()+"");
            mHeaders_class.setText(mDataBeans.get(0).getLevel()+"");
        }

    }

    private void initData() {
        mHeaders_return.setOnClickListener(this);
        mRelativeb.setOnClickListener(this);
        mRelativec.setOnClickListener(this);
        mRelatived.setOnClickListener(this);
        mHeaders_ok.setOnClickListener(this);
        mHeaders_toxiang.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.headers_return:
                finish();
                break;
            case R.id.relativeb:
                // A new EditText is made on each tap, and mEt is replaced each time, so the
                // positive button reads the field it showed. The name changes only on screen until
                // confirm is pressed.
                mEt = new EditText(this);
                new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setTitle("请输入昵称")
                        .setView(mEt)
                        .setPositiveButton("确定",new DialogInterface.OnClickListener(){

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mHeaders_name.setText(mEt.getText().toString());
                            }
                        })
                        .setNegativeButton("取消",null)
                        .show();
                break;
            case R.id.headers_ok:
                getUpDatas();
                break;
            case R.id.relativec:
                change_sex();
                break;
            case R.id.relatived:
                // The typed text goes into the view unchanged and is sent as the age on save.
                mAge = new EditText(this);
                new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setTitle("请输入年龄")
                        .setView(mAge)
                        .setPositiveButton("确定",new DialogInterface.OnClickListener(){

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mHeaders_age.setText(mAge.getText().toString());
                            }
                        })
                        .setNegativeButton("取消",null)
                        .show();
                break;
            case R.id.headers_toxiang:
                // Its result is handled in onActivityResult, which acts only on
                // PictureConfig.CHOOSE_REQUEST.
                PictureUtile.getHead(this,selectList);

                break;
        }
    }

    /**
     * Item 0 sets sex to "1" (男) and item 1 sets it to "2" (女); the dialog has no cancel button of
     * its own.
     */
    public void change_sex(){
        final String[] items = new String[]{"男", "女"};
        /*alertDialog 获取*/
        androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);
        alertBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which==0){
                    sex="1";
                    mHeaders_sex.setText("男");
                }else {
                    sex="2";
                    mHeaders_sex.setText("女");
                }
            }
        });
        alertBuilder.show();
    }

    /**
     * Posts nick_name, gender and age with the token call. The avatar is not sent here, because
     * uploadImage sends it.
     */
    private void getUpDatas() {
        mMap.put("nick_name",mHeaders_name.getText().toString().trim());
        mMap.put("gender",sex);
        mMap.put("age",mHeaders_age.getText().toString());
        //服务器地址
        OkHttpUtils.doPostToken("https://api.example/fa_oa/public/index.php/profile", mMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(HeaderActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String sstring = response.body().string();
                //解析json
                final LoginBean loginBean = new Gson().fromJson(sstring, LoginBean.class);
                // Only code 200 is handled: the screen finishes and shows the server's message.
                // Any other code leaves the screen open with no message.
                if (loginBean.getCode()==200){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                            Toast.makeText(HeaderActivity.this, loginBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void toPicture() {
            //通过Intent调用系统图库
            Intent viewIntent   = new Intent(Intent.ACTION_PICK);
            viewIntent.setType("image/*");
            startActivityForResult(viewIntent, 100);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       // 图片选择结果回调
            if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
                selectList = PictureSelector.obtainMultipleResult(data);

                //显示图片
            if (selectList.size() > 0) {
                // Only the first picked item's compressed path is used. The preview changes before
                // the upload answers, and the failure path puts back mAvatar.
                String compressPath = selectList.get(0).getCompressPath();
                Glide.with(this)
                        .load(compressPath)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(mHeaders_toxiang);

                // 上传图片
                uploadImage(new File(compressPath));
                }

        }

    }




         /**
          * Posts the image file under its own file name through OkHttpUtils.uploadFile.
          */
         private void uploadImage(File imageFile) {


             // The server's reply is parsed on the network thread. Only the toasts, navigation and
             // the preview put back after a failed upload move to the main thread.
             OkHttpUtils.uploadFile("https://api.example/fa_oa/public/index.php/avatar", imageFile, imageFile.getName(), new Callback() {
                 @Override
                 public void onFailure(Call call, IOException e) {
                     runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                             Toast.makeText(HeaderActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                             // 服务器没收到新头像，预览换回原来的
                             if (!isDestroyed()) {
                                 Glide.with(HeaderActivity.this)
                                         .load(mAvatar)
                                         .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                         .into(mHeaders_toxiang);
                             }
                         }
                     });
                 }

                 @Override
                 public void onResponse(Call call, Response response) throws IOException {
                     final String body = response.body().string();
                     final UploadImageBean uploadImageBean = new Gson().fromJson(body, UploadImageBean.class);
                     runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                             if (200 == uploadImageBean.getCode()) {
                                 // The local file path becomes the restore target, so a later
                                 // failed upload brings back this image rather than the older
                                 // server URL.
                                 mAvatar = imageFile.getPath();
                                 Toast.makeText(HeaderActivity.this, "上传成功", Toast.LENGTH_SHORT).show();


                             } else if (501 == uploadImageBean.getCode()) {
                                 // 登录失效，清除本地数据后重新登录
                                 SPUtils.getInstance().clear();
                                 // Opens the login screen after clearing the stored data; this
                                 // screen is not finished here.
                                 Intent uploadIntent = new Intent(HeaderActivity.this, LandingActivity.class);
                                 HeaderActivity.this.startActivity(uploadIntent);
                             } else {
                                 // For other codes the preview keeps the new image while mAvatar
                                 // still points at the previous one.
                                 Toast.makeText(HeaderActivity.this, uploadImageBean.getMsg(), Toast.LENGTH_SHORT).show();
                             }

                         }
                     });
                 }

             });
         }

    /**
     * Writes data to a new timestamp-named .jpg at the external storage root, deleting any file of
     * the same name first. Exceptions are printed, and the File is returned either way.
     */
    private File createFile(byte[] data) {
        FileOutputStream fos = null;
        File file = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");

        BufferedOutputStream bos = null;
        try {
            if (file.exists())
                file.delete();
            file.createNewFile();
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(data);
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * On API 19 and up, makes the status bar translucent, and hides the support action bar if the
     * theme has one.
     */
    public void setImmersiveStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }

    }

}
