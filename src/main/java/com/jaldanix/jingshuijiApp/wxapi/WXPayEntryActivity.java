/*
 * Receives WeChat SDK payment results. The intent that opens the activity, or a later one arriving
 * through onNewIntent, goes to handleIntent. handleIntent calls back onReq or onResp on this
 * handler, and onResp hands the result to WXPayTools.onResp and closes the screen.
 */
package com.jaldanix.jingshuijiApp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jaldanix.jingshuijiApp.wecat.WXPayTools;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调页：把结果交给 WXPayTools.onResp 后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    // 微信开放平台 AppID（支付时由服务端下发，这里与之保持一致）
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest delivery, since onNewIntent alone does not
        // replace it.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The result is passed on before finish, so WXPayTools handles it while the screen still
        // exists.
        WXPayTools.onResp(baseResp);
        finish();
    }
}
