package app.billing;

/**
 * Told once the billing client's connection to the billing service is set up or has failed.
 */
public interface BillingClientStateListener {
    /**
     * Called from onServiceConnected with OK, or with SERVICE_DISCONNECTED when the first service
     * call fails.
     */
    void onBillingSetupFinished(BillingResult billingResult);
}
