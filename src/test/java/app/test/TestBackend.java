package app.test;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.preference.PreferenceManager;

import app.config.ConfigValues;
import app.session.AppSession;
import app.session.PushConfig;
import app.webview.SwingChromeClient;

import backend.BackendServer;

import push.PushSdk;

import com.syrorex.webapp.activity.LoadActivity;
import com.syrorex.webapp.activity.Settings2;
import com.syrorex.webapp.activity.WebActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared test support: the backend stand-in with its shipped data, and the app's activities run as the system runs them. */
public final class TestBackend {
	/** Starts the backend stand-in with its shipped data; the device gets an ANDROID_ID (Robolectric has none), which
	 * the app sends as uuid. The app's statics, which Robolectric keeps from test to test, start as in a new process. */
	public static BackendServer start() throws Exception {
		AppSession.instance = new AppSession();
		PushConfig.pushEnabled = true;
		PushConfig.packageName = PushConfig.uuid = "";
		PushConfig.deepLinkUrl = ConfigValues.appId = ConfigValues.tmpPassword = null;
		PushConfig.registered = PushSdk.disabled = WebActivity.restartOnResume = Settings2.needsRecreate = false;
		SwingChromeClient.pendingCallback = null;
		SwingChromeClient.pendingPermission = null;
		// Every request then carries uuid device-1, the key StartTest looks for in server.devices.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		return BackendServer.start(new File("stubs/backend/data.json"));
	}

	/** A server that answers every request with {@code reply} and keeps each request's query and body in {@code seen};
	 * the app is pointed at it (a later {@code BackendServer.stop} clears that). */
	public static HttpServer answering(String reply, List<String> seen) throws IOException {
		// Port 0 lets the system pick a free port; the real port is read back for the property
		// below.
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			// A request without a query is recorded as "null " followed by its body, since
			// getRawQuery gives null.
			seen.add(exchange.getRequestURI().getRawQuery() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			// A positive length sends a fixed Content-Length; an empty reply has length 0, which
			// HttpServer sends chunked.
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		http.start();
		// The base URL ends in /api/ and stays set until BackendServer.stop clears it.
		System.setProperty(BackendServer.PROPERTY, "http://127.0.0.1:" + http.getAddress().getPort() + "/api/");
		return http;
	}

	/** Idles the main looper (Volley answers there) until {@code until} gives a value other than null or false. */
	public static <T> T await(Supplier<T> until) throws InterruptedException {
		// Ten seconds in all; each pass idles the main looper, then sleeps 10 ms so server and
		// network threads can run.
		long deadline = System.currentTimeMillis() + 10_000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = until.get();
			// Boolean.FALSE counts as not yet, so boolean conditions can be awaited; any other
			// non-null value, such as a started Intent, is returned.
			if (value != null && !Boolean.FALSE.equals(value)) return value;
			if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
			Thread.sleep(10);
		}
	}

	/** Creates and resumes the activity the intent names. */
	@SuppressWarnings("unchecked")
	public static <A extends Activity> A open(Intent intent) throws ClassNotFoundException {
		// The intent must name its component; launch sets one with setClass.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start, post-create, resume and makes the activity visible.
		return (A) Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits for the next activity that {@code from} starts and opens it. */
	public static <A extends Activity> A next(Activity from) throws Exception {
		return open(await(() -> shadowOf(from).getNextStartedActivity()));
	}

	/** Starts the app from LoadActivity with {@code intent}, as the launcher or a deep link does; gives the Splash it opens. */
	public static <A extends Activity> A launch(Intent intent) throws Exception {
		// LoadActivity is opened first; what it starts next is returned as the Splash.
		return next(open(intent.setClass(RuntimeEnvironment.getApplication(), LoadActivity.class)));
	}

	/** The web screen as Splash opens it: the backend's configuration and what Splash stores. */
	public static WebActivity webScreen(BackendServer server, Intent intent) {
		Context app = RuntimeEnvironment.getApplication();
		// The same object as server.config is put in the session, so no request is made and later
		// changes to server.config show in the app.
		AppSession.instance.extras = server.config;
		PushConfig.packageName = app.getPackageName();
		// Matches the ANDROID_ID that start sets.
		PushConfig.uuid = "device-1";
		PushConfig.loadPushSettings(app);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("homeUrl", "https://m.example.com/home").commit();
		return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
	}

	/** Grants what WebActivity asks for before it loads, as the user would. */
	public static void grantPermissions() {
		// Grants affect only the Robolectric application; tests that need a refusal call
		// denyPermissions afterwards.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
				Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
				Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}
}
