/*
 * Volley success listener for Splash requests that casts the reply to String and logs it under the
 * Ret: tag, doing nothing else.
 */
package app.webapp.ui;

import android.util.Log;

import com.android.volley.Response;

import com.syrorex.webapp.activity.Splash;

@SuppressWarnings("rawtypes")
public class SplashResponseListener implements Response.Listener {

	public SplashResponseListener(final Splash activity) {
		this.activity = activity;
	}

	public final Splash activity;

	@Override
	public void onResponse(final Object response) {
		Log.i("Ret:", (String) response);
	}	
}
