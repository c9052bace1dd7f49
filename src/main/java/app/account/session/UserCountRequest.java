package app.account.session;

import c.c.c.p;
import c.c.c.v.h_2;

import java.util.HashMap;
import java.util.Map;

import app.session.PushConfig;

public class UserCountRequest extends h_2 {

	public final String userStringId;

	public UserCountRequest(UserSessionManager sessionManager, int method, String url, p.b listener, p.a errorListener, String userStringId) {
		super(method, url, listener, errorListener);
		this.userStringId = userStringId;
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
			params.put("user_string_id", userStringId);
			return params;
	}

}
