package app.account.auth;

import android.util.Log;

import c.c.c.p;
import c.c.c.t;

import java.util.Arrays;

/**
 * Handles device token update error.
 */
public class DeviceTokenErrorListener implements p.a {
	@Override
	public void a(t error) {
		Log.i("Push Token", "updateDeviceTokenOperation Error : " + Arrays.toString(error.getStackTrace()));
	}
}
