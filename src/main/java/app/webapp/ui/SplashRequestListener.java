package app.webapp.ui;

import c.c.c.o;

import com.syrorex.webapp.activity.Splash;

/**
 * Finish listener for splash requests; it deliberately does nothing.
 */
public class SplashRequestListener implements o.a<Object> {
	public SplashRequestListener(final Splash activity) {
		this.activity = activity;
	}
	public final Splash activity;


	@Override
	public void a(final c.c.c.n<Object> request) {
		// Nothing to do when the request finishes
	}	
}
