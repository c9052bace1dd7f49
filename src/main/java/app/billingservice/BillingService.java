package app.billingservice;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Google Play's in-app billing service as the app's billing client calls it, bound through
 * "com.android.vending.billing.InAppBillingService.BIND". Reply bundles carry RESPONSE_CODE and
 * DEBUG_MESSAGE.
 */
public interface BillingService extends IInterface {
    /**
     * BillingServiceConnection looks up the local interface by this token, so it must match the
     * service's own token.
     */
    String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    /** 0 when the given product type is supported at this API version. */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /** DETAILS_LIST: the JSON of each product of the given type named in ITEM_ID_LIST. */
    Bundle getProductDetails(int apiVersion, String packageName, String type, Bundle request) throws RemoteException;

    /** Starts the purchase flow; it ends with the PURCHASES_UPDATED broadcast to the package. */
    Bundle getBuyIntent(int apiVersion, String packageName, String productId, String type, Bundle extras) throws RemoteException;

    /**
     * Returns the response code directly. consumePurchaseWithParams returns it inside a bundle.
     */
    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    Bundle consumePurchaseWithParams(int apiVersion, String packageName, String purchaseToken, Bundle extras) throws RemoteException;

    Bundle acknowledgePurchase(int apiVersion, String packageName, String purchaseToken, Bundle extras) throws RemoteException;
}
