package app.account.session;

import c.c.c.n;
import c.c.c.o;

public class LogoutResultCallback implements o.a<Object> {
	public LogoutResultCallback(UserSessionManager sessionManager) {

	}

	@Override
	public void a(n<Object> request) {
		// No-op
	}
}
