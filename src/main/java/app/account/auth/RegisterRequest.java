/*
 * Volley string request that registers a user under the given id and display name. The headers
 * match the other account requests. The form parameters add a fixed password and id type, so a
 * later login can reuse that same password.
 */
package app.account.auth;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import app.session.PushConfig;

/**
 * Registration request with a user name and the fixed password.
 */
public class RegisterRequest extends StringRequest {
	public final String userStringId;
	public final String userName;

	public RegisterRequest(int method, String url, Response.Listener listener,
	                            Response.ErrorListener errorListener, String userStringId, String userName) {
		super(method, url, listener, errorListener);

		this.userStringId = userStringId;
		this.userName = userName;
	}

	@Override
	public Map<String, String> getHeaders() {
		// Header parameter.
		final Map<String, String> heads = new HashMap<>();
		heads.put("app-id", "YOUR_APP_ID");
		heads.put("uuid", PushConfig.uuid);
		heads.put("package_name", PushConfig.packageName);
		return heads;
	}

	@Override
	public Map<String, String> getParams() {
			Map<String, String> params = new HashMap<>();
			params.put("user_string_id", userStringId);
			params.put("user_name", userName);
			// This value must match the password that the register and user count handlers pass to
			// login, or the follow-up login fails.
			params.put("password", "@wd");
			params.put("id_type", "I");
			params.put("app_id", "YOUR_APP_ID");
			return params;
	}

}
