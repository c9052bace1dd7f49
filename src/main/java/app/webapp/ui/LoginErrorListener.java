package app.webapp.ui;

import c.c.c.p;
import c.c.c.t;

import com.syrorex.webapp.activity.LoginActivity;

/**
 * Error listener for login requests; it shows nothing on failure.
 */
public class LoginErrorListener implements p.a {

	public LoginErrorListener(final LoginActivity activity) {
		this.activity = activity;
	}

	public final LoginActivity activity;

	@Override
	public void a(final t error) {
		// Login request errors are ignored
	}
}
