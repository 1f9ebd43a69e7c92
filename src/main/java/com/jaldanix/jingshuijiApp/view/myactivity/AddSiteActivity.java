/*
 * Form screen for adding an address: the user types consignee, phone and street details, picks
 * province, city and district from a three-level picker, toggles a default mark, and submits it
 * all as one POST. onCreate starts a background fetch of existing addresses, binds views and click
 * handlers, then builds the picker's data from the RegionMap.json asset before creating the
 * picker. That order matters, since setPicker reads those lists. Picking a region stores its codes
 * in mSheng, mShi and mQu, which addSite sends alongside the typed fields; a 200 reply closes the
 * screen.
 */
package com.jaldanix.jingshuijiApp.view.myactivity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.jaldanix.jingshuijiApp.bean.JsonBean;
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

public class AddSiteActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mAddsite_return;
    private TextView mAddsite_name;
    private TextView mAddsite_phone;
    private TextView mAddsite_site;
    private EditText mAddsite_sites;
    private ImageView mAddsite_ck;
    private Button mAddsite_ok;
    private String url =  "https://app.example/fa_oa/public/index.php/addressAdd";
    //省市区数据
    private OptionsPickerView pv_region;
    private OptionsPickerView mPvOptions;
    //省
    private List<RegionMap.ProviceBean> mProviceData;
    //市
    private List<List<RegionMap.CitiesBean>> mCitiesData;
    //区
    private List<List<List<RegionMap.DistrictsBean>>> mDistrictsData;
    /**
     * Filled by getDataSite with the addresses the server returns; entries are only ever appended,
     * never cleared.
     */
    private List<JsonBean.DataBean> mDataBeans = new ArrayList<>();
    private Map<String, String> mMap = new HashMap<>();
    private List<Map<String, String>> shengList = new ArrayList<>();
    /**
     * Default-address toggle: 0 means not default, 1 means default; each tap on addsite_ck flips
     * it, and submit sends it as "0" or "1" in the checked field.
     */
    private int isChecked = 0;
    /**
     * Region codes from the last picker choice, held as text; they stay empty strings until the
     * user picks a region.
     */
    private String mSheng = "";
    private String mShi = "";
    private String mQu = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_site);
        setImmersiveStatusBar();
        getDataSite();
        initView();
        initData();
        // The region lists must exist before showRegionPickerView, which hands them to setPicker.
        initRegionData();
        showRegionPickerView();

    }

    private void initView() {
        mAddsite_return = findViewById(R.id.addsite_return);
        mAddsite_name = findViewById(R.id.addsite_name);
        mAddsite_phone = findViewById(R.id.addsite_phone);
        mAddsite_site = findViewById(R.id.addsite_site);
        mAddsite_sites = findViewById(R.id.addsite_sites);
        mAddsite_ck = findViewById(R.id.addsite_ck);
        mAddsite_ok = findViewById(R.id.addsite_ok);

    }

    private void initData() {
        mAddsite_return.setOnClickListener(this);
        mAddsite_ck.setOnClickListener(this);
        mAddsite_ok.setOnClickListener(this);
        mAddsite_site.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addsite_return:
                finish();
                break;
            case R.id.addsite_ck:
                // The icon is swapped together with the flag, so the image always shows the
                // current state.
                if (isChecked == 0) {
                    mAddsite_ck.setImageResource(R.mipmap.add_site);
                    isChecked = 1;
                } else {
                    mAddsite_ck.setImageResource(R.mipmap.add_site_no);
                    isChecked = 0;
                }
                break;
            case R.id.addsite_ok:
                if (isChecked == 0) {
                    addSite("0");
                } else {
                    addSite("1");
                }
                break;
            case R.id.addsite_site:
                // pv_region is built during onCreate, so it exists by the time any click arrives.
                pv_region.show();
                break;
            default:
                break;
        }
    }




    /**
     * Turns the parsed asset into three index-aligned lists: mProviceData[p] is a province,
     * mCitiesData[p][c] its cities and mDistrictsData[p][c][d] each city's districts. Every
     * province gets exactly one city list and every city one district list, so the shapes match
     * even where the source has no children.
     */
    private void initRegionData() {
        //从RegionMap.json里获取数据
        GetJsonDataUtil jsonUtil = new GetJsonDataUtil();
        String jsonData = jsonUtil.getJson(this, "RegionMap.json");//获取assets目录下的json文件数据


        //解析数据
        Gson gson = new Gson();
        // Parses the asset as a JSON array of AddressBean, each with its name, code and nested
        // city and area lists.
        List<AddressBean> data = gson.fromJson(jsonData, new TypeToken<List<AddressBean>>() {
        }.getType());


        mProviceData = new ArrayList<>();
        mCitiesData = new ArrayList<>();
        mDistrictsData = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            RegionMap.ProviceBean provinceBean = new RegionMap.ProviceBean();
            provinceBean.setName(data.get(i).getName());
            provinceBean.setCode(data.get(i).getCode());
            mProviceData.add(provinceBean);

            List<Citylist> cityList = data.get(i).getCitylist();


            // A null or empty city list goes to the else branch, which adds one blank city holding
            // one blank district.
            if (cityList != null && cityList.size() > 0) {
                List<RegionMap.CitiesBean> mCityBeanList = new ArrayList<>();
                List<List<RegionMap.DistrictsBean>> mDistrictBeanProvinceList = new ArrayList<>();

                for (int c = 0; c < cityList.size(); c++) {
                    RegionMap.CitiesBean cityBean = new RegionMap.CitiesBean();
                    cityBean.setName(cityList.get(c).getName());
                    cityBean.setCode(cityList.get(c).getCode());
                    mCityBeanList.add(cityBean);
                    List<Arealist> mAreaList = cityList.get(c).getArealist();
                    //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                    if (mAreaList != null && mAreaList.size() > 0) {
                        List<RegionMap.DistrictsBean> mDistrictBeanCityList = new ArrayList<>();
                        for (int a = 0; a < mAreaList.size(); a++) {
                            RegionMap.DistrictsBean districtBean = new RegionMap.DistrictsBean();
                            districtBean.setName(mAreaList.get(a).getName());
                            districtBean.setCode(mAreaList.get(a).getCode());
                            mDistrictBeanCityList.add(districtBean);
                        }
                        mDistrictBeanProvinceList.add(mDistrictBeanCityList);
                    } else {
                        List<RegionMap.DistrictsBean> mDistrictBeanCityList = new ArrayList<>();
                        RegionMap.DistrictsBean districtBean = new RegionMap.DistrictsBean();
                        districtBean.setName("");
                        districtBean.setCode(0L);
                        mDistrictBeanCityList.add(districtBean);
                        mDistrictBeanProvinceList.add(mDistrictBeanCityList);
                    }
                }
                // Added once per province, after all its cities, so index p in mCitiesData and
                // mDistrictsData keeps matching mProviceData.
                mCitiesData.add(mCityBeanList);
                mDistrictsData.add(mDistrictBeanProvinceList);
            } else {
                // Province with no cities: if it sits at index 5, mCitiesData[5] becomes one city
                // named "" with code 0 and mDistrictsData[5] one district likewise, so choosing it
                // yields "0" for both the city and district codes.
                List<RegionMap.CitiesBean> mCityBeanList = new ArrayList<>();
                RegionMap.CitiesBean cityBean = new RegionMap.CitiesBean();
                cityBean.setName("");
                cityBean.setCode(0L);
                mCityBeanList.add(cityBean);
                mCitiesData.add(mCityBeanList);

                List<List<RegionMap.DistrictsBean>> mDistrictBeanProvinceList = new ArrayList<>();
                List<RegionMap.DistrictsBean> mDistrictBeanCityList = new ArrayList<>();
                RegionMap.DistrictsBean districtBean = new RegionMap.DistrictsBean();
                districtBean.setName("");
                districtBean.setCode(0L);
                mDistrictBeanCityList.add(districtBean);
                mDistrictBeanProvinceList.add(mDistrictBeanCityList);
                mDistrictsData.add(mDistrictBeanProvinceList);

            }
        }
    }

    private void showRegionPickerView() {
        // Runs when the user confirms a choice, with the selected index at each of the three
        // levels.
        pv_region = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = mProviceData.get(options1).getName()
                        + " " + mCitiesData.get(options1).get(options2).getName()
                        + " " + mDistrictsData.get(options1).get(options2).get(options3).getName();
                // The three names are joined by single spaces, so for a province without cities
                // the text is the province name followed by two spaces.
                mAddsite_site.setText(tx);
                //code
                mSheng = String.valueOf(mProviceData.get(options1).getCode());
                mShi = String.valueOf(mCitiesData.get(options1).get(options2).getCode());
                mQu = String.valueOf(mDistrictsData.get(options1).get(options2).get(options3).getCode());

            }
        })

                .setTitleText("地址选择")
                .setDividerColor(Color.WHITE)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();

        // If setPicker throws, the stack trace is printed and the picker is left with no options.
        try {
            pv_region.setPicker(mProviceData, mCitiesData, mDistrictsData);//三级选择器
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //添加地址
    private void addSite(String isDefault) {
        // A fresh map per submit, so fields from an earlier attempt never carry over.
        Map<String, String> map = new HashMap<>();
        map.put("address", mAddsite_sites.getText().toString().trim());
        map.put("mobile", mAddsite_phone.getText().toString().trim());
        map.put("consignee", mAddsite_name.getText().toString().trim());
        // isDefault comes from onClick as "0" or "1", following isChecked.
        map.put("checked", isDefault);
        map.put("address_id", "");
        // These three stay empty strings if no region was picked.
        map.put("province", mSheng);
        map.put("city", mShi);
        map.put("county", mQu);


        OkHttpUtils.doPostToken(url,map,new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AddSiteActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // body().string() reads the whole reply at once; the body can be read only once.
                String string = response.body().string();
                Gson gson = new Gson();
                final landingbean landingbean = gson.fromJson(string, landingbean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only code 200 closes the screen; the server's msg is shown as a toast in
                        // every case, success or not.
                        if(landingbean.getCode() == 200){
                            finish();

                        }
                        Toast.makeText(AddSiteActivity.this,landingbean.getMsg(),Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    //获取地址
    private void getDataSite() {
        Map<String, String> map = new HashMap<>();
        // Posts an empty parameter map; a failure is ignored and leaves mDataBeans as it was.
        OkHttpUtils.doPostToken("https://app.example/fa_oa/public/index.php/getAddressInfo", map, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String string = response.body().string();
                //返回
                Gson gson = new Gson();
                final JsonBean jsonBean = gson.fromJson(string, JsonBean.class);
                //获取数据
                final List<JsonBean.DataBean> data = jsonBean.getData();
                // Runs on OkHttp's callback thread and appends the returned list to mDataBeans.
                mDataBeans.addAll(data);


            }


        });}

        //沉浸式状态栏
    public void setImmersiveStatusBar() {
        // Same status-bar setup as the other screens: translucent status bar from API 19 on, and
        // the action bar hidden when there is one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        ActionBar appCompatActionBar = getSupportActionBar();
        if (appCompatActionBar != null) {
            appCompatActionBar.hide();
        }
    }
}
