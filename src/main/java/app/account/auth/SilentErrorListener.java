package app.account.auth;

import c.c.c.p;
import c.c.c.t;

public class SilentErrorListener implements p.a {
	@Override
	public void a(t error) {
		// No-op
	}
}
