package app.webapp.ui;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.syrorex.webapp.activity.LoginActivity;

/**
 * Runs when a login request finishes and clears the queue's cache.
 */
public class CacheClearListener implements RequestQueue.RequestFinishedListener<Object> {
	public CacheClearListener(final LoginActivity activity, final RequestQueue requestQueue) {
		this.activity = activity;
		this.requestQueue = requestQueue;
	}
	public final LoginActivity activity;
	public final RequestQueue requestQueue;


	/**
	 * Volley calls this for every finished request, failed or cancelled ones included, so the
	 * whole cache is cleared each time.
	 */
	@Override
	public void onRequestFinished(final Request<Object> request) {
		// Act on the queue's cache once a request has finished
		requestQueue.getCache().clear();
	}	
}
