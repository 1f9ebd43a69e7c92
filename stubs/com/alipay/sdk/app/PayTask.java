// Stand-in for Alipay's PayTask (not served in the API the app calls; the real SDK talks to
// Alipay's gateways): Alipay is a billing service absent here, so payV2 never pays and answers
// "6001" (not paid) at once.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "支付宝不可用（替身），未支付");
        return result;
    }
}
