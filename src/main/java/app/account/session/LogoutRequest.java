package app.account.session;

import c.c.c.p;
import c.c.c.v.h_2;

import java.util.HashMap;
import java.util.Map;

import app.session.PushConfig;

/**
 * Logout request.
 */
public class LogoutRequest extends h_2 {
	public LogoutRequest(UserSessionManager sessionManager, int method, String url, p.b listener, p.a errorListener) {
		super(method, url, listener, errorListener);
	}

	@Override
	public Map<String, String> q() {
		// Header parameter.
		final Map<String, String> headers = new HashMap<>();
		headers.put("app-id", "YOUR_APP_ID");
		headers.put("uuid", PushConfig.userName);
		headers.put("package_name", PushConfig.userToken);
		return headers;
	}

	@Override
	public Map<String, String> s() {
			Map<String, String> params = new HashMap<>();
			params.put("app_id", "YOUR_APP_ID");
			return params;
	}

}
