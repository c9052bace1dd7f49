// Stand-in for Google Play's billing service (the Play Store's in-app billing service that the app
// binds through "com.android.vending.billing.InAppBillingService.BIND"), which cannot be had here.
// It knows its own product catalogue and keeps the purchases it sold. A purchase flow ends with the
// user cancelling it, told to the app by the PURCHASES_UPDATED broadcast as Play tells it; only after
// the caller's own payNextPurchase() is the next flow paid.
package billing;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import app.billingservice.BillingService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Answers the app's billing calls from a fixed catalogue and an in-memory purchase list, and ends
 * each purchase flow with no screen: it pays if payNextPurchase was called since the last flow
 * that got past its checks, and cancels otherwise.
 */
public class PlayBillingStandIn extends Binder implements BillingService {
    /**
     * Only these two products exist here, unlike Play, which serves the products set up for the
     * app.
     */
    private static final String CATALOGUE = "["
            + "{\"productId\":\"item1\",\"type\":\"inapp\"},"
            + "{\"productId\":\"subscribe1\",\"type\":\"subs\","
            + "\"subscriptionOfferDetails\":[{\"offerIdToken\":\"subscribe1-monthly\"}]}]";

    private final Context context;
    private final Map<String, JSONObject> catalogue = new HashMap<>();
    /** purchase token → the purchase, while the user owns it */
    private final Map<String, Map<String, Object>> purchases = new LinkedHashMap<>();
    private boolean payNext;

    public PlayBillingStandIn(Context context) {
        this.context = context;
        attachInterface(this, DESCRIPTOR);
        try {
            JSONArray products = new JSONArray(CATALOGUE);
            for (int i = 0; i < products.length(); i++) {
                catalogue.put(products.getJSONObject(i).getString("productId"), products.getJSONObject(i));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user pays in the next purchase flow. */
    public synchronized void payNextPurchase() {
        payNext = true;
    }

    /** The purchase of this product that the user still owns (bought and not consumed), or null. */
    public synchronized JSONObject ownedPurchase(String productId) {
        for (Map<String, Object> purchase : purchases.values()) {
            if (productId.equals(purchase.get("productId"))) {
                return new JSONObject(purchase);
            }
        }
        return null;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return "inapp".equals(type) || "subs".equals(type) ? 0 : 3;
    }

    @Override
    public synchronized Bundle getProductDetails(int apiVersion, String packageName, String type, Bundle request) {
        ArrayList<String> details = new ArrayList<>();
        for (String productId : request.getStringArrayList("ITEM_ID_LIST")) {
            JSONObject product = catalogue.get(productId);
            if (product != null && type.equals(product.optString("type"))) {
                details.add(product.toString());
            }
        }
        Bundle reply = reply(0, null);
        reply.putStringArrayList("DETAILS_LIST", details);
        return reply;
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String productId, String type, Bundle extras) {
        JSONObject product = catalogue.get(productId);
        if (product == null || !type.equals(product.optString("type"))) {
            return reply(4, "Item is unavailable.");
        }
        if (ownedPurchase(productId) != null) {
            return reply(7, "Item is already owned.");
        }
        final Intent end = new Intent("com.android.vending.billing.PURCHASES_UPDATED").setPackage(packageName);
        // No purchase screen is shown and the reply holds no buy intent; payNext alone decides the
        // outcome, whereas on Play the user decides on Play's own screen.
        if (payNext) {
            payNext = false;
            String token = UUID.randomUUID().toString();
            Map<String, Object> purchase = new LinkedHashMap<>();
            purchase.put("orderId", "GPA." + token.substring(0, 8));
            purchase.put("packageName", packageName);
            purchase.put("productId", productId);
            purchase.put("purchaseTime", System.currentTimeMillis());
            purchase.put("purchaseState", 0);
            purchase.put("purchaseToken", token);
            purchase.put("quantity", 1);
            purchase.put("acknowledged", false);
            // Purchases live only in this object, so a new instance owns nothing, unlike Play,
            // which keeps them for the user's account.
            purchases.put(token, purchase);
            ArrayList<String> data = new ArrayList<>();
            data.add(new JSONObject(purchase).toString());
            end.putExtra("RESPONSE_CODE", 0).putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", data);
        } else {
            end.putExtra("RESPONSE_CODE", 1).putExtra("DEBUG_MESSAGE", "User canceled.");
        }
        // the flow's screen is Play's; the app hears its end later, on its main thread
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(end);
            }
        });
        return reply(0, null);
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        Map<String, Object> purchase = purchases.get(purchaseToken);
        if (purchase == null || !"inapp".equals(catalogue.get(purchase.get("productId")).optString("type"))) {
            return 8;
        }
        purchases.remove(purchaseToken);
        return 0;
    }

    @Override
    public Bundle consumePurchaseWithParams(int apiVersion, String packageName, String purchaseToken, Bundle extras) throws RemoteException {
        int code = consumePurchase(apiVersion, packageName, purchaseToken);
        return reply(code, code == 0 ? null : "Item is not owned by the user.");
    }

    @Override
    public synchronized Bundle acknowledgePurchase(int apiVersion, String packageName, String purchaseToken, Bundle extras) throws RemoteException {
        Map<String, Object> purchase = purchases.get(purchaseToken);
        if (purchase == null) {
            return reply(8, "Item is not owned by the user.");
        }
        purchase.put("acknowledged", true);
        return reply(0, null);
    }

    private static Bundle reply(int responseCode, String debugMessage) {
        Bundle reply = new Bundle();
        reply.putInt("RESPONSE_CODE", responseCode);
        reply.putString("DEBUG_MESSAGE", debugMessage);
        return reply;
    }
}
