package app.account.session;

import c.c.c.p;
import c.c.c.t;

public class LogoutErrorListener implements p.a {
	public LogoutErrorListener(UserSessionManager sessionManager) {

	}

	@Override
	public void a(t error) {
		// No-op
	}
}
