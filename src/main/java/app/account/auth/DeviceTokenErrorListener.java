/*
 * Volley error callback for the device token update that logs failures at info level under the
 * "Push Token" tag.
 */
package app.account.auth;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Arrays;

/**
 * Handles device token update error.
 */
public class DeviceTokenErrorListener implements Response.ErrorListener {
	@Override
	public void onErrorResponse(VolleyError error) {
		// Logs the error's stack frames as an array string, not the error message.
		Log.i("Push Token", "updateDeviceTokenOperation Error : " + Arrays.toString(error.getStackTrace()));
	}
}
