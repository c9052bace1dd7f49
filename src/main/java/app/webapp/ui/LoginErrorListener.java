/*
 * Volley error listener for the login request; it keeps its LoginActivity, but onErrorResponse
 * uses neither the activity nor the error.
 */
package app.webapp.ui;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.syrorex.webapp.activity.LoginActivity;

public class LoginErrorListener implements Response.ErrorListener {

	public LoginErrorListener(final LoginActivity activity) {
		this.activity = activity;
	}

	public final LoginActivity activity;

	@Override
	public void onErrorResponse(final VolleyError error) {
		// Login request errors are ignored
	}
}
