/*
 * Request-finished callback bound to a Splash activity; its onRequestFinished takes no action, so
 * adding it to a queue has no effect.
 */
package app.webapp.ui;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

import com.syrorex.webapp.activity.Splash;

public class SplashRequestListener implements RequestQueue.RequestFinishedListener<Object> {
	public SplashRequestListener(final Splash activity) {
		this.activity = activity;
	}
	public final Splash activity;


	@Override
	public void onRequestFinished(final Request<Object> request) {
		// Nothing to do when the request finishes
	}	
}
