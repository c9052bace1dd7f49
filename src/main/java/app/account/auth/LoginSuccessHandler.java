/*
 * Parses the login response and stores either the returned user or a guest in the shared session
 * and the default preferences. In both cases it then sends the device token, so the server links
 * that token to the current user. The boolean success field decides which branch runs, and on
 * success the user_info object supplies the ids. An unparsable body is logged and dropped without
 * touching the session.
 */
package app.account.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import com.android.volley.Response;
import app.account.AccountCalls;
import app.json.JsonMaps;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.session.AppSession;
import app.user.UserInfo;

/**
 * Handles the login response and stores the user info.
 */
public class LoginSuccessHandler implements Response.Listener {
	public final Context context;

	public LoginSuccessHandler(Context context) {
		this.context = context;
	}

	@Override
	public void onResponse(Object result) {
		String value = (String) result;
		Log.i("Ret:",value);
		Map<String,Object> root = null;
		try {
			JSONObject jsonObject =  new JSONObject(value); //to convert json string to json object
			root = JsonMaps.toMap(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		// The success field must be a JSON boolean, or this cast throws.
		boolean success = (boolean) root.get( "success");
		if(success){
			Map<String,Object> json_user_info  = null;
			try {
				JSONObject jsonObject_user_info = (JSONObject)root.get( "user_info");
				json_user_info = JsonMaps.toMap(jsonObject_user_info);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = pref.edit();
			UserInfo userInfo = new UserInfo();
			// String.valueOf gives the text "null" for a missing key instead of a null reference,
			// and a userDbId of 42 is stored as "42".
			userInfo.dbId = String.valueOf( json_user_info.get( "userDbId"));
			userInfo.userId = String.valueOf( json_user_info.get( "userStringId"));
			String userName = String.valueOf( json_user_info.get("userName"));
			editor.putString( "user_id" , userInfo.userId);
			editor.putString( "user_db_id" , userInfo.dbId);
			// commit writes synchronously, so the ids are saved before the token request starts.
			editor.commit();

			// 세션스토리지에 할당
			AppSession.instance.userInfo = userInfo;

			AccountCalls.sendDeviceToken(AppSession.instance.token ,context);
		} else{
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = pref.edit();

			// On failure the stored user_id becomes GUEST, and any user_db_id saved earlier stays
			// in the preferences.
			editor.putString( "user_id" , "GUEST");
			editor.commit();

			UserInfo userInfo = new UserInfo();
			userInfo.userId = "GUEST";
			AppSession.instance.userInfo = userInfo;
			AccountCalls.sendDeviceToken(AppSession.instance.token ,context);
		}
	}
}
