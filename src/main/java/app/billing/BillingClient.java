package app.billing;

import android.app.Activity;

/**
 * The app's billing client as its callers see it (BillingHelper, WebBridge, Settings2).
 */
public abstract class BillingClient {
    /** The version string the client sends to the billing service with its calls. */
    public abstract void setLibraryVersion(String libraryVersion);

    /**
     * Results come back through the listener, never as a return value.
     */
    public abstract void queryProductDetailsAsync(QueryProductDetailsParams params, QueryPurchasesListener listener);

    /**
     * Returns the result of starting the flow. The purchase itself arrives later through
     * PurchasesUpdatedListener.
     */
    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);
}
