/*
 * Tests WebBridge, the object WebActivity registers on its main web view as
 * "SwingJavascriptInterface", by calling its methods the way page script does. The page helper
 * runs each call on its own thread named "JavaBridge" and joins it. It rethrows any failure from
 * that thread, then idles the main looper so work the bridge posted there runs. It returns the
 * last script the web view evaluated, which is how the bridge answers the page through
 * callBackInterfaceByApp. The tests cover history navigation, app facts, screens started by
 * intent, the push switch, HTTP requests relayed to a local HttpServer and the account calls
 * reaching the BackendServer.
 */
package app.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.preference.PreferenceManager;

import app.billing3.WebBridge;
import app.session.PushConfig;

import backend.BackendServer;

import push.PushSdk;

import com.sun.net.httpserver.HttpServer;
import com.syrorex.webapp.activity.Bookmarks;
import com.syrorex.webapp.activity.NotificationList;
import com.syrorex.webapp.activity.Settings2;
import com.syrorex.webapp.activity.WebActivity;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/** The page's bridge ("SwingJavascriptInterface") as WebActivity registers it, called from the bridge's own thread. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
	BackendServer server;
	WebActivity web;
	ShadowWebView view;
	WebBridge bridge;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
		TestBackend.grantPermissions();
		// Opens the web screen against the running server; its main web view carries the bridge
		// that the tests fetch below.
		web = TestBackend.webScreen(server, null);
		view = shadowOf(web.mainWebView);
		bridge = (WebBridge) view.getJavascriptInterface("SwingJavascriptInterface");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Plays the page: the call runs on another thread, as page calls do; then the main thread runs. Gives the last script evaluated. */
	String page(Runnable call) throws Throwable {
		onBridgeThread(call);
		shadowOf(Looper.getMainLooper()).idle();
		return view.getLastEvaluatedJavascript();
	}

	/**
	 * Shared with BillingTest. Any Throwable is caught inside the worker thread and rethrown after
	 * join, so an assertion or exception raised in the call fails the test instead of ending
	 * quietly on the other thread.
	 */
	static void onBridgeThread(Runnable call) throws Throwable {
		AtomicReference<Throwable> failure = new AtomicReference<>();
		Thread thread = new Thread(() -> {
			try { call.run(); } catch (Throwable t) { failure.set(t); }
		}, "JavaBridge");
		thread.start();
		thread.join();
		if (failure.get() != null) throw failure.get();
	}

	/**
	 * The answer JSON sits inside single quotes, so an apostrophe in it must arrive escaped, as
	 * the "it\\'s" answer below shows.
	 */
	static String callBack(String name, String json) {
		return "swingWebViewPlugin.callBackInterfaceByApp('" + name + "','" + json + "')";
	}

	@Test
	public void navigationAndAppFacts() throws Throwable {
		// Three entries are pushed, so the current page is c. Two backs then land on a, and one
		// forward lands on b.
		for (String page : new String[]{"a", "b", "c"}) view.pushEntryToHistory("https://m.example.com/" + page);
		assertEquals(callBack("isCanBack", "{\"result\":\"true\"}"), page(bridge::isCanBack));
		page(bridge::back);
		page(bridge::back);
		assertEquals("https://m.example.com/a", web.mainWebView.getOriginalUrl());
		assertEquals(callBack("isCanForward", "{\"result\":\"true\"}"), page(bridge::isCanForward));
		page(bridge::forward);
		assertEquals("https://m.example.com/b", web.mainWebView.getOriginalUrl());
		// A refresh reloads once and leaves the url unchanged.
		page(bridge::refresh);
		assertEquals(1, view.getReloadInvocations());
		assertEquals("https://m.example.com/b", web.mainWebView.getOriginalUrl());
		page(bridge::goHome);
		assertEquals("https://m.example.com/home", view.getLastLoadedUrl());
		// showMenu toggles the menu, so the test checks only that the visibility changed.
		int menu = web.menuLayout.getVisibility();
		page(bridge::showMenu);
		assertTrue(menu != web.menuLayout.getVisibility());

		// The first call reports true and the second reports false, so the first call must record
		// that the app has run.
		assertEquals(callBack("isFirstRun", "{\"result\":true}"), page(bridge::isFirstRun));
		assertEquals(callBack("isFirstRun", "{\"result\":false}"), page(bridge::isFirstRun));
		// The regex strips everything up to the last ",'" and the closing "')". For example,
		// "...callBackInterfaceByApp('getAppVersion','{\"app_version\":\"1.0\"}')" becomes the
		// bare JSON object.
		JSONObject version = new JSONObject(page(bridge::getAppVersion).replaceAll("^.*,'|'\\)$", ""));
		assertEquals("com.syrorex.webapp", version.getString("package_name"));
		assertEquals("1.0", version.getString("app_version"));
	}

	@Test
	public void screensSharingAndOutside() throws Throwable {
		ShadowActivity activity = shadowOf(web);
		// Each screen call starts an activity; getNextStartedActivity takes the next one from the
		// started queue, so the checks must follow the call order.
		page(bridge::goToSetting);
		assertEquals(Settings2.class.getName(), activity.getNextStartedActivity().getComponent().getClassName());
		page(bridge::goToBookmarkList);
		assertEquals(Bookmarks.class.getName(), activity.getNextStartedActivity().getComponent().getClassName());
		page(() -> bridge.goToNotificationSetting("app"));
		assertEquals(NotificationList.class.getName(), activity.getNextStartedActivity().getComponent().getClassName());
		page(() -> bridge.goToNotificationSetting("system"));
		Intent settings = activity.getNextStartedActivity();
		assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
		assertEquals("com.syrorex.webapp", settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
		page(() -> bridge.doShareWithUrl("https://m.example.com/p"));
		// The share goes out wrapped in a chooser, so the actual send intent is read from
		// EXTRA_INTENT.
		Intent share = activity.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://m.example.com/p", share.getStringExtra(Intent.EXTRA_TEXT));

		web.mainWebView.loadUrl("https://m.example.com/p");
		// doBookmark works on the url the web view has just loaded.
		page(bridge::doBookmark);
		assertTrue(web.bookmarked);

		page(() -> bridge.openBrowser("https://example.org/"));
		Intent tab = activity.getNextStartedActivity();
		assertEquals("com.android.chrome", tab.getPackage());
		assertEquals("https://example.org/", tab.getDataString());
		// The tab's toolbar colour is expected to be opaque white, 0xffffffff.
		assertEquals(0xffffffff, tab.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0));
		// With checkActivities on, Robolectric fails any start whose intent resolves to no
		// activity, so the tab cannot open. Registering resolve info for a plain VIEW intent lets
		// the bridge's fallback succeed.
		shadowOf(web.getApplication()).checkActivities(true);   // no Chrome: the device's browser opens it
		Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/"));
		shadowOf(web.getPackageManager()).addResolveInfoForIntent(browse, new ResolveInfo());
		page(() -> bridge.openBrowser("https://example.org/"));
		assertTrue(browse.filterEquals(activity.getNextStartedActivity()));
		// Turned off again so that doExternalOpen's VIEW intent is not held to the resolution
		// check.
		shadowOf(web.getApplication()).checkActivities(false);
		page(() -> bridge.doExternalOpen("https://example.org/x"));
		Intent external = activity.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, external.getAction());
		assertEquals("https://example.org/x", external.getDataString());
	}

	@Test
	public void pushSwitchAndNotificationState() throws Throwable {
		// The bridge reports "1" while push is on, "off_on_app" after inactivePush, and
		// "off_on_system" once system notifications are off, even though app push is active again.
		assertEquals(callBack("isNotificationEnabled", "{\"result\":\"1\"}"), page(bridge::isNotificationEnabled));
		page(bridge::inactivePush);
		assertEquals("disabled", PreferenceManager.getDefaultSharedPreferences(web).getString("Notification_switch_data", null));
		assertFalse(PushConfig.pushEnabled);
		assertTrue(PushSdk.disabled);
		assertEquals(callBack("isNotificationEnabled", "{\"result\":\"off_on_app\"}"), page(bridge::isNotificationEnabled));
		page(bridge::activePush);
		assertTrue(PushConfig.pushEnabled);
		assertFalse(PushSdk.disabled);
		shadowOf((NotificationManager) web.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
		assertEquals(callBack("isNotificationEnabled", "{\"result\":\"off_on_system\"}"), page(bridge::isNotificationEnabled));
	}

	/** requestCallOnApp: GET and POST with the page's parameters and the app's headers; JSON, text and error answers. */
	@Test
	public void requestCallOnAppAnswersThePage() throws Throwable {
		// Port 0 lets the system choose a free port, which is read back for the base url. /json
		// echoes the method, query and the app-id and package_name headers. /list answers [1,2],
		// /fail answers 500, and any other path answers "it's " followed by the request body.
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		http.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String path = exchange.getRequestURI().getPath();
			String reply = path.equals("/json") ? "{\"method\":\"" + exchange.getRequestMethod() + "\",\"query\":\""
					+ exchange.getRequestURI().getQuery() + "\",\"app\":\"" + exchange.getRequestHeaders().getFirst("app-id")
					+ "\",\"package\":\"" + exchange.getRequestHeaders().getFirst("package_name") + "\"}"
					: path.equals("/list") ? "[1,2]" : "it's " + body;
			byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(path.equals("/fail") ? 500 : 200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) { out.write(bytes); }
		});
		http.start();
		String base = "http://127.0.0.1:" + http.getAddress().getPort();
		try {
			// For a GET, the page's parameters become the query string q=shoes, and a JSON object
			// answer is passed on as an object, not as a string.
			assertEquals(callBack("requestCallOnApp", "{\"code\":\"200\",\"response\":{\"method\":\"GET\",\"query\":\"q=shoes\","
					+ "\"app\":\"YOUR_APP_ID\",\"package\":\"com.syrorex.webapp\"}}"), request(base + "/json", "get", "{\"q\":\"shoes\"}"));
			// For a POST, the parameters go in the body as "n=2&", and a plain-text answer is
			// passed on as a string.
			assertEquals(callBack("requestCallOnApp", "{\"code\":\"200\",\"response\":\"it\\'s n=2&\"}"), request(base + "/text", "post", "{\"n\":2}"));
			assertEquals(callBack("requestCallOnApp", "{\"code\":\"200\",\"response\":[1,2]}"), request(base + "/list", "get", "{}"));
			// A 500 answer gives the page only the code, with no response field.
			assertEquals(callBack("requestCallOnApp", "{\"code\":\"500\"}"), request(base + "/fail", "post", "{}"));
		} finally {
			http.stop(0);
		}
	}

	String request(String url, String method, String parameter) throws Throwable {
		// Clears the last evaluated script, so the await below, which waits for a non-null value,
		// returns only the answer to this request, which arrives after the HTTP round trip.
		web.mainWebView.evaluateJavascript(null, null);
		page(() -> bridge.requestCallOnApp("{\"url\":\"" + url + "\",\"method\":\"" + method + "\",\"parameter\":" + parameter + "}"));
		return TestBackend.await(view::getLastEvaluatedJavascript);
	}

	/** doLogin / doLogout reach the account manager (its steps are AccountTest's). */
	@Test
	public void accountCallsReachTheBackend() throws Throwable {
		page(() -> bridge.doLogin("ann@example.com", "Ann"));
		// The login counts as reaching the backend once a server session maps to the email; logout
		// is shown by the sessions map emptying.
		TestBackend.await(() -> server.sessions.containsValue("ann@example.com"));
		page(bridge::doLogout);
		TestBackend.await(() -> server.sessions.isEmpty());
	}
}
