/*
 * Callable that consumes a purchase by token through the billing service and reports the result.
 * When sendLibraryVersion is set, it calls consumePurchaseWithParams and reads RESPONSE_CODE from
 * the returned bundle. Otherwise it calls consumePurchase, which returns the code directly. A
 * service exception reaches the listener as SERVICE_ERROR. Otherwise a map with type "consume",
 * the result and the token is handed to the listener's ResultCallback, which must be an
 * app.billing3.ConsumeListener.
 */
package app.billing;

import android.os.Bundle;

import app.billing3.WebBridge.ResultCallback;
import app.billingservice.BillingHelper;
import app.billingservice.BillingService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public final class ConsumeTask implements Callable {
    public final ConsumeParams params;
    public final BillingClientImpl billingClient;
    public final ConsumeListener listener;

    public ConsumeTask(BillingClientImpl billingClient, ConsumeParams params, ConsumeListener listener) {
        this.billingClient = billingClient;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public final Object call() {
        int responseCode;
        String purchaseToken = params.purchaseToken;
        try {
            BillingHelper.logInfo("BillingClient", "Consuming purchase with token: " + purchaseToken);
            // The flag picks the bundle-based call, with first argument 9, over the plain call,
            // with first argument 3.
            if (billingClient.sendLibraryVersion) {
                BillingService service = billingClient.service;
                String packageName = billingClient.context.getPackageName();
                boolean sendVersion = billingClient.sendLibraryVersion;
                String libraryVersion = billingClient.libraryVersion;
                Bundle bundle = new Bundle();
                // The outer branch has already required the flag, so inside it the bundle always
                // carries the library version.
                if (sendVersion) {
                    bundle.putString("playBillingLibraryVersion", libraryVersion);
                }
                Bundle response = service.consumePurchaseWithParams(9, packageName, purchaseToken, bundle);
                responseCode = response.getInt("RESPONSE_CODE");
                BillingHelper.logResponse(response, "BillingClient");
            } else {
                responseCode = this.billingClient.service.consumePurchase(3, this.billingClient.context.getPackageName(), purchaseToken);
            }
            if (responseCode == 0) {
                BillingHelper.logInfo("BillingClient", "Successfully consumed purchase.");
            } else {
                BillingHelper.logWarning("BillingClient", "Error consuming purchase with token. Response code: " + responseCode);
            }
        } catch (Exception e) {
            BillingHelper.logError("BillingClient", "Error consuming purchase!", e);
            ((app.billing3.ConsumeListener) listener).onConsumeResult(BillingResponses.SERVICE_ERROR, purchaseToken);
            return null;
        }

        app.billing3.ConsumeListener handler = (app.billing3.ConsumeListener) listener;
        try {
            Map<String, Object> data = new HashMap<>();
            data.put("type", "consume");
            // On success with no callback nothing is reported. On failure onResult is called with
            // no null check, so a null callback throws and is handled by the catch below.
            if (responseCode == 0) {
                if (handler.callback == null) {
                    return null;
                }
                data.put("result", true);
                data.put("purchaseToken", purchaseToken);
            } else {
                data.put("purchaseToken", purchaseToken);
                data.put("result", false);
            }
            ((ResultCallback) handler.callback).onResult(data);
        } catch (Exception e) {
            // Any exception while building or delivering the result, including one thrown by the
            // callback, is reported as SERVICE_ERROR with the token.
            BillingHelper.logError("BillingClient", "Error consuming purchase!", e);
            handler.onConsumeResult(BillingResponses.SERVICE_ERROR, purchaseToken);
        }
        return null;
    }
}
