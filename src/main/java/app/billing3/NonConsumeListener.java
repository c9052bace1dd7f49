/*
 * Reports the outcome of acknowledging a purchase to the stored callback, as a map with type
 * "non-consume" and a boolean result flag. Unlike the consume result, it carries no purchase
 * token.
 */
package app.billing3;

import app.billing.AcknowledgeListener;
import app.billing.BillingResult;

import java.util.HashMap;

public class NonConsumeListener implements AcknowledgeListener {

    public final WebBridge.ResultCallback callback;

    public NonConsumeListener(WebBridge webBridge, WebBridge.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAcknowledgeResult(BillingResult responseCode) {
        // 응답 코드 0: 성공
        if (responseCode.responseCode == 0) {
            if(callback != null) {
                HashMap<String, Object> result = new HashMap<>();
                result.put("type", "non-consume");
                result.put("result", true);
                callback.onResult(result);
            }
        } else {
            // Without a callback, the failure is dropped, just as the success branch skips
            // reporting.
            if (callback == null) {
                return;
            }
            HashMap<String, Object> result = new HashMap<>();
            result.put("type", "non-consume");
            result.put("result", false);
            callback.onResult(result);
        }
    }
}
