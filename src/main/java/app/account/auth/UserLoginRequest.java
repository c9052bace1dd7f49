package app.account.auth;

import c.c.c.p;
import c.c.c.v.h_2;

import java.util.HashMap;
import java.util.Map;

import app.session.PushConfig;

/**
 * Login request with a user name and the fixed password.
 */
public class UserLoginRequest extends h_2 {
	public final String userStringId;
	public final String userName;

	public UserLoginRequest(int method, String url, p.b listener,
	                            p.a errorListener, String userStringId, String userName) {
		super(method, url, listener, errorListener);

		this.userStringId = userStringId;
		this.userName = userName;
	}

	@Override
	public Map<String, String> q() {
		// Header parameter.
		final Map<String, String> heads = new HashMap<>();
		heads.put("app-id", "YOUR_APP_ID");
		heads.put("uuid", PushConfig.userName);
		heads.put("package_name", PushConfig.userToken);
		return heads;
	}

	@Override
	public Map<String, String> s() {
			Map<String, String> params = new HashMap<>();
			params.put("user_string_id", userStringId);
			params.put("user_name", userName);
			params.put("password", "@wd");
			params.put("id_type", "I");
			params.put("app_id", "YOUR_APP_ID");
			return params;
	}

}
