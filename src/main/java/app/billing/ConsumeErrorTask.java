package app.billing;

/**
 * Reports SERVICE_TIMEOUT for the token in params; the listener must be an app.billing3.ConsumeListener.
 */
public final class ConsumeErrorTask implements Runnable {
    public final ConsumeListener listener;
    public final ConsumeParams params;

    public ConsumeErrorTask(ConsumeListener listener, ConsumeParams params) {
        this.listener = listener;
        this.params = params;
    }

    @Override
    public final void run() {
        ((app.billing3.ConsumeListener) listener).onConsumeResult(BillingResponses.SERVICE_TIMEOUT, params.purchaseToken);
    }
}
