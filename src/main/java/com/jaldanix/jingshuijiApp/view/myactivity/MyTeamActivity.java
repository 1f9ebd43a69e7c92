/*
 * Shows the user's team as a list. getDatas posts an empty form to the team endpoint and parses
 * the reply into TeamBean. On the UI thread it appends the entries to mDataBeanList, which the
 * TeamAdapter built in initData displays. The request starts before the views and adapter are set
 * up, but its reply runs on the UI thread only after onCreate returns, so mTeamAdapter exists by
 * then. The return image simply finishes the screen.
 */
package com.jaldanix.jingshuijiApp.view.myactivity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldanix.jingshuijiApp.R;
import com.jaldanix.jingshuijiApp.adapter.TeamAdapter;
import com.jaldanix.jingshuijiApp.bean.TeamBean;
import com.jaldanix.jingshuijiApp.utils.OkHttpUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MyTeamActivity extends AppCompatActivity {

    private RecyclerView mTeam_recycler;

    /**
     * Empty form body; the team request sends no fields of its own.
     */
    private Map<String, String> mMap = new HashMap<>();
    private TeamAdapter mTeamAdapter;
    /**
     * Handed to the adapter as its data, so it is filled in place and the adapter notified rather
     * than replaced.
     */
    private List<TeamBean.DataBean> mDataBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team);
        setImmersiveStatusBar();
        getDatas();
        initView();
        initData();

    }

    private void initView() {
        mTeam_recycler = findViewById(R.id.team_recycler);
        ImageView mTeam_return = findViewById(R.id.team_return);
        mTeam_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mTeam_recycler.setLayoutManager(manager);
        mTeamAdapter = new TeamAdapter(R.layout.item_team, mDataBeanList);
        mTeam_recycler.setAdapter(mTeamAdapter);
    }

    private void getDatas() {
        String url = "https://api.example/fa_oa/public/index.php/team";
        OkHttpUtils.doPostToken(url, mMap, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read and parsed on OkHttp's worker thread; only the parsed TeamBean crosses to
                // the UI thread through runOnUiThread.
                String string = response.body().string();
                final TeamBean teamBean = new Gson().fromJson(string, TeamBean.class);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // There is no code check here: whatever data the response carries is
                        // appended. The list is filled once per screen and never cleared. An
                        // error answer without data (e.g. login lost) only shows a message.
                        List<TeamBean.DataBean> data = teamBean.getData();
                        if (data == null) {
                            Toast.makeText(MyTeamActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        mDataBeanList.addAll(data);
                        mTeamAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    //设置状态栏
    public void setImmersiveStatusBar() {
        // From API 19 the status bar is made translucent so the layout draws behind it; the action
        // bar is hidden only when the theme supplies one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

}
