package app.account.session;

import c.c.c.n;
import c.c.c.o;

public class CountResultCallback implements o.a<Object> {
	public CountResultCallback(UserSessionManager sessionManager) {

	}

	@Override
	public void a(n<Object> request) {
		// No-op
	}
}
