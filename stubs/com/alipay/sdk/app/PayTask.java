// Stands in for com.alipay.sdk.app.PayTask (Alipay payment, a service not rebuilt here). There is no
// Alipay client, so payV2 answers with an unpaid result: resultStatus "6001" (cancelled), never "9000".
// Test hook: a test (never main code) may set resultForTests; payV2 then returns it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public static Map<String, String> resultForTests;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        if (resultForTests != null) {
            return resultForTests;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "本机没有支付宝客户端，未支付");
        return result;
    }
}
