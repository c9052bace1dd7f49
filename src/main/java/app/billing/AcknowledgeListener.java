package app.billing;

/**
 * Receives the result of acknowledging a purchase.
 */
public interface AcknowledgeListener {
    /**
     * Called with the outcome of one acknowledge call.
     */
    void onAcknowledgeResult(BillingResult billingResult);
}
