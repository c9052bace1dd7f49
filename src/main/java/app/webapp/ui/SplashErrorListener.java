/*
 * Volley error listener for the Splash screen that only prints the word error to standard output,
 * ignoring the error details and the stored activity.
 */
package app.webapp.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.syrorex.webapp.activity.Splash;

public class SplashErrorListener implements Response.ErrorListener {

	public SplashErrorListener(final Splash activity) {
		this.activity = activity;
	}

	public final Splash activity;

	@Override
	public void onErrorResponse(final VolleyError error) {
		System.out.println("error");
	}
}
