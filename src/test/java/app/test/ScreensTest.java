/*
 * Opens each secondary screen the way the app opens it, mostly by tapping rows on a Settings2
 * built in setUp, and checks what each screen shows and stores. setUp also registers a local
 * receiver for "handle_intent" that records each intent's "name" extra in handled. That is how the
 * bookmark and notification screens hand a url back. row() taps a settings row and takes the
 * activity it started through TestBackend.next. click and longPress drive the main looper, where
 * dialog buttons and long-press timers run, and text searches a view tree for a text view.
 */
package app.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import app.R;
import app.session.AppSession;
import app.session.PushConfig;
import app.ui.list.BookmarkAdapter.BookmarkHolder;
import app.ui.list.NotificationAdapter.NotificationHolder;

import backend.BackendServer;

import com.sun.net.httpserver.HttpServer;

import com.syrorex.webapp.activity.Bookmarks;
import com.syrorex.webapp.activity.LoginActivity;
import com.syrorex.webapp.activity.NotificationList;
import com.syrorex.webapp.activity.Settings2;
import com.syrorex.webapp.activity.WebActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Bookmarks, notifications, settings, login and the update check, each opened the way the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	BackendServer server;
	Context app = RuntimeEnvironment.getApplication();
	/**
	 * Bookmarks live here as three JSON arrays, links, title and webhost, where index i of each
	 * array describes one bookmark.
	 */
	SharedPreferences bookmarkPrefs = app.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE);
	/**
	 * Filled by the "handle_intent" receiver registered in setUp, one name extra per broadcast.
	 */
	List<String> handled = new ArrayList<>();
	ActivityController<Settings2> settingsScreen;
	Settings2 settings;

	@Before
	public void setUp() throws Exception {
		server = TestBackend.start();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override public void onReceive(Context c, Intent i) { handled.add(i.getStringExtra("name")); }
		}, new IntentFilter("handle_intent"));
		// setup() runs create, start and resume, so the settings rows can be tapped at once.
		settingsScreen = Robolectric.buildActivity(Settings2.class).setup();   // as WebActivity's "setting" starts it
		settings = settingsScreen.get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Taps a settings row and opens the screen it starts. */
	<A extends Activity> A row(int id) throws Exception {
		settings.findViewById(id).performClick();
		return TestBackend.next(settings);
	}

	/** Bookmarks: listed from the three lists; long press asks (No keeps), the bin deletes one of several; a tap opens; no hosts, no list. */
	@Test
	public void bookmarksListDeleteAndOpen() throws Exception {
		// The second bookmark has an empty title; the list shows it as "Bookmark 2", its 1-based
		// position.
		bookmarkPrefs.edit().putString("links", "[\"https://a.example/1\",\"https://b.example/x\",\"https://a.example/2\"]")
				.putString("title", "[\"A one\",\"\",\"A two\"]")
				.putString("webhost", "[\"a.example/favicon.ico\",\"b.example/favicon.ico\",\"a.example/favicon.ico\"]").commit();
		Bookmarks list = row(R.id.settings_bookmarks_item);
		RecyclerView rv = list.bookmarksRecyclerView;
		// The list loads off the main thread, so the test waits until the third row has a bound
		// holder.
		TestBackend.await(() -> rv.findViewHolderForAdapterPosition(2));
		BookmarkHolder first = (BookmarkHolder) rv.findViewHolderForAdapterPosition(0);
		assertEquals("Bookmark 2", ((BookmarkHolder) rv.findViewHolderForAdapterPosition(1)).title.getText().toString());
		assertEquals("https://a.example/1", first.link.getText().toString());
		assertEquals("Delete", first.deleteButton.getContentDescription().toString());
		assertEquals(app.getColor(R.color.colorPrimary), ((TextView) list.findViewById(R.id.bookmarks_back)).getCurrentTextColor());

		// The long press opens a confirm dialog; its negative button keeps all three entries
		// unchanged.
		longPress(first.title);   // asks; its release must not also open the bookmark
		assertFalse(list.isFinishing());
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
		assertEquals("[\"https://a.example/1\",\"https://b.example/x\",\"https://a.example/2\"]", bookmarkPrefs.getString("links", null));

		((BookmarkHolder) rv.findViewHolderForAdapterPosition(2)).deleteButton.performClick();   // same host as the first
		// Confirming removes index 2 from all three arrays together, so they stay the same length.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("[\"https://a.example/1\",\"https://b.example/x\"]", bookmarkPrefs.getString("links", null));
		assertEquals("[\"A one\",\"\"]", bookmarkPrefs.getString("title", null));
		assertEquals("[\"a.example/favicon.ico\",\"b.example/favicon.ico\"]", bookmarkPrefs.getString("webhost", null));

		// Reopening the list reads the stored arrays again, so it shows the two bookmarks that
		// remain.
		Bookmarks again = row(R.id.settings_bookmarks_item);
		RecyclerView rv2 = again.bookmarksRecyclerView;
		TestBackend.await(() -> rv2.findViewHolderForAdapterPosition(1));
		assertEquals(2, rv2.getAdapter().getItemCount());
		((BookmarkHolder) rv2.findViewHolderForAdapterPosition(1)).title.performClick();
		// A tap on a row broadcasts its link as "handle_intent" and finishes the screen.
		assertEquals(List.of("https://b.example/x"), TestBackend.await(() -> handled.isEmpty() ? null : handled));
		assertTrue(again.isFinishing());

		// Links and titles are still stored here, yet the list must come up empty.
		bookmarkPrefs.edit().remove("webhost").commit();   // links and titles without hosts: none, as the web screen reads them
		Bookmarks none = row(R.id.settings_bookmarks_item);
		CountDownLatch loaded = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs its tasks one at a time in order, so this countdown runs only after
		// the loading task has finished. The idle that follows then delivers that task's result on
		// the main thread.
		AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);   // after the list's loading task
		loaded.await();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, none.bookmarks.size());
	}

	/** Notifications: page by page on scroll to the last row (once while a page loads; one request queue, stopped at the end);
	 * share, see more and a tap on a row; a plain message. */
	@Test
	public void notificationsPageShareAndOpen() throws Exception {
		// The server is expected to hold 24 notifications with this one, the plain message, last.
		// At 10 per page they arrive as 10, 20 and then 24.
		server.notifications.put(new JSONObject().put("messageTitle", "Plain").put("messageContent", "No picture, no link")
				.put("regiDatetime", "1735600000000").put("messageMeta", "{}"));
		// Counted before the screen opens, so the end of the test can show that its request
		// queue's threads are gone.
		long volleyThreads = volleyThreads();
		NotificationList list = row(R.id.settings_notification_list);
		// A null here means no view in the screen carries the app name.
		assertNull(text(list.getWindow().getDecorView(), app.getString(R.string.app_name)));   // one title: the layout's own
		assertEquals(app.getColor(R.color.colorPrimary), ((TextView) list.findViewById(R.id.notification_back)).getCurrentTextColor());
		TestBackend.await(() -> list.notifications.size() == 10);
		// Per these assertions, each item keeps its title in orderId, its content in date, its
		// time as MM/dd HH:mm in status, its image url in userId and its link in token.
		assertEquals("Notice 1", list.notifications.get(0).orderId);
		assertEquals("Message number 1 from the shop.", list.notifications.get(0).date);
		assertTrue(list.notifications.get(0).status.matches("\\d\\d/\\d\\d \\d\\d:\\d\\d"));
		assertEquals("https://m.example.com/img/notice1.png", list.notifications.get(0).userId);
		assertEquals("https://m.example.com/notice/1", list.notifications.get(0).token);

		RecyclerView rv = list.recyclerView;
		// Scrolling to row 9 asks for page 2. Leaving the last row and coming back while that
		// request is still held must not send a second one; pageNo being 2 afterwards shows that
		// only one was sent.
		synchronized (server) {   // the server answers once this block ends
			rv.scrollToPosition(9);
			shadowOf(Looper.getMainLooper()).idle();
			rv.scrollBy(0, -10);
			rv.scrollBy(0, 10);   // at the last row again before page 2 arrives
		}
		TestBackend.await(() -> list.notifications.size() >= 20);
		assertEquals(2, list.pageNo);
		// Page 3 brings the last 4 rows. Scrolling to row 23 then finds no more to load, so pageNo
		// stays at 3.
		rv.scrollToPosition(19);
		TestBackend.await(() -> list.notifications.size() == 24);
		rv.scrollToPosition(23);
		TestBackend.await(() -> rv.findViewHolderForAdapterPosition(23));
		assertEquals(3, list.pageNo);
		// With no picture and no link, the row hides its image and its share and see-more buttons.
		NotificationHolder plain = (NotificationHolder) rv.findViewHolderForAdapterPosition(23);
		assertEquals("Plain", plain.title.getText().toString());
		assertEquals(View.GONE, plain.image.getVisibility());
		assertEquals(View.GONE, plain.shareButton.getVisibility());
		assertEquals(View.GONE, plain.seeMoreButton.getVisibility());

		NotificationHolder top = plain;
		// The holder that showed the plain row is rebound to row 0, which has a link, to check
		// that the hidden buttons are shown again.
		list.notificationAdapter.onBindViewHolder(top, 0);   // recycled for a row with a link: its buttons show again
		assertEquals(View.VISIBLE, top.shareButton.getVisibility());
		assertEquals(View.VISIBLE, top.seeMoreButton.getVisibility());
		top.shareButton.performClick();
		// The share goes out wrapped in a chooser, so the sent intent is read from EXTRA_INTENT.
		Intent share = shadowOf(list).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://m.example.com/notice/1", share.getStringExtra(Intent.EXTRA_TEXT));
		// A tap on the row starts WebActivity with the notice link in the "url" extra.
		top.layout.performClick();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("https://m.example.com/notice/1", open.getStringExtra("url"));
		// a new web screen, as the tap means: an open one taking it in onNewIntent would ignore the url extra
		assertEquals(ActivityInfo.LAUNCH_MULTIPLE, app.getPackageManager().getActivityInfo(open.getComponent(), 0).launchMode);
		// See more broadcasts the link as "handle_intent" and finishes the screen.
		top.seeMoreButton.performClick();
		assertEquals(List.of("https://m.example.com/notice/1"), TestBackend.await(() -> handled.isEmpty() ? null : handled));
		assertTrue(list.isFinishing());
		// Destroying the screen must stop its request queue, so the count of Volley threads
		// returns to what it was before the screen opened.
		InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(list);
		TestBackend.await(() -> volleyThreads() == volleyThreads);
	}

	/** Live threads of Volley request queues. */
	static long volleyThreads() {
		// Request-queue threads are picked out by the package of their class name, not by thread
		// name.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getClass().getName().startsWith("com.android.volley.")).count();
	}

	/** Settings: version text, push switch both ways, app-info dialog after three taps (long press copies), back. */
	@Test
	public void settingsSwitchAndAppInfo() throws Exception {
		// The settings screen starts with the push switch on.
		assertEquals("Version 1.0", settings.versionText.getText().toString());
		assertTrue(settings.notificationSwitch.isChecked());
		// Switching off stores "disabled", disables the push SDK and leaves restartOnResume false.
		// Switching on sets restartOnResume, so the web screen restarts when it resumes.
		settings.notificationSwitch.performClick();
		assertEquals("disabled", PreferenceManager.getDefaultSharedPreferences(app).getString("Notification_switch_data", null));
		assertTrue(push.PushSdk.disabled);
		assertFalse(WebActivity.restartOnResume);
		settings.notificationSwitch.performClick();
		assertTrue(PushConfig.pushEnabled);
		assertFalse(push.PushSdk.disabled);
		assertTrue(WebActivity.restartOnResume);

		settings.appInfoText.performClick();
		settings.appInfoText.performClick();
		// No dialog appears after two taps; the third tap opens the app-info dialog.
		assertNull(ShadowDialog.getLatestDialog());
		settings.appInfoText.performClick();
		TextView info = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "ANDROID_PACKAGE_NAME:");
		// A long press on the info text copies its whole text to the clipboard.
		info.performLongClick();
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(info.getText().toString(), clipboard.getText().toString());

		assertEquals(app.getColor(R.color.colorPrimary), ((TextView) settings.findViewById(R.id.settings_back)).getCurrentTextColor());
		settings.findViewById(R.id.settings_back).performClick();
		assertTrue(settings.isFinishing());
		// The receivers map is read by reflection, to show that destroying the screen unregisters
		// its own receiver.
		Map<?, ?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(app), "mReceivers");
		int open = receivers.size();
		settingsScreen.pause().stop().destroy();
		assertEquals(open - 1, receivers.size());   // its handle_intent receiver goes with the screen
	}

	/** Login: the server's reason in the error colour; then success stores the id, closes and rebuilds Settings. */
	@Test
	public void loginFailsWithReasonThenSucceeds() throws Exception {
		// Settings goes to the background, as it does when login opens over it.
		settingsScreen.pause().stop();
		LoginActivity login = row(R.id.settings_login_button);
		login.idField.setText("kim");
		login.passwordField.setText("secret");
		login.loginButton.performClick();
		// Wait until the server's reply is shown.
		TestBackend.await(() -> login.loginInfo.getText().length() > 0);
		assertEquals("Wrong id or password", login.loginInfo.getText().toString());
		assertEquals(app.getColor(R.color.login_error_color), login.loginInfo.getCurrentTextColor());

		// After this user is added, the same credentials succeed.
		server.users.put("kim", new JSONObject().put("userDbId", "1").put("userStringId", "kim").put("userName", "Kim").put("password", "secret"));
		login.loginButton.performClick();
		TestBackend.await(login::isFinishing);
		assertEquals(app.getString(R.string.login_success), login.loginInfo.getText().toString());
		assertEquals(app.getColor(R.color.login_success_color), login.loginInfo.getCurrentTextColor());
		assertEquals("kim", PreferenceManager.getDefaultSharedPreferences(app).getString("LoginIdData", null));
		// Bringing Settings back destroys it and makes a new one because of the login, and
		// needsRecreate is cleared afterwards.
		settingsScreen.restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(settings.isDestroyed());
		assertFalse(Settings2.needsRecreate);

		List<String> seen = new ArrayList<>();
		// A local server that gives every request the fixed failure answer. It records each
		// request in seen as its query and body joined by a space, which the split below relies
		// on.
		HttpServer recorder = TestBackend.answering("{\"result\":\"false\",\"reason\":\"Wrong id or password\"}", seen);
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		again.idField.setText("kim");
		again.passwordField.setText("secret");
		again.loginButton.performClick();
		TestBackend.await(() -> again.loginInfo.getText().length() > 0);
		recorder.stop(0);
		String[] queryAndBody = seen.get(0).split(" ");
		assertFalse(queryAndBody[0].contains("kim") || queryAndBody[0].contains("secret"));   // not in the address
		assertTrue(queryAndBody[1].contains("user_id=kim") && queryAndBody[1].contains("password=secret"));
	}

	/** Update check: the dialog when the server requires a newer version (later closes it, update opens the store); none on "false". */
	@Test
	public void updateDialogOnlyWhenServerRequiresIt() throws Exception {
		// The server now requires 2.0 while the app is 1.0, so opening the web screen must ask for
		// an update.
		server.config.getJSONObject("version_info").put("version_value", "2.0");
		TestBackend.grantPermissions();
		// Splash is launched and the intent it starts is captured. That intent is reused for each
		// later opening of the web screen.
		Activity splash = TestBackend.launch(new Intent());
		Intent web = TestBackend.await(() -> shadowOf(splash).getNextStartedActivity());
		WebActivity first = TestBackend.open(web);
		AlertDialog later = TestBackend.await(() -> (AlertDialog) ShadowDialog.getLatestDialog());
		assertEquals(app.getString(R.string.come_out_new_version), ((TextView) later.findViewById(android.R.id.message)).getText().toString());
		// Choosing later closes the dialog and starts no activity.
		click(later.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertFalse(later.isShowing());
		assertNull(shadowOf(first).getNextStartedActivity());

		WebActivity second = TestBackend.open(web);
		// The first dialog is still the latest until the new one shows, so the wait skips it.
		AlertDialog dialog = TestBackend.await(() -> ShadowDialog.getLatestDialog() != later ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
		click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		Intent store = shadowOf(second).getNextStartedActivity();
		assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());

		// With 1.0 required, the check runs again and replaces extraInfo but shows no new dialog.
		server.config.getJSONObject("version_info").put("version_value", "1.0");
		JSONObject firstAnswer = AppSession.instance.extraInfo;   // the check's answer, kept on the session as the app does
		TestBackend.open(web);
		TestBackend.await(() -> AppSession.instance.extraInfo != firstAnswer);
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertTrue(AppSession.instance.extras.has("list_menu"));   // the configuration stays

		// An answer without "result" leaves extraInfo empty and shows no dialog.
		HttpServer noResult = TestBackend.answering("{}", new ArrayList<>());   // an answer without "result": no dialog
		TestBackend.open(web);
		TestBackend.await(() -> AppSession.instance.extraInfo.length() == 0);
		assertSame(dialog, ShadowDialog.getLatestDialog());
		noResult.stop(0);
	}

	static void click(View button) {
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();   // dialog buttons answer through the main looper
	}

	static void longPress(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		// Idling past the long-press timeout lets the long press fire before the up event is sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text view under {@code view} whose text holds {@code part}. */
	static TextView text(View view, String part) {
		// A depth-first search that returns the first text view in child order whose text contains
		// part, or null when none does.
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) return (TextView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			TextView found = text(((ViewGroup) view).getChildAt(i), part);
			if (found != null) return found;
		}
		return null;
	}
}
