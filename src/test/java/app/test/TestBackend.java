package app.test;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import backend.BackendServer;

import java.io.File;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared test support: the backend stand-in with its shipped data, and the app's activities run as the system runs them. */
public final class TestBackend {
	/** Starts the backend stand-in with its shipped data; the device gets an ANDROID_ID (Robolectric has none), which
	 * the app sends as uuid. */
	public static BackendServer start() throws Exception {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		return BackendServer.start(new File("stubs/backend/data.json"));
	}

	/** Idles the main looper (Volley answers there) until {@code until} gives a value other than null or false. */
	public static <T> T await(Supplier<T> until) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10_000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = until.get();
			if (value != null && !Boolean.FALSE.equals(value)) return value;
			if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
			Thread.sleep(10);
		}
	}

	/** Creates and resumes the activity the intent names. */
	@SuppressWarnings("unchecked")
	public static <A extends Activity> A open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return (A) Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits for the next activity that {@code from} starts and opens it. */
	public static <A extends Activity> A next(Activity from) throws Exception {
		return open(await(() -> shadowOf(from).getNextStartedActivity()));
	}

	/** Grants what WebActivity asks for before it loads, as the user would. */
	public static void grantPermissions() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
				Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
				Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}
}
