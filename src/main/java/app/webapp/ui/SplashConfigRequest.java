/*
 * Volley string request from the Splash screen that adds app-id, uuid and package_name headers.
 * The last two are read from PushConfig's static fields each time Volley asks for headers, so
 * later changes to those fields apply. It adds no body parameters of its own.
 */
package app.webapp.ui;

import app.session.PushConfig;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import com.syrorex.webapp.activity.Splash;

import java.util.HashMap;
import java.util.Map;

public class SplashConfigRequest extends StringRequest {



	public SplashConfigRequest(final Splash activity, final int method, final String url, final Response.Listener responseListener, final Response.ErrorListener errorListener) {
		super(method, url, responseListener, errorListener);
		this.activity = activity;
	}
	public final Splash activity;

	@Override
	public Map<String, String> getHeaders() {
		// Request headers
		final Map<String, String> header = new HashMap<String, String>();
		header.put("app-id", "YOUR_APP_ID");

		// As in SplashDeviceRequest, nulls pass through.
		header.put("uuid", PushConfig.uuid);
		header.put("package_name", PushConfig.packageName);
		return header;
	}
}
