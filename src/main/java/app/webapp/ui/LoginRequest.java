/*
 * Volley string request for logging in that carries the user id and password given at
 * construction. Volley reads getHeaders for a fixed api-key header and getParams for the form
 * body, where the two fields become user_id and password.
 */
package app.webapp.ui;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import com.syrorex.webapp.activity.LoginActivity;

import java.util.HashMap;
import java.util.Map;

public class LoginRequest extends StringRequest {



	/**
	 * Method, url and both listeners go straight to StringRequest; the activity is only stored.
	 */
	public LoginRequest(final LoginActivity activity, final int method, final String url, final Response.Listener responseListener, final Response.ErrorListener errorListener, final String userId, final String password) {
		super(method, url, responseListener, errorListener);
		this.activity = activity;
		this.userId = userId;
		this.password = password;
	}
	public final LoginActivity activity;
	public final String userId;
	public final String password;

	@Override
	public Map<String, String> getHeaders() {
		// Request headers
		final Map<String, String> header = new HashMap<String, String>();
		header.put("api-key", "YOUR_API_KEY");
		return header;
	}

	@Override
	public Map<String, String> getParams() {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("password", password);
		return params;
	}
}
