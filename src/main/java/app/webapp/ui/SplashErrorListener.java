package app.webapp.ui;

import c.c.c.p;
import c.c.c.t;

import com.syrorex.webapp.activity.Splash;

/**
 * Splash error listener that prints a fixed line and discards the error.
 */
public class SplashErrorListener implements p.a {

	public SplashErrorListener(final Splash activity) {
		this.activity = activity;
	}

	public final Splash activity;

	@Override
	public void a(final t error) {
		System.out.println("error");
	}
}
