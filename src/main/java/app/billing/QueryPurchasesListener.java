package app.billing;

import java.util.List;

/**
 * Receives the product details that a query found (empty on failure or timeout).
 */
public interface QueryPurchasesListener {
    /**
     * Called on the main thread after a service reply. When the client is not ready or the task
     * did not start, it runs on the caller's thread.
     */
    void onQueryPurchasesResult(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
