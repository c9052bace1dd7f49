/*
 * Request-finished callback for the Splash screen's Volley queue; it holds the activity but does
 * nothing when a request completes.
 */
package app.webapp.ui;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.syrorex.webapp.activity.Splash;

public class SplashQueueListener implements RequestQueue.RequestFinishedListener<Object> {
	public SplashQueueListener(final Splash activity) {
		this.activity = activity;
	}
	public final Splash activity;


	@Override
	public void onRequestFinished(final Request<Object> request) {
		// Nothing to do when the request finishes
	}
}
