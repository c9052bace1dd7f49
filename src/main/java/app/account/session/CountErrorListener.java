/*
 * Volley error callback for the user count request that ignores errors, so a failed check leads to
 * neither login nor registration.
 */
package app.account.session;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class CountErrorListener implements Response.ErrorListener {
	public CountErrorListener(UserSessionManager sessionManager) {

	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// No-op
	}
}
