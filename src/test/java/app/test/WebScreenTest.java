/*
 * Robolectric tests that open WebActivity with intents shaped like the splash screen's and check
 * what its main web view loads, reloads or evaluates. They also cover the toolbar and side-menu
 * state, bookmarks kept in shared preferences, the commands HandleIntent dispatches, back handling
 * and the error page's buttons. Each test gets its own BackendServer from setUp, which also writes
 * WELCOME as the first-run URL, and tearDown stops it. loadOrder shows that a screen whose
 * permissions are not yet granted loads nothing until the permission result arrives, so the other
 * tests call TestBackend.grantPermissions before opening.
 */
package app.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.R;
import app.model.PurchaseDetail;
import app.model.PurchaseInfo;
import app.ui.SpacingDecoration;
import app.ui.list.MenuAdapter;

import backend.BackendServer;

import com.syrorex.webapp.activity.Bookmarks;
import com.syrorex.webapp.activity.NotificationList;
import com.syrorex.webapp.activity.Settings2;
import com.syrorex.webapp.activity.WebActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** WebActivity as Splash opens it, on the configuration the backend stand-in serves. */
@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {
	/**
	 * All three URLs share the host m.example.com, which the deep-link and push cases treat as the
	 * app's own. HOME is what the screen falls back to, and WELCOME is the first-run URL setUp
	 * stores.
	 */
	static final String HOME = "https://m.example.com/home", WELCOME = "https://m.example.com/welcome",
			NEWS = "https://m.example.com/news";
	/**
	 * One server per test, created in setUp and stopped in tearDown.
	 */
	BackendServer server;
	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
		// the first-run URL of the configuration's main_home, as Splash stores it
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("firstRunUrl", WELCOME).commit();
	}

	@After
	public void tearDown() {
		// Stopping also clears the backend.url system property, so the next test's server sets its
		// own port rather than inheriting this one.
		server.stop();
	}

	/** The intent SplashInitResponseListener builds. */
	Intent intent(Uri data, String url, String push) {
		// The data URI may be null, which is how the tests open the screen without a deep link.
		Intent intent = new Intent(app, WebActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(data);
		// With no url argument the extra is left out entirely, whereas push_data is always put,
		// even as null.
		if (url != null) intent.putExtra("url", url);
		return intent.putExtra("push_data", push);
	}

	WebActivity open(Intent intent) {
		return TestBackend.webScreen(server, intent);
	}

	static ShadowWebView view(WebActivity web) {
		// The shadow records the last loaded URL, the last evaluated script and the reload and
		// go-back counts the assertions read.
		return shadowOf(web.mainWebView);
	}

	/** Permissions first (answered with 333), then the first-run URL; url extra, deep links (the app's host only), push data, refresh. */
	@Test
	public void loadOrder() {
		WebActivity web = open(intent(null, null, null));
		// With permissions not yet granted, the screen asks for them with request code 333 and
		// loads nothing until the answer comes.
		assertEquals(333, shadowOf(web).getLastRequestedPermission().requestCode);
		assertNull(view(web).getLastLoadedUrl());
		TestBackend.grantPermissions();
		// The result is delivered by hand, with empty arrays, after the permissions were granted.
		web.onRequestPermissionsResult(333, new String[0], new int[0]);
		assertEquals(WELCOME, view(web).getLastLoadedUrl());

		// When the url extra is on the app's host, it wins over the deep link's own url parameter
		// "x".
		assertEquals(NEWS, view(open(intent(Uri.parse("webapp://open?url=x"), NEWS, null))).getLastLoadedUrl());
		// With no extra, the deep link's encoded url parameter is loaded.
		assertEquals(NEWS, view(open(intent(Uri.parse("webapp://open?url=" + Uri.encode(NEWS)), null, null))).getLastLoadedUrl());
		String other = "https://other.example/page";   // an outside link's url off the app's host opens home
		// Whether an off-host URL arrives as the extra or as the deep link's parameter, the screen
		// loads HOME instead.
		assertEquals(HOME, view(open(intent(Uri.parse("webapp://open?url=x"), other, null))).getLastLoadedUrl());
		assertEquals(HOME, view(open(intent(Uri.parse("webapp://open?url=" + Uri.encode(other)), null, null))).getLastLoadedUrl());
		// A function=command deep link loads no page but hands linkUrl to the page's script as a
		// command.
		web = open(intent(Uri.parse("webapp://open?function=command&linkUrl=menu"), null, null));
		assertNull(view(web).getLastLoadedUrl());
		assertEquals("swingDeviceScript.handleCommand(\"menu\")", view(web).getLastEvaluatedJavascript());

		// Push data together with a url extra loads the extra.
		assertEquals(NEWS, view(open(intent(null, NEWS, "{\"link\":\"" + NEWS + "\"}"))).getLastLoadedUrl());
		// Push data alone does not load its link; the screen opens HOME.
		assertEquals(HOME, view(open(intent(null, null, "{\"link\":\"" + NEWS + "\"}"))).getLastLoadedUrl());
		// The refresh extra reloads the current page once rather than loading a new URL.
		assertEquals(1, view(open(intent(null, null, null).putExtra("refresh", true))).getReloadInvocations());
	}

	/** One toolbar entry per PUSH_TOOLBAR child, spaced; back/forward/bookmark icons follow the web view and show; a tap runs the entry. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)   // decodes the icons as a device does
	public void toolbarFollowsWebView() throws Exception {
		TestBackend.grantPermissions();
		WebActivity web = open(intent(null, null, null));
		List<String> links = new ArrayList<>();
		// Each entry's sku holds its link, listed in configuration order.
		for (PurchaseInfo item : web.toolbarItems) links.add(item.sku);
		assertEquals(List.of("back", "forward", "home", "bookmark", "menu"), links);
		assertTrue(web.bottomRecyclerView.getItemDecorationAt(0) instanceof SpacingDecoration);
		// On first open there is no history and the page is not bookmarked, so back, forward and
		// bookmark show their off icons.
		assertIcons(web, "ic_back_off", "ic_forward_off", "ic_bookmark");

		WebViewClient client = view(web).getWebViewClient();
		view(web).pushEntryToHistory(HOME);
		view(web).pushEntryToHistory(NEWS);
		// The shadow web view loads no real pages, so the client's page-start callback is fired by
		// hand to refresh the icons; with two entries, back turns on.
		client.onPageStarted(web.mainWebView, NEWS, null);
		assertIcons(web, "ic_back", "ic_forward_off", "ic_bookmark");
		web.HandleIntent("back");
		// After "back" the history sits on HOME, so back turns off and forward on.
		client.onPageStarted(web.mainWebView, HOME, null);
		assertIcons(web, "ic_back_off", "ic_forward", "ic_bookmark");

		// Child 2 is the "home" entry, whose icon comes from the configuration rather than a
		// drawable resource.
		ImageView home = layout(web.bottomRecyclerView).getChildAt(2).findViewById(R.id.bottomtbar_image);
		TestBackend.await(home::getDrawable);   // Glide shows the configuration's icon
		// Child 4 is the "menu" entry; tapping it opens the side menu.
		layout(web.bottomRecyclerView).getChildAt(4).performClick();
		assertEquals(View.VISIBLE, web.menuLayout.getVisibility());
	}

	void assertIcons(WebActivity web, String back, String forward, String bookmark) {
		// Guards against both names resolving to the same URI, for example when a drawable is
		// missing and both ids come back as 0, which would make the checks below pass whatever the
		// icons are.
		assertNotEquals(icon(web, "ic_back"), icon(web, "ic_back_off"));
		// purchaseToken holds the entry's icon URI. Entry 2 (home) is skipped because its icon
		// comes from the configuration.
		assertEquals(icon(web, back), web.toolbarItems.get(0).purchaseToken);
		assertEquals(icon(web, forward), web.toolbarItems.get(1).purchaseToken);
		assertEquals(icon(web, bookmark), web.toolbarItems.get(3).purchaseToken);
	}

	static String icon(Context context, String name) {
		return "android.resource://" + context.getPackageName() + "/" + context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}

	static RecyclerView layout(RecyclerView list) {
		// A RecyclerView has no child rows until measured and laid out, so this sizes it 1080 wide
		// and at most 1920 high before children are read.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 1080, 1920);
		return list;
	}

	/** Bookmarks: saving the page stores its link, title and host, turns the icon on and shows the prompt, whose button
	 * opens Bookmarks; saving it again removes it and turns the icon back. */
	@Test
	public void bookmarkSavedThenRemoved() {
		TestBackend.grantPermissions();
		// The file holds three JSON arrays, links, titles and hosts, whose entries line up by
		// index.
		SharedPreferences saved = app.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE);
		String[] before = {"[\"https://m.example.com/shoes\",\"https://blog.example/post\"]", "[\"Shoes\",\"Blog\"]",
				"[\"m.example.com/favicon.ico\",\"blog.example/favicon.ico\"]"};   // shoes on the news page's host
		saved.edit().putString("links", before[0]).putString("title", before[1]).putString("webhost", before[2]).commit();
		WebActivity web = open(intent(null, NEWS, null));
		// Saving appends to all three arrays, giving each three entries.
		web.HandleIntent("bookmark");
		String page = ",\"" + NEWS + "\"]";   // Robolectric's web view gives the URL as the page's title
		assertEquals(before[0].replace("]", page), saved.getString("links", null));
		assertEquals(before[1].replace("]", page), saved.getString("title", null));
		// The host entry is the page's host followed by /favicon.ico, here the same as the shoes
		// row's.
		assertEquals(before[2].replace("]", ",\"m.example.com/favicon.ico\"]"), saved.getString("webhost", null));
		assertEquals(icon(web, "ic_bookmark_on"), web.toolbarItems.get(3).purchaseToken);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		ScreensTest.text(prompt.getWindow().getDecorView(), web.getString(R.string.open_bookmarks)).performClick();
		// getNextStartedActivity consumes the intent, so later calls see only newer starts.
		assertEquals(Bookmarks.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

		// Pressing bookmark on a saved page removes its row from all three arrays.
		web.HandleIntent("bookmark");
		String[] lists = {"links", "title", "webhost"};
		for (int i = 0; i < 3; i++) assertEquals(before[i], saved.getString(lists[i], null));   // the rows stay aligned
		assertEquals(icon(web, "ic_bookmark"), web.toolbarItems.get(3).purchaseToken);
		// Removal shows no new prompt; the latest dialog is still the first one.
		assertSame(prompt, ShadowDialog.getLatestDialog());
	}

	/** PUSH_MENU depth-first with headers and icons; `menu` toggles it; a tap on an item runs its link and closes it. */
	@Test
	public void sideMenu() {
		TestBackend.grantPermissions();
		WebActivity web = open(intent(null, null, null));
		StringBuilder order = new StringBuilder();
		// A quantity of 0 marks a header, printed in brackets; orderId holds the title.
		for (PurchaseDetail item : web.menuItems) order.append(item.quantity == 0 ? "[" + item.orderId + "]" : item.orderId).append(',');
		assertEquals("Home,News,[Shop],New arrivals,Notifications,Bookmarks,Share,Settings,", order.toString());
		// sku holds the icon, either a drawable resource URI or a remote URL.
		assertEquals(icon(web, "ic_home"), web.menuItems.get(0).sku);
		assertEquals("https://m.example.com/icons/news.png", web.menuItems.get(1).sku);

		web.HandleIntent("menu");
		assertEquals(View.VISIBLE, web.menuLayout.getVisibility());
		// Row 1 is News; tapping its view loads the item's link and hides the menu.
		layout(web.menuRecyclerView).getChildAt(1).findViewById(R.id.menu_page_home).performClick();
		assertEquals(NEWS, view(web).getLastLoadedUrl());
		assertEquals(View.GONE, web.menuLayout.getVisibility());

		// Position 6 is Share.
		MenuAdapter.MenuItemHolder row = (MenuAdapter.MenuItemHolder) web.menuRecyclerView.findViewHolderForAdapterPosition(6);
		assertEquals(View.GONE, row.icon.getVisibility());   // Share has no icon
		// Rebinding the same holder for Home checks that the adapter sets the icon's visibility
		// both ways, so a recycled row does not keep GONE.
		web.menuRecyclerView.getAdapter().onBindViewHolder(row, 0);   // recycled for Home, which has one
		assertEquals(View.VISIBLE, row.icon.getVisibility());
	}

	/** HandleIntent's commands, also as the local broadcast `handle_intent` from other screens. */
	@Test
	public void handleIntentCommands() {
		TestBackend.grantPermissions();
		WebActivity web = open(intent(null, NEWS, null));
		// Each command opens the named screen; getNextStartedActivity consumes each intent, so
		// every pass checks only the one just started.
		Object[][] screens = {{"setting", Settings2.class}, {"bookmark-list", Bookmarks.class}, {"notification", NotificationList.class}};
		for (Object[] screen : screens) {
			web.HandleIntent((String) screen[0]);
			assertEquals(((Class<?>) screen[1]).getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());
		}
		web.HandleIntent("share");
		// share starts a chooser whose wrapped intent carries the current URL as its text.
		assertEquals(NEWS, shadowOf(web).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
		web.HandleIntent("home");
		assertEquals(HOME, view(web).getLastLoadedUrl());
		web.HandleIntent("refresh");
		assertEquals(1, view(web).getReloadInvocations());
		// A #target=_blank link is opened by the page script, with the URL quoted as a JSON
		// string.
		web.HandleIntent(NEWS + "#target=_blank");
		assertEquals("window.open(" + JSONObject.quote(NEWS) + ")", view(web).getLastEvaluatedJavascript());
		// A #target=_system link goes to an outside activity with the URL as its data.
		web.HandleIntent(NEWS + "#target=_system");
		assertEquals(NEWS, shadowOf(web).getNextStartedActivity().getDataString());
		// A tel: link starts an ACTION_VIEW intent and loads nothing in the web view.
		web.HandleIntent("tel:0101234");
		Intent call = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, call.getAction());
		assertEquals("tel:0101234", call.getDataString());
		// The last loaded URL is still HOME from the earlier "home" command.
		assertEquals(HOME, view(web).getLastLoadedUrl());
		web.HandleIntent(NEWS);
		assertEquals(NEWS, view(web).getLastLoadedUrl());

		// A second screen, opened on NEWS and then destroyed.
		ActivityController<WebActivity> gone = Robolectric.buildActivity(WebActivity.class, intent(null, NEWS, null)).setup();
		gone.destroy();   // a destroyed web screen no longer takes the commands
		// The broadcast reaches the live screen, which switches from NEWS to HOME, while the
		// destroyed one still shows NEWS.
		LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("handle_intent").putExtra("name", "home"));
		assertEquals(HOME, view(web).getLastLoadedUrl());
		assertEquals(NEWS, view(gone.get()).getLastLoadedUrl());
	}

	/** Swipe reloads; back closes menu, popup (history first), history, then exits. */
	@Test
	public void swipeAndBack() throws Exception {
		TestBackend.grantPermissions();
		WebActivity web = open(intent(null, null, null));
		// SwipeRefreshLayout keeps its listener in the private field mListener, so it is read by
		// reflection to fire a swipe.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(web.swipeRefreshLayout)).onRefresh();
		assertEquals(1, view(web).getReloadInvocations());
		// The spinner is turned off once the reload starts.
		assertFalse(web.swipeRefreshLayout.isRefreshing());

		WebView main = web.mainWebView;
		Message open = new Handler(Looper.getMainLooper()).obtainMessage();
		// onCreateWindow expects a WebViewTransport in the message's obj, through which the popup
		// web view is handed back.
		open.obj = main.new WebViewTransport();
		view(web).getWebChromeClient().onCreateWindow(main, false, true, open);
		shadowOf(web.popupWebView).pushEntryToHistory(HOME);
		shadowOf(web.popupWebView).pushEntryToHistory(NEWS);
		web.HandleIntent("menu");
		// Back closes the open menu first.
		web.onBackPressed();
		assertEquals(View.GONE, web.menuLayout.getVisibility());
		web.onBackPressed();
		// Then, with the popup holding history, back goes back inside the popup.
		assertEquals(1, shadowOf(web.popupWebView).getGoBackInvocations());
		web.onBackPressed();
		// Once the popup has no more history, back hides its container.
		assertEquals(View.GONE, web.windowContainer.getVisibility());
		view(web).pushEntryToHistory(HOME);
		view(web).pushEntryToHistory(NEWS);
		web.onBackPressed();
		// Back then goes back in the main web view while it has history.
		assertEquals(1, view(web).getGoBackInvocations());
		assertFalse(web.isFinishing());
		web.onBackPressed();
		// With no history left, back clears the cache and finishes the activity.
		assertTrue(view(web).wasClearCacheCalled());
		assertTrue(web.isFinishing());
	}

	/** Error page: reload while offline only toasts; home loads the home URL; exit closes the app. */
	@Test
	public void errorPageButtons() {
		TestBackend.grantPermissions();
		WebActivity web = open(intent(null, NEWS, null));
		// The error page is shown directly for a refused connection.
		web.ShowErrorPage(NEWS, "net::ERR_CONNECTION_REFUSED");
		assertEquals(View.VISIBLE, web.errorLayout.getVisibility());
		ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo online = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// A null active network makes the screen see itself as offline; online is kept to restore
		// it afterwards.
		network.setActiveNetworkInfo(null);
		web.reloadButton.performClick();
		assertEquals(web.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
		// The last URL stays about:blank, so the offline reload loaded nothing.
		assertEquals("about:blank", view(web).getLastLoadedUrl());
		network.setActiveNetworkInfo(online);
		web.errorHomeButton.performClick();
		assertEquals(HOME, view(web).getLastLoadedUrl());
		// Home loads the home URL and hides the error layout.
		assertEquals(View.GONE, web.errorLayout.getVisibility());
		web.errorExitButton.performClick();
		// Exit finishes the activity.
		assertTrue(web.isFinishing());
	}
}
