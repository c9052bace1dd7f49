/*
 * Volley success callback for the device token update that logs the raw response string and a
 * success marker.
 */
package app.account.auth;

import android.util.Log;

import com.android.volley.Response;

/**
 * Handles successful device token update response.
 */
public class DeviceTokenSuccessListener implements Response.Listener {
	@Override
	public void onResponse(Object result) {
		// StringRequest delivers its body as a String, so this cast holds.
		String value = (String) result;
		Log.i("Ret:",value);
		Log.i("Push Token", "updateDeviceTokenOperation Success");
	}
}
