package app.account.session;

import c.c.c.p;
import c.c.c.t;

public class CountErrorListener implements p.a {
	public CountErrorListener(UserSessionManager sessionManager) {

	}

	@Override
	public void a(t error) {
		// No-op
	}
}
