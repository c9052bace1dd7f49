package app.webapp.ui;

import c.c.c.p;

import com.syrorex.webapp.activity.LoginActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Login request that sends a fixed api-key header with every call.
 */
public class LoginRequest extends c.c.c.v.h_2 {



	public LoginRequest(final LoginActivity activity, final int method, final String url, final p.b responseListener, final p.a errorListener) {
		super(method, url, responseListener, errorListener);
		this.activity = activity;
	}
	public final LoginActivity activity;

	@Override
	public Map<String, String> q() {
		// Request headers
		final Map<String, String> header = new HashMap<String, String>();
		// This value is sent exactly as written.
		header.put("api-key", "YOUR_API_KEY");
		return header;
	}
}
