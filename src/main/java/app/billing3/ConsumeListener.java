package app.billing3;

import app.billing.g_2;
import app.billing.i_2;

import java.util.HashMap;

/**
 * Turns a consume response into a result map for the callback; the bridge argument is not stored.
 */
public class ConsumeListener implements i_2 {

    public final WebBridge.ResultCallback callback;

    public ConsumeListener(WebBridge webBridge, WebBridge.ResultCallback callback) {
        this.callback = callback;
    }
    @Override
    public void a(g_2 responseCode, String purchaseToken) {

        // With no callback nothing is reported, whatever the response code.
        if(callback != null) {
            // 응답 코드 0: 성공
            if (responseCode.a == 0) {
                HashMap<String, Object> result = new HashMap<>();
                result.put("type", "consume");
                result.put("purchaseToken", purchaseToken);
                result.put("result", true);
                callback.onResult(result);
            } else {
                HashMap<String, Object> result = new HashMap<>();
                result.put("type", "consume");
                result.put("purchaseToken", purchaseToken);
                result.put("result", false);
                callback.onResult(result);
            }
        }
    }
}
