/*
 * Wraps Google Play's billing service: a bound BillingService and state 2 make the client ready.
 * Product queries run on a lazily built thread pool and report back on the main thread, and a
 * timer on the caller's looper cancels a query that runs too long. Failures to start a call become
 * a BillingResult from BillingResponses rather than an exception. launchBillingFlow returns at
 * once; a flow that starts ends later through the broadcast receiver, while an immediate failure
 * goes straight to that receiver's listener.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import app.billingservice.BillingHelper;
import app.billingservice.BillingService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The billing client on Google Play's billing service: BillingHelper.connect binds it, service
 * calls run off the main thread with a timeout, and a purchase flow ends through the
 * PURCHASES_UPDATED broadcast that the broadcast manager's receiver hands to the listener.
 */
public final class BillingClientImpl extends BillingClient {
    /** 0 disconnected, 1 connecting, 2 connected, 3 closed. */
    public int state;
    /**
     * Sent to the service as playBillingLibraryVersion with each query and purchase request; null
     * until setLibraryVersion is called.
     */
    public String libraryVersion;
    public final boolean sendLibraryVersion;
    public final Context context;
    public final BillingBroadcastManager broadcastManager;
    public BillingServiceConnection serviceConnection;
    public BillingService service;
    public boolean acknowledgeSupported;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;

    public BillingClientImpl(boolean sendLibraryVersion, Context context, PurchasesUpdatedListener listener) {
        this.sendLibraryVersion = sendLibraryVersion;
        // Keeps the application context, so the client and its receiver hold no reference to the
        // caller's activity.
        this.context = context.getApplicationContext();
        this.broadcastManager = new BillingBroadcastManager(this.context, listener);
    }

    @Override
    public void setLibraryVersion(String libraryVersion) {
        this.libraryVersion = libraryVersion;
    }

    public boolean isReady() {
        // serviceConnection is not assigned in this class, so isReady stays false until the
        // binding code sets it as well as state 2 and a service.
        return state == 2 && service != null && serviceConnection != null;
    }

    public Handler getHandler() {
        // Uses the calling thread's looper when it has one, so the timeout check runs on that
        // thread; a thread without a looper falls back to the main thread.
        return Looper.myLooper() == null ? mainHandler : new Handler(Looper.myLooper());
    }

    /** The result for a call that could not start. */
    public BillingResult getConnectionResult() {
        // States 0 and 3 give SERVICE_DISCONNECTED (-1); states 1 and 2 give ERROR (6).
        return state == 0 || state == 3 ? BillingResponses.SERVICE_DISCONNECTED : BillingResponses.ERROR;
    }

    /** Runs the task off the main thread; if it is not done in time it is cancelled and onTimeout runs. */
    public Future<?> executeAsync(Callable<?> task, long timeoutMillis, final Runnable onTimeout, Handler handler) {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        try {
            // If submit throws, the catch below returns null and no timer is posted; callers treat
            // null as a call that could not start.
            final Future<?> future = executor.submit(task);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!future.isDone() && !future.isCancelled()) {
                        future.cancel(true);
                        BillingHelper.logWarning("BillingClient", "Async task is taking too long, cancel it!");
                        if (onTimeout != null) {
                            onTimeout.run();
                        }
                    }
                }
            }, (long) (timeoutMillis * 0.95));
            return future;
        } catch (Exception e) {
            BillingHelper.logError("BillingClient", "Async task throws exception!", e);
            return null;
        }
    }

    @Override
    public void queryProductDetailsAsync(final QueryProductDetailsParams params, final QueryPurchasesListener listener) {
        if (!isReady()) {
            // Reported synchronously on the calling thread, unlike the result of a query that
            // starts.
            listener.onQueryPurchasesResult(BillingResponses.SERVICE_DISCONNECTED, new ArrayList<ProductDetails>());
            return;
        }
        Callable<Object> query = new Callable<Object>() {
            @Override
            public Object call() {
                ArrayList<String> ids = new ArrayList<>();
                for (QueryProductDetailsParams.Product product : params.productList) {
                    ids.add(product.productId);
                }
                Bundle request = new Bundle();
                request.putStringArrayList("ITEM_ID_LIST", ids);
                request.putString("playBillingLibraryVersion", libraryVersion);
                final List<ProductDetails> found = new ArrayList<>();
                BillingResult result;
                try {
                    // API version 17. The type of the first product is used for the whole list,
                    // and an empty list makes get(0) throw, which the catch turns into
                    // SERVICE_ERROR.
                    Bundle reply = service.getProductDetails(17, context.getPackageName(), params.productList.get(0).productType, request);
                    result = BillingResponses.of(BillingHelper.getResponseCode(reply, "BillingClient"), reply.getString("DEBUG_MESSAGE"));
                    ArrayList<String> details = reply.getStringArrayList("DETAILS_LIST");
                    // Details are parsed only when the code is 0; a missing DETAILS_LIST leaves
                    // the list empty with that result.
                    for (int i = 0; result.responseCode == 0 && details != null && i < details.size(); i++) {
                        found.add(new ProductDetails(details.get(i)));
                    }
                } catch (Exception e) {
                    BillingHelper.logError("BillingClient", "queryProductDetailsAsync got an exception.", e);
                    result = BillingResponses.SERVICE_ERROR;
                }
                final BillingResult answer = result;
                // Delivered on the main thread, whatever thread called queryProductDetailsAsync.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onQueryPurchasesResult(answer, found);
                    }
                });
                return null;
            }
        };
        if (executeAsync(query, 30000L, new QueryPurchasesTask(listener), getHandler()) == null) {
            // null means the task never started, so the listener gets the connection result with
            // an empty list.
            listener.onQueryPurchasesResult(getConnectionResult(), new ArrayList<ProductDetails>());
        }
    }

    /** Starts Google Play's purchase flow; a flow that cannot start is reported to the listener at once. */
    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = BillingResponses.OK;
        if (!isReady()) {
            result = BillingResponses.SERVICE_DISCONNECTED;
        } else {
            // Only the first product of the list is bought; its offerToken goes out as
            // offerIdToken, null for a product built without one.
            BillingFlowParams.ProductDetailsParams details = params.productDetailsParamsList.get(0);
            Bundle extras = new Bundle();
            extras.putString("playBillingLibraryVersion", libraryVersion);
            extras.putString("offerIdToken", details.offerToken);
            try {
                Bundle reply = service.getBuyIntent(9, context.getPackageName(), details.productDetails.productId,
                        details.productDetails.productType, extras);
                result = BillingResponses.of(BillingHelper.getResponseCode(reply, "BillingClient"), reply.getString("DEBUG_MESSAGE"));
            } catch (Exception e) {
                BillingHelper.logError("BillingClient", "Exception while launching billing flow. Try to reconnect", e);
                result = BillingResponses.SERVICE_DISCONNECTED;
            }
        }
        if (result.responseCode != 0) {
            // Failures, including a disconnected client, go to the purchases listener with null
            // purchases as well as being returned; an OK start waits for the broadcast instead.
            broadcastManager.receiver.listener.onPurchasesUpdated(result, null);
        }
        return result;
    }
}
