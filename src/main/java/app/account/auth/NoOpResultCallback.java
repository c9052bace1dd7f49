/*
 * Request-finished listener for a Volley queue that does nothing when a request in that queue
 * finishes.
 */
package app.account.auth;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class NoOpResultCallback implements RequestQueue.RequestFinishedListener<Object> {
	@Override
	public void onRequestFinished(Request<Object> request) {
		// No-op
	}
}
