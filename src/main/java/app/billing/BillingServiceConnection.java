/*
 * On connection it stores the service on the client, checks subscription support, marks the client
 * connected and reports the outcome to the setup listener. On disconnection it clears the service
 * and state so isReady turns false.
 */
package app.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.billingservice.BillingHelper;
import app.billingservice.BillingService;

/**
 * The connection BillingHelper.connect binds Google Play's billing service with; it readies the
 * client and tells the setup listener.
 */
public final class BillingServiceConnection implements ServiceConnection {
    public final BillingClientImpl client;
    public final BillingClientStateListener listener;

    public BillingServiceConnection(BillingClientImpl client, BillingClientStateListener listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        BillingHelper.logInfo("BillingClient", "Billing service connected.");
        client.service = (BillingService) binder.queryLocalInterface(BillingService.DESCRIPTOR);
        BillingResult result;
        try {
            // acknowledgeSupported is true only when subscription billing at API version 9 answers
            // 0; a call that throws skips the state change.
            client.acknowledgeSupported = client.service.isBillingSupported(9, client.context.getPackageName(), "subs") == 0;
            client.state = 2;
            result = BillingResponses.OK;
        } catch (Exception e) {
            BillingHelper.logError("BillingClient", "Billing service does not answer.", e);
            client.service = null;
            // Back to disconnected, so later calls return SERVICE_DISCONNECTED instead of using a
            // dead service.
            client.state = 0;
            result = BillingResponses.SERVICE_DISCONNECTED;
        }
        listener.onBillingSetupFinished(result);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        BillingHelper.logWarning("BillingClient", "Billing service disconnected.");
        // The setup listener is not told here; calls made after this see isReady false.
        client.service = null;
        client.state = 0;
    }
}
