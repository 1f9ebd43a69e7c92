/*
 * Edits a delivery address: the form is filled from Intent extras when an "ID" extra is present,
 * and left blank otherwise. onCreate also turns a bundled region JSON into three parallel
 * province, city and district lists and builds a three-level picker over them. Choosing in the
 * picker shows the region names in the site field and stores their codes in mProvince, mCity and
 * mCounty. Pressing OK makes addSite post those codes with the form text, the default flag and
 * mAddressID. The lists must be loaded before the picker is built, and only a reply code of 200
 * closes the screen.
 */
package com.jaldanix.jingshuijiApp.view.myactivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bigkoo.pickerview.OptionsPickerView;
import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.addressite.AddressBean;
import com.jaldanix.jingshuijiApp.addressite.Arealist;
import com.jaldanix.jingshuijiApp.addressite.Citylist;
import com.jaldanix.jingshuijiApp.addressite.RegionMap;
import com.jaldanix.jingshuijiApp.bean.landingbean;
import com.jaldanix.jingshuijiApp.utils.GetJsonDataUtil;
import com.jaldanix.jingshuijiApp.utils.OkHttpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 编辑地址页面
 */
public class CompileSiteActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Endpoint that addSite posts to; the same URL is used whether or not an address ID came in
     * through the Intent.
     */
    private String url = "https://api.example/fa_oa/public/index.php/addressAdd";
    private TextView mAddsite_name;
    private TextView mAddsite_phone;
    private TextView mAddsite_site;
    private ImageView mAddsite_return;
    /**
     * Starts empty and has the "AddressID" extra appended in edit mode, so it stays "" for a new
     * address and is sent that way as address_id.
     */
    private String mAddressID="";
   
    /**
     * These three hold region codes as strings, not names. In edit mode they start from the
     * Province, City and County extras, and a picker choice replaces them, so a code of 42 is
     * stored as "42".
     */
    private String mProvince="";
    private String mCity="";
    private String mCounty="";
    private ImageView mAddsite_ck;
    private Button mAddsite_ok;
    private TextView mAddsite_sites;
    /**
     * Only seeds the detail field; addSite sends the field's current text, so later edits in the
     * field are what go to the server.
     */
    private String mAddress1="";
    /**
     * 1 marks the address as default and 0 as not; the check image toggles it and addSite sends it
     * as "checked".
     */
    private int isChecked=0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_site);
        setImmersiveStatusBar();

        // Order matters: initView must come before initData, which writes into the views.
        // initRegionData must come before showRegionPickerView, whose setPicker reads the three
        // region lists.
        initView();
        initData();
        initRegionData();
        showRegionPickerView();
    }

    private void initView() {
        mAddsite_return=findViewById(R.id.addsite_return);
        mAddsite_name=findViewById(R.id.addsite_name);
        mAddsite_phone=findViewById(R.id.addsite_phone);
        mAddsite_site=findViewById(R.id.addsite_site);
        mAddsite_sites=findViewById(R.id.addsite_sites);
        mAddsite_ck=findViewById(R.id.addsite_ck);
        mAddsite_ok=findViewById(R.id.addsite_ok);
    }

    private void initData() {
        Intent intent = getIntent();
        // Edit mode is decided only by a non-null "ID" extra; without it every field keeps its
        // empty default.
        if (intent.getStringExtra("ID")!=null){
            String nameString = intent.getStringExtra("Name");
            String siteString = intent.getStringExtra("Address");
            String phoneString = intent.getStringExtra("Phone");
            String int_siteString = intent.getStringExtra("DEF");
            String site_Stringing = intent.getStringExtra("PCC");

            mProvince=intent.getStringExtra("Province");
            mCity=intent.getStringExtra("City");
            mCounty=intent.getStringExtra("County");
            mAddress1=intent.getStringExtra("Address");
            mAddressID+=intent.getStringExtra("AddressID");


            mAddsite_name.setText(nameString);

            mAddsite_phone.setText(phoneString);
            mAddsite_site.setText(site_Stringing);
            mAddsite_sites.setText(mAddress1);
            // A "DEF" extra that parses to 1 starts the address as default with the checked image;
            // any other number leaves isChecked at 0.
            if (int_siteString!=null){
                if (Integer.parseInt(int_siteString)==1){
                    isChecked=1;
                    mAddsite_ck.setImageResource(R.mipmap.add_site);

                }
            }


        }
        // Listeners are attached in both modes, outside the "ID" check.
        mAddsite_return.setOnClickListener(this);
        mAddsite_ck.setOnClickListener(this);
        mAddsite_ok.setOnClickListener(this);
        mAddsite_site.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.addsite_return:
                finish();
                break;
            case R.id.addsite_ck:
                // Flips isChecked between 0 and 1 and swaps the image with it, so the icon always
                // matches the value that will be sent.
                if (isChecked==0){
                    mAddsite_ck.setImageResource(R.mipmap.add_site);
                    isChecked=1;
                }else {
                    mAddsite_ck.setImageResource(R.mipmap.add_site_no);
                    isChecked=0;
                }
                break;
            case R.id.addsite_ok:
                // Maps 0 to DEF 0 and any other value to DEF 1.
                if (isChecked==0){
                    addSite(0);
                }else {
                    addSite(1);
                }

                break;
            case R.id.addsite_site:
                // pv_region is built in onCreate, so it already exists by the time a click can
                // arrive.
                pv_region.show();
                break;

        }
    }


    /**
     * The three lists below share indexes. mCitiesData.get(p) holds the cities of
     * mProviceData.get(p), and mDistrictsData.get(p).get(c) holds the districts of that city. The
     * picker's three wheel positions index straight into them.
     */
    private OptionsPickerView pv_region;
    //省级
    private List<RegionMap.ProviceBean> mProviceData;
    //市
    private List<List<RegionMap.CitiesBean>> mCitiesData;
    //区县
    private List<List<List<RegionMap.DistrictsBean>>> mDistrictsData;
    /**
     * Each province adds exactly one entry to all three lists, and each city adds one district
     * list, so the picker always finds a matching entry for every wheel position.
     */
    private void initRegionData() {
        String json = new GetJsonDataUtil().getJson(CompileSiteActivity.this, "RegionMap.json");//获取mAddressJson字符串数据

        List<AddressBean> jsonAddressBeans = new Gson().fromJson(json, new TypeToken<List<AddressBean>>() {}.getType());
        mProviceData=new ArrayList<>();
        mCitiesData=new ArrayList<>();
        mDistrictsData=new ArrayList<>();

        for (int i = 0; i < jsonAddressBeans.size() ; i++) {
            RegionMap.ProviceBean proviceBean = new RegionMap.ProviceBean();
            proviceBean.setName(jsonAddressBeans.get(i).getName());
            proviceBean.setCode(jsonAddressBeans.get(i).getCode());
            mProviceData.add(proviceBean);

            List<Citylist>citylists=jsonAddressBeans.get(i).getCitylist();

            // A province with cities gets real city and district lists; the else branch gives it
            // one blank placeholder city instead.
            if (citylists!=null&&citylists.size()>0) {

                List<RegionMap.CitiesBean> citiesBeans = new ArrayList<>();
                List<List<RegionMap.DistrictsBean>> mDistrictsBeans = new ArrayList<>();

                for (int j = 0; j < citylists.size(); j++) {
                    RegionMap.CitiesBean citiesBean = new RegionMap.CitiesBean();
                    citiesBean.setName(citylists.get(j).getName());
                    citiesBean.setCode(citylists.get(j).getCode());
                    citiesBeans.add(citiesBean);

                    List<Arealist> arealists = citylists.get(j).getArealist();
                    if (arealists!=null&&arealists.size()>0){

                        List<RegionMap.DistrictsBean> districtsBeans = new ArrayList<>();
                        for (int k = 0; k < arealists.size(); k++) {
                            RegionMap.DistrictsBean districtsBean = new RegionMap.DistrictsBean();
                            districtsBean.setName(arealists.get(k).getName());
                            districtsBean.setCode(arealists.get(k).getCode());
                            districtsBeans.add(districtsBean);
                        }

                        mDistrictsBeans.add(districtsBeans);
                    }else {
                        //城市下面没有区县的时候，保证集合的容量增加，不至于报错
                        List<RegionMap.DistrictsBean> districtsBeans = new ArrayList<>();
                        // The placeholder has an empty name and code 0L. If it is picked, the site
                        // text ends in a trailing space and mCounty becomes "0".
                        RegionMap.DistrictsBean districtsBean = new RegionMap.DistrictsBean();
                        districtsBean.setName("");
                        districtsBean.setCode(0L);
                        districtsBeans.add(districtsBean);

                        mDistrictsBeans.add(districtsBeans);

                    }
                }
                // Both lists are added only after the city loop, so the data for province i lands
                // at index i in every list.
                mCitiesData.add(citiesBeans);
                mDistrictsData.add(mDistrictsBeans);

            }else {
                //直辖市下面没有城市的时候，创建空的集合，保证城市的容量data大小一致，否则滑动区域报错，无法显示
                List<RegionMap.CitiesBean> citiesBeans = new ArrayList<>();
                // This blank city, code 0L, keeps the city and district lists the same length as
                // mProviceData; picking it sends "0" as the city.
                RegionMap.CitiesBean citiesBean = new RegionMap.CitiesBean();
                citiesBean.setName("");
                citiesBean.setCode(0L);
                citiesBeans.add(citiesBean);
                mCitiesData.add(citiesBeans);

                List<List<RegionMap.DistrictsBean>> mDistrictsBeans = new ArrayList<>();
                List<RegionMap.DistrictsBean> districtsBeans = new ArrayList<>();
                RegionMap.DistrictsBean districtsBean = new RegionMap.DistrictsBean();
                districtsBean.setName("");
                districtsBean.setCode(0L);
                districtsBeans.add(districtsBean);
                mDistrictsBeans.add(districtsBeans);
                mDistrictsData.add(mDistrictsBeans);

            }

        }
    }
    /**
     * 地区三级联动滚轮选择器
     */
    private void showRegionPickerView() {
        pv_region = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Joins the three names with single spaces. For example, wheel positions (2,0,1)
                // read mProviceData[2], mCitiesData[2][0] and mDistrictsData[2][0][1].
                String sb = mProviceData.get(options1).getName() +
                        " " +
                        mCitiesData.get(options1).get(options2).getName() +
                        " " +
                        mDistrictsData.get(options1).get(options2).get(options3).getName();
                mAddsite_site.setText(sb);

                // The fields are reset and then concatenated, so each code is stored as its string
                // form and replaces any value that came in through the Intent.
                mProvince="";
                mCity="";
                mCounty="";
                mProvince+=mProviceData.get(options1).getCode();
                mCity+=mCitiesData.get(options1).get(options2).getCode();
                mCounty+=mDistrictsData.get(options1).get(options2).get(options3).getCode();


            }
        })
                .setTitleText("地址")
                .setDividerColor(Color.WHITE)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(15)
                .build();
        // An exception from setPicker is only printed, so onCreate still finishes.
        try {
            pv_region.setPicker(mProviceData,mCitiesData,mDistrictsData);//添加数据源

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Sends the form as string fields through OkHttpUtils.doPostToken, with each text trimmed. The
     * callback runs off the main thread, so toasts and finish go through runOnUiThread.
     */
    private void addSite(int DEF) {

        Map<String, String> maps = new HashMap<>();
        //填写信息
        maps.put("address",mAddsite_sites.getText().toString().trim());
        maps.put("mobile",mAddsite_phone.getText().toString().trim());
        maps.put("consignee",mAddsite_name.getText().toString().trim());
        //传值
        maps.put("checked",DEF+"");
        // mAddressID is already a String; this sends "" for a new address.
        maps.put("address_id",mAddressID+"");
        maps.put("province",mProvince);
        maps.put("city",mCity);
        maps.put("county",mCounty);


        OkHttpUtils.doPostToken(url, maps, new Callback() {

            // A network failure shows a message and leaves the form open.
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CompileSiteActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and parsed on the network thread; only the UI reaction moves to
                // the main thread.
                String sstring = response.body().string();
                final landingbean landingbean = new Gson().fromJson(sstring, landingbean.class);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CompileSiteActivity.this, landingbean.getMsg(), Toast.LENGTH_SHORT).show();
                        // Only code 200 closes the screen; any other code leaves the form open and
                        // shows the server's message.
                        if (landingbean.getCode()==200){
                            finish();
                        }
                    }
                });

            }
        });

    }


    /**
     * On API 19 and up, makes the status bar translucent so the layout draws beneath it, and hides
     * the support action bar when the theme provides one.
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
