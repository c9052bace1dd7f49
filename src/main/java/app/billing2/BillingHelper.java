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
import app.billing.b0;
import app.billing.c0;
import app.billing.c_2;
import app.billing.d_2;
import app.billing.e_2;
import app.billing.f_2;
import app.billing.g_2;
import app.billing.j_2;
import app.billing.m;
import app.billing.n;
import app.billing.w;
import app.billing.x;
import c.f.b.b.g.h.i_2;
import c.f.b.b.g.h.s;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BillingHelper implements m
{
	public Activity activity;
	public c_2 billingClient;
	public BillingHandle handle;

	public HashMap<String, Object> products;

	public void connect(final SetupCallback callback)
	{
		e_2 listener = new e_2()
		{
			@Override
			public void a(g_2 billingResult)
			{
				if (billingResult.a == 0)
				{
					if (callback != null)
					{
						callback.onComplete();
					}
				}
			}
		};
		// binds the billing client to the Play Store billing service
		d_2 client = (d_2) billingClient;
		g_2 result;
		if (client.d())
		{
			i_2.i("BillingClient", "Service connection is valid. No need to re-initialize.");
			result = x.h;
		}
		else if (client.a == 1)
		{
			i_2.j("BillingClient", "Client is already in the process of connecting to billing service.");
			result = x.d;
		}
		else if (client.a == 3)
		{
			i_2.j("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
			result = x.i;
		}
		else
		{
			client.a = 1;
			c0 broadcastManager = client.d;
			IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
			filter.addAction("com.android.vending.billing.ALTERNATIVE_BILLING");
			b0 receiver = broadcastManager.b;
			Context context = broadcastManager.a;
			if (!receiver.d)
			{
				context.registerReceiver(receiver.e.b, filter);
				receiver.d = true;
			}
			i_2.i("BillingClient", "Starting in-app billing setup.");
			client.g = new w(client, listener);
			Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			intent.setPackage("com.android.vending");
			List<ResolveInfo> services = client.e.getPackageManager().queryIntentServices(intent, 0);
			if (services != null && !services.isEmpty())
			{
				ServiceInfo serviceInfo = services.get(0).serviceInfo;
				if (serviceInfo != null)
				{
					String packageName = serviceInfo.packageName;
					String className = serviceInfo.name;
					String message;
					if ("com.android.vending".equals(packageName) && className != null)
					{
						ComponentName component = new ComponentName(packageName, className);
						Intent bindIntent = new Intent(intent);
						bindIntent.setComponent(component);
						bindIntent.putExtra("playBillingLibraryVersion", client.b);
						if (client.e.bindService(bindIntent, client.g, Context.BIND_AUTO_CREATE))
						{
							i_2.i("BillingClient", "Service was bonded successfully.");
							return;
						}
						message = "Connection to Billing service is blocked.";
					}
					else
					{
						message = "The device doesn't have valid Play Store.";
					}
					i_2.j("BillingClient", message);
				}
			}
			client.a = 0;
			i_2.i("BillingClient", "Billing service unavailable on device.");
			result = x.c;
		}
		listener.a(result);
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
			String productType = "consume".equals(type) ? "inapp" : "subs";

			n.a paramsBuilder = new n.a();
			n.b.a builder = new n.b.a();
			builder.a = productId;
			builder.b = productType;
			if (productId == null) {
				throw new IllegalArgumentException("Product id must be provided.");
			}
			c.f.c.b.c_2 products = c.f.c.b.c_2.q(new n.b(builder));

			if (products.isEmpty()) {
				throw new IllegalArgumentException("Product list cannot be empty.");
			}
			boolean containsInapp = false;
			boolean containsSubs = false;
			Iterator listIterator = products.listIterator();
			while(listIterator.hasNext()){
				n.b product = (n.b)listIterator.next();
				containsInapp |= product.b.equals("inapp");
				containsSubs |= product.b.equals("subs");
			}

			if (containsInapp && containsSubs) {
				throw new IllegalArgumentException("All products should be of the same product type.");
			}
			paramsBuilder.a = s.q(products);

			n params = new n(paramsBuilder);

			billingClient.c(params, new ProductQueryListener(this, productId, callback));
			return;
		}
		else if (!(products.get(productId) instanceof j_2))
		{
			Log.wtf("InAppService", "No productId");
			products.put(productId, null);
			WebBridge bridge = (WebBridge) handle;
			throw null;
		}
		j_2 productDetails = (j_2)products.get(productId);
		f_2.a flowBuilder;
		ArrayList productDetailsParams;
		if ("consume".equals(type))
		{
			f_2.b.a detailsBuilder = new f_2.b.a();
			detailsBuilder.b(productDetails);
			c.f.c.b.c_2 productDetailsParamsList = c.f.c.b.c_2.q(detailsBuilder.a());

			flowBuilder = new f_2.a();
			productDetailsParams = new ArrayList<>(productDetailsParamsList);
		}
		else
		{
			String offerToken = ((j_2.c_2) productDetails.g.get(0)).a;
			f_2.b.a detailsBuilder = new f_2.b.a();
			detailsBuilder.b(productDetails);
			detailsBuilder.b = offerToken;
			c.f.c.b.c_2 productDetailsParamsList = c.f.c.b.c_2.q(detailsBuilder.a());

			flowBuilder = new f_2.a();
			productDetailsParams = new ArrayList<>(productDetailsParamsList);
		}
		flowBuilder.a = productDetailsParams;
		f_2 billingFlowParams = flowBuilder.a();
		billingClient.b(activity, billingFlowParams);
	}

	public BillingHelper(Activity activity)
	{
		this.activity = activity;
		products = new HashMap<>();
	}

	public interface BillingHandle {

	}

	public interface SetupCallback
	{
		public void onComplete();
	}
}
