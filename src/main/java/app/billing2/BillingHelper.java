/*
 * Connects a billing client to the Play Store billing service and launches purchase flows for
 * single products. Product details it has looked up are cached by id in the products map. connect
 * reports setup through a listener that calls the SetupCallback only on response code 0.
 * launchPurchase works in two passes: on a cache miss it queries the product asynchronously, and
 * ProductQueryListener fills the map and calls it again. The second pass either reports
 * ITEM_UNAVAILABLE or starts the billing flow. Purchase results and unavailability both go to
 * handle, cast to WebBridge, so billingClient and handle must be assigned before use.
 */
package app.billing2;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.util.Log;

import app.billing3.WebBridge;
import app.billing.BillingBroadcastManager;
import app.billing.BillingClient;
import app.billing.BillingClientImpl;
import app.billing.BillingClientStateListener;
import app.billing.BillingFlowParams;
import app.billing.BillingResponses;
import app.billing.BillingResult;
import app.billing.BillingServiceConnection;
import app.billing.ProductDetails;
import app.billing.Purchase;
import app.billing.PurchasesUpdatedListener;
import app.billing.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BillingHelper implements PurchasesUpdatedListener
{
	public Activity activity;
	public BillingClient billingClient;
	/**
	 * Always cast to WebBridge when reporting, so whatever is assigned here must be a WebBridge.
	 */
	public BillingHandle handle;

	/**
	 * Per product id this holds ProductDetails once found, or the string "empty" when a query did
	 * not return the id. It holds null after that miss was reported, so the next attempt queries
	 * again.
	 */
	public HashMap<String, Object> products;

	public void connect(final SetupCallback callback)
	{
		BillingClientStateListener listener = new BillingClientStateListener()
		{
			@Override
			public void onBillingSetupFinished(BillingResult billingResult)
			{
				// Any other code is dropped here, so the callback runs only for a successful
				// setup.
				if (billingResult.responseCode == 0)
				{
					if (callback != null)
					{
						callback.onComplete();
					}
				}
			}
		};
		// binds the billing client to the Play Store billing service
		BillingClientImpl client = (BillingClientImpl) billingClient;
		BillingResult result;
		// The outcomes known at once are: ready gives OK, state 1 gives CLIENT_CONNECTING, state 3
		// gives SERVICE_DISCONNECTED. Each still passes through the listener at the end, so of
		// these only the ready case calls back.
		if (client.isReady())
		{
			app.billingservice.BillingHelper.logInfo("BillingClient", "Service connection is valid. No need to re-initialize.");
			result = BillingResponses.OK;
		}
		else if (client.state == 1)
		{
			app.billingservice.BillingHelper.logWarning("BillingClient", "Client is already in the process of connecting to billing service.");
			result = BillingResponses.CLIENT_CONNECTING;
		}
		else if (client.state == 3)
		{
			app.billingservice.BillingHelper.logWarning("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
			result = BillingResponses.SERVICE_DISCONNECTED;
		}
		else
		{
			// Marking state 1 first makes a second connect during binding take the
			// CLIENT_CONNECTING branch.
			client.state = 1;
			BillingBroadcastManager broadcastManager = client.broadcastManager;
			IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
			filter.addAction("com.android.vending.billing.ALTERNATIVE_BILLING");
			BillingBroadcastManager.PurchasesReceiver receiver = broadcastManager.receiver;
			Context context = broadcastManager.context;
			// The registered flag keeps the receiver from being registered twice when connect runs
			// again after a failed bind.
			if (!receiver.registered)
			{
				context.registerReceiver(receiver.manager.receiver, filter);
				receiver.registered = true;
			}
			app.billingservice.BillingHelper.logInfo("BillingClient", "Starting in-app billing setup.");
			client.serviceConnection = new BillingServiceConnection(client, listener);
			Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			intent.setPackage("com.android.vending");
			// Only the first service resolved for the bind action is tried.
			List<ResolveInfo> services = client.context.getPackageManager().queryIntentServices(intent, 0);
			if (services != null && !services.isEmpty())
			{
				ServiceInfo serviceInfo = services.get(0).serviceInfo;
				if (serviceInfo != null)
				{
					String packageName = serviceInfo.packageName;
					String className = serviceInfo.name;
					String message;
					// The resolved service must belong to the Play Store package and name a class;
					// otherwise the device is treated as having no valid store.
					if ("com.android.vending".equals(packageName) && className != null)
					{
						ComponentName component = new ComponentName(packageName, className);
						Intent bindIntent = new Intent(intent);
						bindIntent.setComponent(component);
						bindIntent.putExtra("playBillingLibraryVersion", client.libraryVersion);
						// On a successful bind connect returns without calling the listener, which
						// was handed to the BillingServiceConnection above instead.
						if (client.context.bindService(bindIntent, client.serviceConnection, Context.BIND_AUTO_CREATE))
						{
							app.billingservice.BillingHelper.logInfo("BillingClient", "Service was bonded successfully.");
							return;
						}
						message = "Connection to Billing service is blocked.";
					}
					else
					{
						message = "The device doesn't have valid Play Store.";
					}
					app.billingservice.BillingHelper.logWarning("BillingClient", message);
				}
			}
			// The client goes back to state 0 so a later connect can start over.
			client.state = 0;
			app.billingservice.BillingHelper.logInfo("BillingClient", "Billing service unavailable on device.");
			result = BillingResponses.BILLING_UNAVAILABLE;
		}
		// Reached on every path except a successful bind.
		listener.onBillingSetupFinished(result);
	}

	public void launchPurchase(final String productId, final String type)
	{
		if (products.get(productId) == null)
		{
			SetupCallback callback = new SetupCallback()
			{
				@Override
				public void onComplete()
				{
					launchPurchase(productId, type);
				}
			};
			// Example: type "consume" queries "inapp"; "subs", null or any other value queries
			// "subs".
			String productType = "consume".equals(type) ? "inapp" : "subs";

			QueryProductDetailsParams.Builder paramsBuilder = new QueryProductDetailsParams.Builder();
			QueryProductDetailsParams.Product.Builder builder = new QueryProductDetailsParams.Product.Builder();
			builder.productId = productId;
			builder.productType = productType;
			// A null id always gets here, because products.get(null) yields null whether or not a
			// null key is stored. It is rejected before any query.
			if (productId == null) {
				throw new IllegalArgumentException("Product id must be provided.");
			}
			List<QueryProductDetailsParams.Product> products = Collections.singletonList(new QueryProductDetailsParams.Product(builder));

			if (products.isEmpty()) {
				throw new IllegalArgumentException("Product list cannot be empty.");
			}
			// A query may not mix in-app and subscription products; here the list holds just the
			// one product.
			boolean containsInapp = false;
			boolean containsSubs = false;
			Iterator listIterator = products.listIterator();
			while(listIterator.hasNext()){
				QueryProductDetailsParams.Product product = (QueryProductDetailsParams.Product)listIterator.next();
				containsInapp |= product.productType.equals("inapp");
				containsSubs |= product.productType.equals("subs");
			}

			if (containsInapp && containsSubs) {
				throw new IllegalArgumentException("All products should be of the same product type.");
			}
			paramsBuilder.productList = Collections.unmodifiableList(products);

			QueryProductDetailsParams params = new QueryProductDetailsParams(paramsBuilder);

			// The listener caches the result and runs callback, which re-enters launchPurchase for
			// this id.
			billingClient.queryProductDetailsAsync(params, new ProductQueryListener(this, productId, callback));
			return;
		}
		else if (!(products.get(productId) instanceof ProductDetails))
		{
			// Any non-null entry other than ProductDetails is the "empty" marker left by a query
			// that did not return this id.
			Log.wtf("InAppService", "No productId");
			// Clearing the entry makes the next launchPurchase for this id query again instead of
			// failing straight away.
			products.put(productId, null);
			WebBridge bridge = (WebBridge) handle;
			bridge.onPurchasesUpdated(BillingResponses.ITEM_UNAVAILABLE, null);
			return;
		}
		ProductDetails productDetails = (ProductDetails)products.get(productId);
		BillingFlowParams.Builder flowBuilder;
		ArrayList productDetailsParams;
		// One-time products need no offer token.
		if ("consume".equals(type))
		{
			BillingFlowParams.ProductDetailsParams.Builder detailsBuilder = new BillingFlowParams.ProductDetailsParams.Builder();
			detailsBuilder.productDetails = productDetails;
			List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = Collections.singletonList(detailsBuilder.build());

			flowBuilder = new BillingFlowParams.Builder();
			productDetailsParams = new ArrayList<>(productDetailsParamsList);
		}
		else
		{
			// Subscriptions are bought through the first listed offer's token, so get(0) needs at
			// least one offer.
			String offerToken = ((ProductDetails.SubscriptionOfferDetails) productDetails.subscriptionOfferDetails.get(0)).offerToken;
			BillingFlowParams.ProductDetailsParams.Builder detailsBuilder = new BillingFlowParams.ProductDetailsParams.Builder();
			detailsBuilder.productDetails = productDetails;
			detailsBuilder.offerToken = offerToken;
			List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = Collections.singletonList(detailsBuilder.build());

			flowBuilder = new BillingFlowParams.Builder();
			productDetailsParams = new ArrayList<>(productDetailsParamsList);
		}
		flowBuilder.productDetailsParamsList = productDetailsParams;
		BillingFlowParams billingFlowParams = flowBuilder.build();
		billingClient.launchBillingFlow(activity, billingFlowParams);
	}

	/**
	 * Forwards every purchase update unchanged to the handle.
	 */
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
	{
		((WebBridge) handle).onPurchasesUpdated(billingResult, purchases);
	}

	/**
	 * Only activity and the product cache are set; billingClient and handle stay null.
	 */
	public BillingHelper(Activity activity)
	{
		this.activity = activity;
		products = new HashMap<>();
	}

	public interface BillingHandle {

	}

	/**
	 * Run once per successful setup or completed product query.
	 */
	public interface SetupCallback
	{
		public void onComplete();
	}
}
