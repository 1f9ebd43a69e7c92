/*
 * Starts a WeChat Pay request from signed order fields and reports the payment result to a
 * caller-supplied listener. startWxPay stores the listener and a fresh API handle in static
 * fields, fills a PayReq, and sends it only if WeChat is installed and supports payment; otherwise
 * it shows a toast. onResp, given the response by other code, maps its error code to one listener
 * callback.
 */
package com.jaldanix.jingshuijiApp.wecat;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayTools {
    public static OnPayListener onPayListener;
    /**
     * Replaced on every startWxPay call; check() dereferences it, so check() must run only after
     * this is assigned.
     */
    private static IWXAPI mWXApi;

    //启动微信支付
    public static void startWxPay(Activity activity, String appid,String partnerId, String prepayId, String nonce_str,String timeStamp, String packageValue, String sign,OnPayListener payListener) {
        // The listener is held statically, so onResp always reports to the most recent payment's
        // listener, which stays set after the callback until the paying screen is destroyed
        // (PaymenActivity.onDestroy clears it).
        onPayListener = payListener;
        mWXApi = WXAPIFactory.createWXAPI(activity, appid);
        PayReq payReq = new PayReq();
        payReq.appId = appid;
        payReq.partnerId = partnerId;
        payReq.prepayId = prepayId;
        payReq.packageValue = packageValue;
        payReq.nonceStr = nonce_str;
        payReq.timeStamp = timeStamp;
        payReq.sign = sign;
        // When the check fails the listener is already stored but nothing is sent, so no callback
        // follows for this attempt.
        if (check()){
            mWXApi.registerApp(appid);
            mWXApi.sendReq(payReq);
        }else {
            Toast.makeText(activity, "请先安装微信或检查微信版本",Toast.LENGTH_SHORT).show();
        }
    }

    // WeChat must be installed and support the pay API level
    private static boolean check() {
        return mWXApi.isWXAppInstalled() && mWXApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;

    }


    //回调
    public static void onResp(BaseResp resp) {
        // Any other error code matches no case, so no listener method runs.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (onPayListener != null) {
                    onPayListener.onSuccess();
                }
                break;
            case BaseResp.ErrCode.ERR_COMM:
                if (onPayListener != null) {
                    // errStr and errCode are joined with no separator; a null errStr and code -1
                    // give "null-1".
                    onPayListener.onError(resp.errStr + resp.errCode);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (onPayListener != null) {
                    onPayListener.onCancel();
                }
                break;
        }
    }

    public interface OnPayListener {
        public void onSuccess();

        public void onCancel();

        public void onError(String msg);
    }
}
