// Stand-in for the Alipay payment SDK (not served by any registry). Billing is not rebuilt: every
// payment answers unpaid (resultStatus 6001, cancelled), unless a test's own call to
// setTestResultStatus set another status.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String UNPAID = "6001";
    private static String testResultStatus;

    /** Test-only: the resultStatus later payments answer ("9000" is paid); null puts back unpaid. */
    public static void setTestResultStatus(String status) {
        testResultStatus = status;
    }

    public PayTask(Activity activity) {
    }

    private static String status() {
        return testResultStatus != null ? testResultStatus : UNPAID;
    }

    /** Answers resultStatus, result and memo as a map. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status());
        result.put("result", "");
        result.put("memo", UNPAID.equals(status()) ? "not paid" : "");
        return result;
    }

    /** Answers the same fields as one string: resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo, boolean showLoading) {
        Map<String, String> result = payV2(orderInfo, showLoading);
        return "resultStatus={" + result.get("resultStatus") + "};memo={" + result.get("memo")
                + "};result={" + result.get("result") + "}";
    }
}
