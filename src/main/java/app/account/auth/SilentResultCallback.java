package app.account.auth;

import c.c.c.n;
import c.c.c.o;

public class SilentResultCallback implements o.a<Object> {
	@Override
	public void a(n<Object> request) {
		// No-op
	}
}
