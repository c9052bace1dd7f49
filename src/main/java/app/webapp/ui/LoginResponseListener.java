/*
 * Handles the login server's reply, parsed as JSON with a result field. On success it shows the
 * success text, stores the login id under LoginIdData in default preferences, sets
 * Settings2.needsRecreate and closes the activity. On failure it shows the reason field in the
 * error colour. JSON errors are only printed.
 */
package app.webapp.ui;

import android.util.Log;
import android.widget.Toast;

import app.resources2.ColorRes;
import app.R;

import androidx.preference.PreferenceManager;

import com.android.volley.Response;

import com.syrorex.webapp.activity.LoginActivity;
import com.syrorex.webapp.activity.Settings2;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class LoginResponseListener implements Response.Listener {

	public LoginResponseListener(final LoginActivity activity, final String loginId) {
		this.activity = activity;
		this.loginId = loginId;
	}

	public final LoginActivity activity;
	public final String loginId;

	@Override
	public void onResponse(final Object response) {
		Log.i("Ret:", (String) response);
		try {
			final JSONObject jsonObject = new JSONObject((String) response);
			String loginInfo;
			final String result = jsonObject.getString("result");
			// The check uses contains, not equals, so any result text holding true counts as
			// success; because this branch is tested first, text holding both true and false is
			// also treated as success.
			if (result.contains("true")) {
				activity.loginInfo.setTextColor(activity.getResources().getColor(ColorRes.login_success_color));
				activity.loginInfo.setText(R.string.login_success);
				final String loginIdValue = loginId;
				PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit().putString("LoginIdData", loginIdValue).apply();
				Settings2.needsRecreate = true;

				activity.finish();
				Toast.makeText(activity, "Login successful", Toast.LENGTH_SHORT)
                        .show();

			} else if (result.contains("false")) {
				try {
					loginInfo = jsonObject.getString("reason");
					activity.loginInfo.setTextColor(activity.getResources().getColor(ColorRes.login_error_color));
					activity.loginInfo.setText(loginInfo);

				} catch (final JSONException e) {
					e.printStackTrace();
				}

			}
		} catch (final JSONException e) {
			e.printStackTrace();
		}
	}	
}
