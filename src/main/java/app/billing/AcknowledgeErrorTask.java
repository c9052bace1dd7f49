/*
 * Runnable that tells an acknowledge listener the service timed out; the listener is cast to
 * app.billing3.NonConsumeListener, so it must be one.
 */
package app.billing;

import app.billing3.NonConsumeListener;

public final class AcknowledgeErrorTask implements Runnable {
    public final AcknowledgeListener listener;

    public AcknowledgeErrorTask(AcknowledgeListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        ((NonConsumeListener) listener).onAcknowledgeResult(BillingResponses.SERVICE_TIMEOUT);
    }
}
