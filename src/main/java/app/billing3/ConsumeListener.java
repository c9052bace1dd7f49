/*
 * Turns a consume result into a map holding type "consume", the purchase token and a boolean
 * success flag, then passes it to the stored callback. Nothing is reported when the callback is
 * null.
 */
package app.billing3;

import app.billing.BillingResult;

import java.util.HashMap;

public class ConsumeListener implements app.billing.ConsumeListener {

    public final WebBridge.ResultCallback callback;

    public ConsumeListener(WebBridge webBridge, WebBridge.ResultCallback callback) {
        this.callback = callback;
    }
    public void onConsumeResult(BillingResult responseCode, String purchaseToken) {

        if(callback != null) {
            // 응답 코드 0: 성공
            if (responseCode.responseCode == 0) {
                HashMap<String, Object> result = new HashMap<>();
                result.put("type", "consume");
                result.put("purchaseToken", purchaseToken);
                result.put("result", true);
                callback.onResult(result);
            } else {
                // Any nonzero code yields result false, with the same keys as the success map, so
                // the receiver sees one map shape either way.
                HashMap<String, Object> result = new HashMap<>();
                result.put("type", "consume");
                result.put("purchaseToken", purchaseToken);
                result.put("result", false);
                callback.onResult(result);
            }
        }
    }
}
