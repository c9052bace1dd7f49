package app.billing;

import app.billing3.ConsumeResultHandler;

/**
 * Reports SERVICE_TIMEOUT for the token in params; the listener must be a ConsumeResultHandler.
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
        ((ConsumeResultHandler) listener).onConsumeResult(BillingResponses.SERVICE_TIMEOUT, params.purchaseToken);
    }
}
