package app.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.preference.PreferenceManager;

import app.R;
import app.billing3.WebBridge;
import app.session.AppSession;
import app.session.PushConfig;

import backend.BackendServer;

import com.sun.net.httpserver.HttpServer;

import com.syrorex.webapp.activity.Splash;
import com.syrorex.webapp.activity.WebActivity;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	BackendServer server;
	/**
	 * The application context, which is the same one the activities use, so its default
	 * preferences are the store the app reads and writes.
	 */
	Context app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/**
	 * TestBackend.start runs before each test because Robolectric keeps the app's statics from
	 * test to test.
	 */
	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
		TestBackend.grantPermissions();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Start: a deep link's url reaches the web screen; the stored push switch and user come back. */
	@Test
	public void deepLinkStartsThroughSplashToWebScreen() throws Exception {
		// commit writes synchronously, so both values are stored before LoadActivity starts
		// reading them.
		prefs.edit().putString("Notification_switch_data", "disabled").putString("user_id", "kim").commit();
		Splash splash = TestBackend.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.example.com/open?url=https://m.example.com/deal")));
		// The stored "disabled" switch is already applied once the launch has produced the Splash,
		// before the web screen opens.
		assertFalse(PushConfig.pushEnabled);
		assertEquals("kim", AppSession.instance.userInfo.userId);

		WebActivity web = TestBackend.next(splash);
		assertEquals("https://m.example.com/deal", shadowOf(web.mainWebView).getLastLoadedUrl());
		assertTrue(TestBackend.await(() -> server.devices.get("device-1")).get("deviceInfor").contains(app.getPackageName()));
		// The cached configuration is the fetched JSON itself, compared as its string form.
		assertEquals(server.config.toString(), prefs.getString("initData", null));
		assertEquals("https://m.example.com/home", prefs.getString("homeUrl", null));
		assertNotNull(AppSession.instance.token);   // the push SDK's id for this device

		// Without a deep link, this second start loads the welcome page, which is the page a plain
		// first start loads in firstRunUrlOnlyOnFirstRun.
		WebActivity later = TestBackend.next(TestBackend.launch(new Intent(Intent.ACTION_MAIN)));   // the deep link is handed on once
		assertEquals("https://m.example.com/welcome", shadowOf(later.mainWebView).getLastLoadedUrl());
	}

	/** No first-run URL in the configuration: the first-run flag is left for the page's isFirstRun. */
	@Test
	public void firstRunFlagKeptWithoutFirstRunUrl() throws Exception {
		// linkMeta becomes an empty JSON object, so the configuration carries no first-run URL.
		server.config.getJSONObject("main_home").put("linkMeta", "{}");
		WebActivity web = TestBackend.next(TestBackend.launch(new Intent(Intent.ACTION_MAIN)));
		// The bridge is looked up under the name the app registered on the web view.
		WebBridge bridge = (WebBridge) shadowOf(web.mainWebView).getJavascriptInterface("SwingJavascriptInterface");
		bridge.isFirstRun();
		// The bridge's answer reaches the page only once the main looper has run its queued work.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(web.mainWebView).getLastEvaluatedJavascript().contains("{\"result\":true}"));
	}

	/** First run: the first-run URL is stored and loaded once; the next start stores and loads home only. */
	@Test
	public void firstRunUrlOnlyOnFirstRun() throws Exception {
		WebActivity first = TestBackend.next(TestBackend.launch(new Intent(Intent.ACTION_MAIN)));
		assertEquals("https://m.example.com/welcome", shadowOf(first.mainWebView).getLastLoadedUrl());

		WebActivity second = TestBackend.next(TestBackend.launch(new Intent(Intent.ACTION_MAIN)));
		// After the first start, the first-run URL is no longer in preferences.
		assertNull(prefs.getString("firstRunUrl", null));
		assertEquals("https://m.example.com/home", shadowOf(second.mainWebView).getLastLoadedUrl());
	}

	/** Server error (or a reply that is not JSON): error layout with the code, cached configuration in use; retry asks again; offline retry: toast. */
	@Test
	public void serverErrorFallsBackToCacheAndRetries() throws Exception {
		// A successful first start fills the configuration cache that the failing start falls back
		// on.
		TestBackend.next(TestBackend.launch(new Intent(Intent.ACTION_MAIN)));
		// With a fresh session, the list_menu checked below can only have come from the cache.
		AppSession.instance = new AppSession();
		// homeUrl is removed so that its return shows the cached configuration was applied.
		prefs.edit().remove("homeUrl").commit();
		server.setFailing(503);
		Splash splash = TestBackend.launch(new Intent(Intent.ACTION_MAIN));
		TestBackend.await(() -> splash.errorLayout.getVisibility() == View.VISIBLE);
		assertEquals("503", splash.errorCodeText.getText().toString());
		assertTrue(AppSession.instance.extras.has("list_menu"));
		assertEquals("https://m.example.com/home", prefs.getString("homeUrl", null));

		// The app is repointed at a server that answers with HTML; the list of requests it saw is
		// not checked.
		HttpServer page = TestBackend.answering("<html>Bad gateway</html>", new ArrayList<>());   // a reply that is not JSON fails alike
		Splash broken = TestBackend.launch(new Intent(Intent.ACTION_MAIN));
		TestBackend.await(() -> broken.errorLayout.getVisibility() == View.VISIBLE);
		page.stop(0);

		// The active network is kept so that it can be restored after the offline retry.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		splash.retryButton.performClick();
		assertEquals(app.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());

		shadowOf(cm).setActiveNetworkInfo(network);
		server.setFailing(0);
		splash.retryButton.performClick();
		WebActivity web = TestBackend.next(splash);
		assertEquals("https://m.example.com/home", shadowOf(web.mainWebView).getLastLoadedUrl());
	}
}
