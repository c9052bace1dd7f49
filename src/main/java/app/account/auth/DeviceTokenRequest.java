/*
 * Volley string request that sends a push device token to the server, identifying the app and
 * device through headers and the token, platform and optional user details through form
 * parameters. Volley calls getHeaders and getParams when it builds the request, so PushConfig and
 * the session are read at send time, not when the request is constructed.
 */
package app.account.auth;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import app.session.AppSession;
import app.session.PushConfig;

/**
 * Device token update request.
 */
public class DeviceTokenRequest extends StringRequest {
	public final String token;

	public DeviceTokenRequest(int method, String url, Response.Listener successListener, Response.ErrorListener errorListener, String token) {
		super(method, url, successListener, errorListener);
		this.token = token;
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
			params.put("token", token);
			params.put("platform", "android");
			params.put("flag", "ONS_V1");
			// The user_db_id field is sent only when the session holds a user whose dbId is not
			// null.
			if (AppSession.instance.userInfo != null && AppSession.instance.userInfo.dbId != null) {
				params.put("user_db_id", AppSession.instance.userInfo.dbId);
			}
			params.put("app_id", "YOUR_APP_ID");
			params.put("uuid", PushConfig.uuid);
			return params;
	}
}
