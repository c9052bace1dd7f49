/*
 * Volley error callback that ignores every error, so a failed request gets no handling.
 */
package app.account.auth;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class EmptyErrorListener implements Response.ErrorListener {
	@Override
	public void onErrorResponse(VolleyError error) {
		// No-op
	}
}
