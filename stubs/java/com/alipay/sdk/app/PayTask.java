/*
 * Stand-in for the payment SDK (a billing service, not served): every payment answers unpaid
 * (resultStatus 6001, cancelled). Only a test's own call to setPaidForTest may change that.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean paid;

    public PayTask(Activity activity) {
    }

    public static void setPaidForTest(boolean value) {
        paid = value;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", paid ? orderInfo : "");
        result.put("memo", paid ? "" : "用户取消");
        return result;
    }
}
