/*
 * Builds one receiver per manager and ties it to the listener given at construction. On each
 * PURCHASES_UPDATED broadcast the receiver turns the intent's extras into a BillingResult and a
 * list of Purchase objects and passes both to that listener. BillingClientImpl also calls the same
 * listener through this receiver when a flow fails to start.
 */
package app.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.billingservice.BillingHelper;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the receiver that a purchase flow ends through: the PURCHASES_UPDATED broadcast, handed to
 * the purchases-updated listener. BillingHelper.connect registers it once.
 */
public final class BillingBroadcastManager {
    public final Context context;
    public final PurchasesReceiver receiver;

    public BillingBroadcastManager(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.receiver = new PurchasesReceiver(this, listener);
    }

    public static final class PurchasesReceiver extends BroadcastReceiver {
        public final BillingBroadcastManager manager;
        public final PurchasesUpdatedListener listener;
        public boolean registered;

        public PurchasesReceiver(BillingBroadcastManager manager, PurchasesUpdatedListener listener) {
            this.manager = manager;
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // With no extras the code read is ERROR (6) and the message is null, so a bare
            // broadcast reports a failure.
            BillingResult result = BillingResponses.of(BillingHelper.getResponseCode(extras, "BillingBroadcastManager"),
                    extras == null ? null : extras.getString("DEBUG_MESSAGE"));
            ArrayList<String> data = extras == null ? null : extras.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            // Purchases stay null, not empty, when the broadcast has no INAPP_PURCHASE_DATA_LIST.
            // An entry that is not valid JSON is logged and skipped, so the list can be shorter
            // than the data.
            List<Purchase> purchases = data == null ? null : new ArrayList<Purchase>();
            for (int i = 0; data != null && i < data.size(); i++) {
                try {
                    purchases.add(new Purchase(data.get(i)));
                } catch (JSONException e) {
                    BillingHelper.logError("BillingBroadcastManager", "Got an exception trying to decode the purchase!", e);
                }
            }
            listener.onPurchasesUpdated(result, purchases);
        }
    }
}
