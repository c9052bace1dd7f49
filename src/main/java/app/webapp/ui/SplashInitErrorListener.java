/*
 * Handles a failed init request on the Splash screen. It shows the error layout with the HTTP
 * status code, or the error's text when no response arrived. It then tries to reuse the init JSON
 * saved under initData as the session extras and reapplies the main home menu.
 */
package app.webapp.ui;

import android.preference.PreferenceManager;
import android.view.View;

import app.session.AppSession;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.syrorex.webapp.activity.Splash;

import org.json.JSONObject;

public class SplashInitErrorListener implements Response.ErrorListener {

	public SplashInitErrorListener(final Splash activity) {
		this.activity = activity;
	}

	public final Splash activity;

	@Override
	public void onErrorResponse(final VolleyError error) {
		activity.errorLayout.setVisibility(View.VISIBLE);
		activity.errorCodeText.setText(error.networkResponse != null ? String.valueOf(error.networkResponse.statusCode) : error.toString());
		// Fall back to the last saved init data
		try {
			final String initData = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext())
					.getString("initData", "");
			// If nothing was saved, the default empty string fails to parse, so the catch prints
			// the error and the menu is not reapplied.
			final JSONObject jsonObject = new JSONObject(initData);
			AppSession.instance.extras = jsonObject;
			activity.applyMainHomeMenu();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
}
