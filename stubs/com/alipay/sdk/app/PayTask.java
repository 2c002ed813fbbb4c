// Stand-in for the Alipay app payment task (PayTask): a billing stand-in that takes no money. It
// answers "6001" (user cancelled, unpaid) unless a test's own call to setNextResultPaid(true) makes
// the next payment answer "9000" (paid). Called off the main thread, as the app does.
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static boolean nextResultPaid;
    private static String lastOrderInfo;

    public PayTask(Activity activity) {
    }

    /** For tests only: makes the next payV2 call (one call) answer paid or unpaid. */
    public static synchronized void setNextResultPaid(boolean paid) {
        nextResultPaid = paid;
    }

    /** The order string of the last payV2 call, or null. */
    public static synchronized String getLastOrderInfo() {
        return lastOrderInfo;
    }

    /** Returns resultStatus, result and memo, as the app's PayResult reads them. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        boolean paid;
        synchronized (PayTask.class) {
            lastOrderInfo = orderInfo;
            paid = nextResultPaid;
            nextResultPaid = false;
        }
        Map<String, String> result = new HashMap<>();
        if (paid) {
            String info;
            try {
                info = new JSONObject().put("orderInfo", orderInfo).put("paid", true).toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            result.put("resultStatus", "9000");
            result.put("result", info);
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "User cancelled.");
        }
        return result;
    }
}
