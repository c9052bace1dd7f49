package app.webapp.ui;

import c.c.c.o;

import com.syrorex.webapp.activity.LoginActivity;

/**
 * Runs when a login request finishes and calls a() on the queue's cache.
 */
public class LoginRetryListener implements o.a<Object> {
	public LoginRetryListener(final LoginActivity activity, final o requestQueue) {
		this.activity = activity;
		this.requestQueue = requestQueue;
	}
	public final LoginActivity activity;
	public final o requestQueue;


	@Override
	public void a(final c.c.c.n<Object> request) {
		// Act on the queue's cache once a request has finished
		final c.c.c.v.d_2 cache = (c.c.c.v.d_2) requestQueue.e;
		cache.a();
	}	
}
