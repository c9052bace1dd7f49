/*
 * Volley string request that reports the device. It sends the same app-id, uuid and package_name
 * headers as SplashConfigRequest. getParams gathers Build fields and the app's own PackageInfo,
 * packs them into one JSON object and sends it as a string in deviceInfor, together with appId,
 * platform, uuid and an empty metaValue.
 */
package app.webapp.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import app.session.PushConfig;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import com.syrorex.webapp.activity.Splash;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashDeviceRequest extends StringRequest {



	public SplashDeviceRequest(final Splash activity, final int method, final String url, final Response.Listener responseListener, final Response.ErrorListener errorListener) {
		super(method, url, responseListener, errorListener);
		this.activity = activity;
	}
	public final Splash activity;

	@Override
	public Map<String, String> getHeaders() {
		// Request headers
		final Map<String, String> header = new HashMap<String, String>();
		header.put("app-id", "YOUR_APP_ID");

		header.put("uuid", PushConfig.uuid);
		header.put("package_name", PushConfig.packageName);
		return header;
	}

	// Request parameters with the device information
	@Override
	public Map<String,String> getParams() {



		final Map<String, String> mParams = new HashMap<>();
		mParams.put("appId", "YOUR_APP_ID");
		mParams.put("platform", "AND");

		final String _manufacturer = Build.MANUFACTURER;
		final String _model = Build.MODEL;
		final int _sdk = Build.VERSION.SDK_INT;
		final String _release = Build.VERSION.RELEASE;
		final String _radio = Build.getRadioVersion();
		PackageInfo pInfo = null;
		try {
			// A flags value of 0 asks only for basic package info, which still carries the
			// versionName and packageName read below.
			pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		final String _version = pInfo.versionName;
		final JSONObject _data = new JSONObject();

		try {
			// JSONObject.put with a null value removes the key, so when Build.getRadioVersion
			// returns null the radio_version key is simply left out.
			_data.put("model", _model);
			_data.put("sdk_version", _sdk);
			_data.put("version_release", _release);
			_data.put("manufacturer", _manufacturer);
			_data.put("app_version", _version);
			_data.put("radio_version", _radio);
			_data.put("package_name", pInfo.packageName);
		} catch (final JSONException e) {
			e.printStackTrace();
		}

		// The device object travels as one string value, e.g. {"model":"X","sdk_version":33,...},
		// not as separate form fields.
		mParams.put("deviceInfor", _data.toString());
		mParams.put("uuid", PushConfig.uuid);
		mParams.put("metaValue", "");

		return mParams;
	}	
}
