package app.account.auth;

import android.util.Log;

import c.c.c.p;

/**
 * Handles successful device token update response.
 */
public class DeviceTokenSuccessListener implements p.b {
	@Override
	public void a(Object result) {
		String value = (String) result;
		Log.i("Ret:",value);
		Log.i("Push Token", "updateDeviceTokenOperation Success");
	}
}
