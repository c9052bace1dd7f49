/*
 * Callable that acknowledges a purchase through the billing service held by BillingClientImpl and
 * reports the outcome. An exception from the service call reaches the listener as SERVICE_ERROR.
 * Otherwise the response code becomes a map with type "non-consume" and a boolean result, which is
 * passed to the listener's ResultCallback. The listener must be a NonConsumeListener or the casts
 * fail.
 */
package app.billing;

import android.os.Bundle;

import app.billing3.NonConsumeListener;
import app.billing3.WebBridge.ResultCallback;
import app.billingservice.BillingHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public final class AcknowledgeTask implements Callable {
    public final AcknowledgeParams params;
    public final BillingClientImpl billingClient;
    public final AcknowledgeListener listener;

    public AcknowledgeTask(BillingClientImpl billingClient, AcknowledgeParams params, AcknowledgeListener listener) {
        this.billingClient = billingClient;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public final Object call() {
        Bundle bundle;
        try {
            // The request bundle comes from BillingHelper, built from params and the client's
            // library version.
            bundle = this.billingClient.service.acknowledgePurchase(9,
                    this.billingClient.context.getPackageName(),
                    this.params.purchaseToken,
                    BillingHelper.createAcknowledgeBundle(this.params, this.billingClient.libraryVersion));
        } catch (Exception e) {
            BillingHelper.logError("BillingClient", "Error acknowledge purchase!", e);
            AcknowledgeListener acknowledgeListener = listener;
            ((NonConsumeListener) acknowledgeListener).onAcknowledgeResult(BillingResponses.SERVICE_ERROR);
            return null;
        }

        int responseCode = BillingHelper.getResponseCode(bundle, "BillingClient");
        BillingHelper.logResponse(bundle, "BillingClient");

        // With no callback the response is only logged, and the listener hears neither success nor
        // failure.
        Object callback = ((NonConsumeListener) listener).callback;
        if (callback == null) {
            return null;
        }
        Map<String, Object> data = new HashMap<>();
        // Only code 0 gives result true; any other code, such as 7, gives false with the same
        // type.
        if (responseCode == 0) {
            data.put("type", "non-consume");
            data.put("result", true);
        } else {
            data.put("type", "non-consume");
            data.put("result", false);
        }
        ((ResultCallback) callback).onResult(data);
        return null;
    }
}
