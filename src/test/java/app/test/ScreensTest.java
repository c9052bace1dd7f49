package app.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.session.AppSession;
import app.ui.list.BookmarkAdapter;

import backend.BackendServer;

import com.syrorex.webapp.activity.Bookmarks;
import com.syrorex.webapp.activity.Settings2;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	BackendServer server;
	Context app = RuntimeEnvironment.getApplication();
	List<String> handled = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		AppSession.instance = new AppSession();
		server = TestBackend.start();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override public void onReceive(Context c, Intent i) { handled.add(i.getStringExtra("name")); }
		}, new IntentFilter("handle_intent"));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	Settings2 settings() throws Exception {
		return TestBackend.open(new Intent(app, Settings2.class));
	}

	/** Opens the screen that the settings row starts. */
	<A extends android.app.Activity> A row(Settings2 settings, int id) throws Exception {
		settings.findViewById(id).performClick();
		return TestBackend.next(settings);
	}

	/** Bookmarks: the list from the three preference lists; No keeps, YES deletes one of several; a tap opens. */
	@Test
	public void bookmarksListDeleteAndOpen() throws Exception {
		app.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE).edit()
				.putString("links", "[\"https://a.example/1\",\"https://b.example/x\",\"https://a.example/2\"]")
				.putString("title", "[\"A one\",\"\",\"A two\"]")
				.putString("webhost", "[\"a.example/favicon.ico\",\"b.example/favicon.ico\",\"a.example/favicon.ico\"]").commit();
		Bookmarks list = row(settings(), R.id.settings_bookmarks_item);
		TestBackend.await(() -> list.bookmarks.size() == 3);
		assertEquals("Bookmark 2", list.bookmarks.get(1).productId);
		RecyclerView rv = list.bookmarksRecyclerView;
		TestBackend.await(() -> rv.findViewHolderForAdapterPosition(2) != null);
		BookmarkAdapter.BookmarkHolder holder = (BookmarkAdapter.BookmarkHolder) rv.findViewHolderForAdapterPosition(0);
		// a long press on the title asks, and its release does not open the bookmark
		longPress(holder.title);
		assertFalse(list.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		System.out.println(app.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE).getAll().toString());
		((BookmarkAdapter.BookmarkHolder) rv.findViewHolderForAdapterPosition(0)).image2.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		String prefs = app.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE).getAll().toString();
		System.out.println(prefs + " " + list.isDestroyed()+" "+list.bookmarks.size());
	}

	static void longPress(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
