package app.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;

import app.R;
import app.billing.BillingClientImpl;
import app.billing3.WebBridge;

import backend.BackendServer;

import billing.PlayBillingStandIn;

import com.syrorex.webapp.activity.Settings2;
import com.syrorex.webapp.activity.WebActivity;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Purchases from the page's buy / subscribe and Settings' purchase button, against the Play billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
	BackendServer server;
	Application app;
	WebActivity web;
	ShadowWebView view;
	WebBridge bridge;
	FailingPlay failing;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
		app = RuntimeEnvironment.getApplication();
		TestBackend.grantPermissions();
		web = TestBackend.webScreen(server, null);
		view = shadowOf(web.mainWebView);
		bridge = (WebBridge) view.getJavascriptInterface("SwingJavascriptInterface");
	}

	@After
	public void tearDown() {
		// Frees a hanging FailingPlay, so its thread does not stay blocked after the test.
		if (failing != null) failing.release.countDown();
		server.stop();
	}

	/** Installs the stand-in where the Play Store's billing service is found and bound. */
	<P extends PlayBillingStandIn> P playStore(P play) {
		ResolveInfo found = new ResolveInfo();
		found.serviceInfo = new ServiceInfo();
		// The client binds with this action and package. The resolve info makes the service
		// findable, and the component name routes bindService to play.
		found.serviceInfo.packageName = "com.android.vending";
		found.serviceInfo.name = "com.google.android.finsky.billing.iab.InAppBillingService";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), found);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(found.serviceInfo.packageName, found.serviceInfo.name), play);
		return play;
	}

	/** Plays the page's call (on the bridge's own thread). */
	void page(Runnable call) throws Throwable {
		// Resets the last evaluated script to "", so callBack waits for a fresh buyCallBack and
		// not an earlier one.
		web.mainWebView.evaluateJavascript("", null);
		BridgeTest.onBridgeThread(call);
	}

	/** Plays the page's call, then waits for the page's buyCallBack. */
	String buy(Runnable call) throws Throwable {
		page(call);
		return callBack();
	}

	String callBack() throws Exception {
		// Gives null until the last script is a buyCallBack, which keeps await polling.
		return TestBackend.await(() -> view.getLastEvaluatedJavascript().startsWith(CALLBACK) ? view.getLastEvaluatedJavascript() : null);
	}

	static final String CALLBACK = "swingWebViewPlugin.app.inapp.buyCallBack(";

	/** The product of the one purchase the callback carries with code OK. */
	static String purchased(String callBack) throws Exception {
		// Code '0' is OK, followed by the purchases array.
		assertTrue(callBack, callBack.startsWith(CALLBACK + "'0','"));
		// Strips everything before the first '[' and after the last ']'. From
		// "buyCallBack('0','[{...}]')" this leaves "[{...}]".
		return new JSONArray(callBack.replaceAll("^[^\\[]*|[^\\]]*$", "")).getJSONObject(0).getString("productId");
	}

	@Test
	public void buyUnpaidIsCancelledAndUnknownProductUnavailable() throws Throwable {
		PlayBillingStandIn play = playStore(new PlayBillingStandIn(app));
		// No payment: code 1 (cancelled) and an empty purchase list. Below, an unknown product
		// gives code 4.
		assertEquals(CALLBACK + "'1','')", buy(() -> bridge.buy("item1")));
		assertNull(play.ownedPurchase("item1"));
		assertEquals(CALLBACK + "'4','')", buy(() -> bridge.buy("nothing")));
	}

	@Test
	public void paidPurchaseIsConsumedAndPaidSubscriptionAcknowledged() throws Throwable {
		PlayBillingStandIn play = playStore(new PlayBillingStandIn(app));
		// Each purchase is paid separately, so this comes before every buy.
		play.payNextPurchase();
		assertEquals("item1", purchased(buy(() -> bridge.buy("item1", "consume"))));
		// Consuming removes item1 from what the account owns.
		assertNull(play.ownedPurchase("item1"));
		play.payNextPurchase();
		assertEquals("subscribe1", purchased(buy(() -> bridge.subscribe("subscribe1"))));
		assertTrue(play.ownedPurchase("subscribe1").getBoolean("acknowledged"));
	}

	@Test
	public void withoutPlayStoreBillingIsUnavailable() throws Throwable {
		page(() -> bridge.buy("item1"));
		// Lets the main looper finish the billing setup before its state is read.
		shadowOf(Looper.getMainLooper()).idle();
		BillingClientImpl client = (BillingClientImpl) bridge.billingClient;
		assertNotNull(client.serviceConnection);   // the setup ran,
		assertEquals(0, client.state);             // found no service and ended disconnected, not connecting
		assertEquals("", view.getLastEvaluatedJavascript());   // BILLING_UNAVAILABLE: no product query, no purchase, no callback
	}

	@Test
	public void settingsButtonBuysAndAcknowledgesTheSubscription() throws Throwable {
		PlayBillingStandIn play = playStore(new PlayBillingStandIn(app));
		Settings2 settings = Robolectric.buildActivity(Settings2.class).setup().get();
		play.payNextPurchase();
		settings.findViewById(R.id.settings_purchase_button).performClick();
		TestBackend.await(() -> play.ownedPurchase("subscribe1") != null && play.ownedPurchase("subscribe1").optBoolean("acknowledged"));
	}

	/** A billing service that fails, or hangs until the task is cancelled, when asked to consume or acknowledge. */
	static class FailingPlay extends PlayBillingStandIn {
		final boolean hang;
		final CountDownLatch release = new CountDownLatch(1);
		/**
		 * volatile, because the service thread writes it and the test thread's await reads it.
		 */
		volatile int calls;

		FailingPlay(Application app, boolean hang) {
			super(app);
			this.hang = hang;
		}

		Bundle fail() throws RemoteException {
			calls++;
			// A hanging service keeps waiting, even through interrupts, until tearDown counts down
			// release.
			while (hang && release.getCount() > 0) {
				try {
					release.await();
				} catch (InterruptedException cancelled) {
					// the client gave up; the service still does not answer
				}
			}
			throw new RemoteException("billing service failed");
		}

		@Override
		public Bundle consumePurchaseWithParams(int apiVersion, String packageName, String purchaseToken, Bundle extras) throws RemoteException {
			return fail();
		}

		@Override
		public Bundle acknowledgePurchase(int apiVersion, String packageName, String purchaseToken, Bundle extras) throws RemoteException {
			return fail();
		}
	}

	/** A failing service: the page still hears of the purchase, which stays unconsumed / unacknowledged. */
	@Test
	public void consumeAndAcknowledgeServiceErrors() throws Throwable {
		// With hang false, consume and acknowledge fail at once.
		PlayBillingStandIn play = playStore(new FailingPlay(app, false));
		play.payNextPurchase();
		assertEquals("item1", purchased(buy(() -> bridge.buy("item1"))));
		assertEquals("item1", play.ownedPurchase("item1").getString("productId"));
		play.payNextPurchase();
		assertEquals("subscribe1", purchased(buy(() -> bridge.subscribe("subscribe1"))));
		assertFalse(play.ownedPurchase("subscribe1").getBoolean("acknowledged"));
	}

	/** A service that does not answer: after the 30 s limit the tasks are cancelled and the page is called back. */
	@Test
	public void consumeAndAcknowledgeTimeOut() throws Throwable {
		FailingPlay play = failing = playStore(new FailingPlay(app, true));
		// buy reaches consume and subscribe reaches acknowledge; each is timed in turn.
		for (Runnable call : new Runnable[]{() -> bridge.buy("item1"), () -> bridge.subscribe("subscribe1")}) {
			// The count from before this purchase, so await sees this call reach the service.
			int calls = play.calls;
			play.payNextPurchase();
			page(call);
			TestBackend.await(() -> play.calls > calls);
			// At 28 s nothing has called back. 2 s more passes the 30 s limit, and the callback
			// arrives.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(28));
			assertEquals("", view.getLastEvaluatedJavascript());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			purchased(callBack());
		}
	}
}
