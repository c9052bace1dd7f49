/*
 * Volley string request for logging out that sends the same app, uuid and package name headers as
 * the other account requests. Its only form parameter is the app id. Volley sends form parameters
 * only as a body for methods such as POST, and the logout call uses GET with the app id in the
 * query string.
 */
package app.account.session;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import app.session.PushConfig;

/**
 * Logout request.
 */
public class LogoutRequest extends StringRequest {
	public LogoutRequest(UserSessionManager sessionManager, int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}

	@Override
	public Map<String, String> getHeaders() {
		// Header parameter.
		final Map<String, String> headers = new HashMap<>();
		headers.put("app-id", "YOUR_APP_ID");
		headers.put("uuid", PushConfig.uuid);
		headers.put("package_name", PushConfig.packageName);
		return headers;
	}

	@Override
	public Map<String, String> getParams() {
			Map<String, String> params = new HashMap<>();
			params.put("app_id", "YOUR_APP_ID");
			return params;
	}

}
