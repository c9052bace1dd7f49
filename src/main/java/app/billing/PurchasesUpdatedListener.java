package app.billing;

import java.util.List;

/**
 * Receives the end of a purchase flow: its result and the purchases it brought (null when none).
 */
public interface PurchasesUpdatedListener {
    /**
     * purchases is null when the broadcast has no list or the flow failed to start.
     */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
