/*
 * Finished-request listener added to the logout queue; it takes the session manager and does
 * nothing when a request completes.
 */
package app.account.session;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class LogoutResultCallback implements RequestQueue.RequestFinishedListener<Object> {
	public LogoutResultCallback(UserSessionManager sessionManager) {

	}

	@Override
	public void onRequestFinished(Request<Object> request) {
		// No-op
	}
}
