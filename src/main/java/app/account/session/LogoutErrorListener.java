/*
 * Volley error callback for the logout request that ignores errors, so a failed logout leaves the
 * session user as it was.
 */
package app.account.session;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class LogoutErrorListener implements Response.ErrorListener {
	public LogoutErrorListener(UserSessionManager sessionManager) {

	}

	@Override
	public void onErrorResponse(VolleyError error) {
		// No-op
	}
}
