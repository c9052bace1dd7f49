package app.test;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.model.PurchaseDetail;
import app.model.PurchaseInfo;

import backend.BackendServer;

import com.syrorex.webapp.activity.Splash;
import com.syrorex.webapp.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (mvn -q -B -o test -Dtest=StartApp): starts the backend stand-in with its shipped data
 * file, launches the app from LoadActivity as the launcher does, and prints what the screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	/**
	 * The server is stopped in finally, so its port is freed even when a launch step throws.
	 */
	@Test
	public void start() throws Exception {
		BackendServer server = TestBackend.start();
		try {
			System.out.println("Backend stand-in: " + server.url());
			TestBackend.grantPermissions();
			Splash splash = TestBackend.launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
			// texts walks the whole Splash window, so this prints every visible, non-empty text in
			// view order.
			System.out.println("Splash: shown" + texts(splash.getWindow().getDecorView(), new StringBuilder()));
			WebActivity web = TestBackend.next(splash);
			System.out.println("Splash: device record posted for " + server.devices.keySet() + ", configuration fetched");
			System.out.println("Web screen: loaded " + shadowOf(web.mainWebView).getLastLoadedUrl());
			for (PurchaseInfo item : web.toolbarItems)
				System.out.println("  toolbar: " + item.sku + "  icon " + item.purchaseToken);
			for (PurchaseDetail item : web.menuAdapter.items)
				System.out.println("  menu: " + (item.quantity == 0 ? "[" + item.orderId + "]" : item.orderId + " -> " + item.token));
		} finally {
			server.stop();
		}
	}

	/** The texts of the visible text views under {@code view}. */
	static StringBuilder texts(View view, StringBuilder out) {
		// An invisible view hides its whole subtree, so the walk stops here without visiting
		// children.
		if (view.getVisibility() != View.VISIBLE) return out;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(out.length() == 0 ? ": " : " | ").append(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
		return out;
	}
}
