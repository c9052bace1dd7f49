package app.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import ads.PlaceholderPageHost;

import app.R;
import app.billing3.WebBridge;
import app.session.AppSession;

import backend.BackendServer;

import com.syrorex.webapp.activity.WebActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Ads through the page bridge to the ad host, and the hidden logic module, on the app started from its launcher. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	BackendServer server;
	WebActivity web;
	WebBridge bridge;
	PlaceholderPageHost host;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
		TestBackend.grantPermissions();
		// launch runs Splash; next gives the web screen that Splash starts.
		web = TestBackend.next(TestBackend.launch(new Intent(Intent.ACTION_MAIN)));
		// The bridge the page sees, found under its registered interface name.
		bridge = (WebBridge) shadowOf(web.mainWebView).getJavascriptInterface("SwingJavascriptInterface");
		host = (PlaceholderPageHost) AppSession.instance.host;
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** showBanner (the admobid string, or the page's id) puts one placeholder banner in admob_layout; closeBanner empties it. */
	@Test
	public void bannerShowsAndCloses() {
		ViewGroup slot = web.findViewById(R.id.admob_layout);
		bridge.showBanner();
		assertEquals(1, slot.getChildCount());
		// Each placeholder banner carries its ad id as its tag, which shows which id was used.
		assertEquals(web.getString(R.string.admobid), slot.getChildAt(0).getTag());
		bridge.showBanner("page-banner");
		// A second showBanner replaces the banner instead of adding one.
		assertEquals(1, slot.getChildCount());
		assertEquals("page-banner", slot.getChildAt(0).getTag());
		bridge.closeBanner();
		assertEquals(0, slot.getChildCount());
	}

	/** A deep link while the web screen is open runs Splash again: the session keeps its host, which still shows banners. */
	@Test
	public void hostMadeOnce() throws Exception {
		// The second launch, a deep link, goes through Splash again.
		TestBackend.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.example.com/open?url=https://m.example.com/deal")));
		assertSame(host, AppSession.instance.host);
		bridge.showBanner();
		assertEquals(1, ((ViewGroup) web.findViewById(R.id.admob_layout)).getChildCount());
	}

	/** Init, reward and reward-interstitial ads each reach the ad host, which the web screen holds. */
	@Test
	public void fullScreenAdsReachHost() {
		assertEquals(web, host.activity);
		bridge.showInitAd();
		bridge.showInitAd("init");
		bridge.showRewardAd("reward");
		bridge.showRewardInterstitial("reward-interstitial");
		// showInitAd without an id uses interstitialadid. host.shown keeps the calls in order.
		assertEquals(List.of(web.getString(R.string.interstitialadid), "init", "reward", "reward-interstitial"), host.shown);
	}

	/** The hidden logic web view holds both assets, the init values Splash set, and the bridge; commands run there. */
	@Test
	public void logicModuleLoadsAssets() throws Exception {
		ShadowWebView logic = shadowOf(web.logicWebView);
		String data = logic.getLastLoadData().data;
		// The logic page is the engine HTML followed by one script block that starts with
		// embed_code_start.js.
		assertTrue(data.startsWith(read("engine_logic.html") + "<script>" + read("embed_code_start.js")));
		// The block ends with the init values Splash set, then the onLoad() call.
		assertTrue(data.endsWith("variable.isAdmob=true; swingDeviceStart.appId='YOUR_APP_ID';swingDeviceStart.TMP_PW='@wd';onLoad();</script>"));
		assertTrue(logic.getJavascriptInterface("SwingJavascriptInterface") instanceof WebBridge);
		web.runCodeForLogicModule("onLoad()");
		// The command is evaluated in the logic view, not the main one.
		assertEquals("onLoad()", logic.getLastEvaluatedJavascript());
	}

	String read(String asset) throws Exception {
		return new String(web.getAssets().open(asset).readAllBytes());
	}
}
