/*
 * Reads the registration response and logs in with the registered id and the fixed registration
 * password. It does so when the server reports success or says the id already exists. An
 * unparsable or empty JSON body is treated as a lost server connection and only logged.
 */
package app.account.auth;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import app.account.AccountCalls;
import app.json.JsonMaps;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the user login response; logs in when it succeeded or the user id already exists.
 */
public class RegisterResponseHandler implements Response.Listener {
	public final Context context;
	public final String userId;
	public final boolean remember;

	public RegisterResponseHandler(Context context, String userId, boolean remember) {
		this.context = context;
		this.userId = userId;
		this.remember = remember;
	}

	@Override
	public void onResponse(Object result) {
		String value = (String) result;
			Log.i("Ret:",value);
			JSONObject jsonRootObject =  null;
			try {
				jsonRootObject = new JSONObject(value); //to convert json string to json object
			} catch (JSONException e) {
				e.printStackTrace();
			}

		// A parse failure leaves the object null, and a body of {} has length 0, so both cases
		// stop here.
		if(jsonRootObject == null || jsonRootObject.length() == 0) {
			Log.d("EXT-LOGIN", "disconnect_server");
			return;
		}
			Map<String,Object> root = null;
			try {
				root = JsonMaps.toMap(jsonRootObject);
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}

				boolean success = (boolean) root.get("success");
				// Both cases mean an account with this id now exists, for example errorCode
				// EXIST_USER_ID on a repeat registration, so logging in comes next.
				if(success || ((String) root.get("errorCode")).equals("EXIST_USER_ID")){
					AccountCalls.login(context, userId, "@wd");
				}
		}
}
