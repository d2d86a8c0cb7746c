// Stand-in for Alipay's PayTask (payment service): no payment is made, so every order answers
// unpaid (resultStatus 6001, cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Tests alone may set this to have orders answer paid (9000); production code never sets it. */
    public static boolean testPaid = false;

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", testPaid ? "9000" : "6001");
        result.put("result", "");
        result.put("memo", testPaid ? "" : "payment is not available");
        return result;
    }
}
